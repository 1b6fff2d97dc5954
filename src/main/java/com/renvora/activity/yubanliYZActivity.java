/*
 * Runs phone verification in two server round trips: the resend button sends the entered phone
 * number to request a code, and the commit button sends the typed code back for checking. Each
 * request runs on its own worker thread, shows a progress dialog, and reports its outcome only as
 * a message number to handlerTimer, which updates the views. Messages 1 and 2 answer the code
 * request, 3 and 4 answer the check, and 0 is the countdown tick posted by myTimer. On a passed
 * check the phone number and registration grade are written to Const and saved through GlobalData
 * before YubanliMainActivity starts.
 */
package com.renvora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data.commitRevCheckPhone;
import com.renvora.data.getYuBanLiCheckcode;
import com.renvora.yubanli.YubanliMainActivity;
import com.fennenor.nguoshui.R;

import java.util.Timer;
import java.util.TimerTask;

/***************************************************************
 * @ClassName: yubanliYZActivity 
 * @Description: 手机验证的Activity
 *
 **************************************************************/
public class yubanliYZActivity extends Activity {

	// 手机号码
	public TextView tvPhone;
	// 输入的验证码
	public TextView tvCheckCode;
	// 提交按钮
	public Button commitButton;
	// 重发验证码
	public Button getCheckCode;

	/**
	 * Counts seconds since the last successful code request; message 1 resets it to 0, and the
	 * countdown label shows 180 minus it.
	 */
	public int nTimerCount = 0;
	/**
	 * Replaced rather than reused after each cancel, because a cancelled Timer rejects new tasks.
	 */
	public Timer myTimer;
	
	//进度条
	public ProgressDialog progressdialog;
	
	/**
	 * Phone number captured when a code is requested; on a passed check this value, not the text
	 * field's current contents, becomes Const.strUserPhone.
	 */
	public String strPhone = "";
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yubanliyzactivity);
		
		
		tvPhone = (TextView) findViewById(R.id.editphone);
		tvCheckCode = (TextView) findViewById(R.id.yubancheckcode);
		commitButton = (Button) findViewById(R.id.yubancheckcommit);
		
		// Prefills the number kept from an earlier successful verification; an empty string leaves
		// the field as laid out.
		if(!Const.strUserPhone.equals("")){
			tvPhone.setText(Const.strUserPhone);
		}
		
		// Created up front so that message 1 and onDestroy can cancel it even if no code was ever
		// requested.
		myTimer = new Timer(); 
		getCheckCode = (Button)findViewById(R.id.getcheckcode);
		//从新获取验证码
		getCheckCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strPhone = tvPhone.getText().toString();
				CommitPhoneThread();
			}
		});
		
		//提交验证码
		commitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommitCheckCodeThread();
			}
		});
		
		// Created on the UI thread in onCreate, so messages posted from the worker threads and the
		// timer thread are handled on the UI thread, where views may be changed.
		handlerTimer = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					{
						nTimerCount++;
						// Example: after 1 tick the label shows 179 seconds; at tick 180 the timer
						// stops and the button is re-enabled with the plain label.
						int nTimertmp = 180-nTimerCount;
						if(nTimertmp == 0){
							myTimer.cancel();
							getCheckCode.setEnabled(true);
							getCheckCode.setText("\u91cd\u65b0\u83b7\u53d6");
						}
						else{
							String strTemp = Integer.toString(nTimertmp);
							getCheckCode.setText("\u91cd\u65b0\u83b7\u53d6("+strTemp+"\u79d2)");
						}
					}
					break;
				case 1:
					progressdialog.dismiss();
					// Restarts the countdown: stops any running one, locks the resend button, and
					// ticks once a second, starting one second from now.
					nTimerCount = 0;
					myTimer.cancel();
					getCheckCode.setEnabled(false);
					myTimer = new Timer();
					myTimer.schedule(new TimerTask(){  
			            public void run(){  
			            	handlerTimer.sendEmptyMessage(0);
			            }  
			            }, 1000,1000);
					break;
				case 2:
					progressdialog.dismiss();
					Toast.makeText(yubanliYZActivity.this,
							"\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\uff01",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					{
						// Verification passed: the grade "1" is saved through GlobalData and also
						// set in Const, and the activity finishes so that going back does not
						// return here.
						progressdialog.dismiss();
						GlobalData.SetSharedData(yubanliYZActivity.this,
								"reggrade", "1");
						Const.strRegGrade = "1";
						Const.strUserPhone = strPhone;
						Const.nIsYuBanLiFlag = 0;
						Intent subIntent = new Intent(yubanliYZActivity.this,
								YubanliMainActivity.class);
						startActivity(subIntent);
						finish();
					}
					break;
				case 4:
					progressdialog.dismiss();
					Toast.makeText(yubanliYZActivity.this,
							"\u9a8c\u8bc1\u7801\u9a8c\u8bc1\u5931\u8d25\uff01",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	public Handler handlerTimer;
	
	public void CommitPhoneThread()
	{
		// Each reply message, 1 or 2, dismisses this dialog; a failed request and a server flag
		// other than "true" both end in message 2.
		progressdialog = ProgressDialog.show(yubanliYZActivity.this, "\u63d0\u793a", "\u6b63\u5728\u5904\u7406\u6570\u636e....");
		final Thread thread = new Thread() {
			@Override
			public void run() {
				commitRevCheckPhone comitPhone = new commitRevCheckPhone();
				comitPhone.strUserId = Const.strUserID;
				comitPhone.strPhone = strPhone;
				boolean bRet = comitPhone.runCommitPhone();
				if(bRet){
					if(comitPhone.commitPhone.strRetFlag.equals("true")){
						handlerTimer.sendEmptyMessage(1);
					}
					else{
						handlerTimer.sendEmptyMessage(2);
					}
				}
				else{
					handlerTimer.sendEmptyMessage(2);
				}
			}
		};
		thread.start();
	}
	
	public void CommitCheckCodeThread()
	{
		// A failed request and a rejected code both produce message 4; only a "true" flag produces
		// 3.
		progressdialog = ProgressDialog.show(yubanliYZActivity.this, "\u63d0\u793a", "\u6b63\u5728\u5904\u7406\u6570\u636e....");
		final Thread thread = new Thread() {
			@Override
			public void run() {
				getYuBanLiCheckcode isCheckCodeData = new getYuBanLiCheckcode();
				isCheckCodeData.strUserId = Const.strUserID;
				isCheckCodeData.strCheckCode = tvCheckCode.getText().toString();
				boolean bRet = isCheckCodeData.runYuBanLiCheckCode();
				if (bRet) {
					if(isCheckCodeData.yubanlidata.strRetFlag.equals("true")){
						handlerTimer.sendEmptyMessage(3);
					}
					else{
						handlerTimer.sendEmptyMessage(4);
					}
				} else {
					handlerTimer.sendEmptyMessage(4);
				}
			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick task so that it no longer posts to the handler after the activity is
		// gone.
		myTimer.cancel();
	}

}
