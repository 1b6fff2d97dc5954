/*
 * Verifies a phone number by SMS code before the user can enter the pre-processing screen. One
 * worker thread requests a code for the typed phone and another checks the typed code, each
 * posting a result to handlerTimer. After a successful request the request button is disabled for
 * 180 seconds, and a Timer posts one tick per second to count down on the button. A verified code
 * stores reggrade "1", updates the Const fields, switches to the normal system and replaces this
 * screen with YubanliMainActivity.
 */
package com.renvora.yubanli;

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
import com.fennenor.nguoshui.R;

import java.util.Timer;
import java.util.TimerTask;

public class yubanliYZActivity extends Activity
{
	public TextView tvPhone;
	public TextView tvCheckCode;
	public Button commitButton;
	public ProgressDialog progressdialog;
	public Button getCheckCode;
	//计时器相关变量
	public Timer myTimer;
	/**
	 * Seconds elapsed since the last successful code request; reset to 0 when a new countdown
	 * starts.
	 */
	public int nTimerCount=0;
	//处理线程
	public Handler handlerTimer;
	/**
	 * Read from the view on the UI thread when the request button is pressed; the worker thread
	 * sends it, and it becomes Const.strUserPhone after verification.
	 */
	public String strPhone="";
	
	@Override
	 public void onCreate(Bundle myBundle)
	 {

		super.onCreate(myBundle);
	  	requestWindowFeature(Window.FEATURE_NO_TITLE);setContentView(R.layout.yubanliyzactivity);
	  
	  	tvPhone=(TextView) findViewById(R.id.editphone);
	  	tvCheckCode=(TextView) findViewById(R.id.yubancheckcode);
	  	commitButton=(Button) findViewById(R.id.yubancheckcommit);
	  	
	  	// Prefills the phone number already known to Const.
	  	if(!Const.strUserPhone.equals(""))
	  	{
	  		tvPhone.setText(Const.strUserPhone);
	  	}
	  	
	  	
	  	// Created up front so that cancel in case 1 and in onDestroy always has a Timer.
	  	myTimer=new Timer();
	  	
	  	getCheckCode=(Button) findViewById(R.id.getcheckcode);
		getCheckCode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			   strPhone=tvPhone.getText().toString();
			   CommitPhoneThread();
			}
			
		});
		
		commitButton.setOnClickListener(new View.OnClickListener()
  	    { 
  			
  			@Override
  			public void onClick(View v) {
  			    	//提交验证码
  			    CommitCheckCodeThread();
  			}   		
  	   });
		
		//设置线程处理函数
		handlerTimer=new Handler()
		{
			 public void handleMessage(Message msg)
			 {
				 // Codes: 0 timer tick, 1 code sent, 2 code request failed, 3 code verified, 4
				 // verification failed.
				 switch(msg.what)
				 {
				 case 0:  //表示定时器发生操作
					 nTimerCount++;
					 //显示提示语
					 if((180-nTimerCount)==0)
					 {
						 //表示计时结束,按钮恢复
						 
						 myTimer.cancel();
						 
						 getCheckCode.setEnabled(true);
						 getCheckCode.setText("重新获取");
						 
					 }
					 else
					 {
						 String strTemp=Integer.toString(180-nTimerCount);
						 getCheckCode.setText("重新获取("+strTemp+"秒)");

					 }
					 break;
				 case 1:  //短信验证码获取成功
					 progressdialog.dismiss();
					 
					 nTimerCount=0;
					 myTimer.cancel();
					 // Stays disabled until the countdown reaches zero in case 0.
					 getCheckCode.setEnabled(false);
					 
					 //设置定时器，千万不要去掉否则不会计时
				     myTimer=new Timer();
				     // java.util.Timer cannot schedule after cancel, hence the new Timer; the
				     // first tick comes after 1000 ms and then every 1000 ms, posted to the
				     // handler because the task runs off the UI thread.
				     myTimer.schedule(new TimerTask()
					   {

						@Override
						public void run() {
							handlerTimer.sendEmptyMessage(0);
						}
					   }, 1000, 1000);
					 
					 break;   
				 case 2:  //短信验证码获取失败
					 progressdialog.dismiss(); 
					 Toast.makeText(yubanliYZActivity.this, "验证码获取失败，请重新获取！", Toast.LENGTH_LONG).show();
					 break;
				 case 3: //验证码验证成功
					 progressdialog.dismiss();
					 // Persists the registration level so it is kept beyond Const's in-memory
					 // value.
					 GlobalData.SetSharedData(yubanliYZActivity.this, "reggrade", "1");
					 
					//设置是否有验证码，修改值
					Const.strRegGrade="1";
					//设置用户的电话号码
					Const.strUserPhone=strPhone;
					
					//设置成是正常系统
					Const.nIsYuBanLiFlag=0;
					
					//跳转到预办理主页面
				    Intent subIntent=new Intent(yubanliYZActivity.this, YubanliMainActivity.class);
				    startActivity(subIntent);
					 // Removes the verification screen from the back stack.
					 finish();
					 break;
				 case 4: //验证码验证失败
					 progressdialog.dismiss(); 
					 Toast.makeText(yubanliYZActivity.this, "验证码验证失败！", Toast.LENGTH_LONG).show();
					 break;
				 }
			 }
		};
		
	}
	
	// The countdown ends with the screen (after a verified code, or when the user leaves it).
	@Override
	protected void onDestroy()
	{
		myTimer.cancel();
		super.onDestroy();
	}
	
	//提交手机号码,下载验证码处理线程
	public void CommitPhoneThread()
	{
		 // Dismissed by handler case 1 or 2.
		 progressdialog=ProgressDialog.show(yubanliYZActivity.this, "提示", "正在处理数据....");
		 
		 new Thread() {  
	            @Override  
	            public void run() {  
	            	
	            	boolean bRet;  
	            	//调用验证码获取接口
		            commitRevCheckPhone comitPhone=new commitRevCheckPhone();
		            //设置提交的参数
		            comitPhone.strUserId=Const.strUserID;
		            // The request is sent with both the current user id and the captured phone.
		            comitPhone.strPhone=strPhone;
		            bRet=comitPhone.runCommitPhone();
		            if(bRet)
		            {
		            	//判断验证码获取
		            	if(comitPhone.commitPhone.strRetFlag.equals("true"))
		            	{
		            	  //获取成功
		            	   handlerTimer.sendEmptyMessage(1);
		                }
		            	else
		            	{
		            		//验证码获取失败
		            		handlerTimer.sendEmptyMessage(2);
		            	}
		            	

		            }
		            else
		            {
		            	//网络错误或者请求错误
		            	handlerTimer.sendEmptyMessage(2);
		            }
	            }  
	      }.start();
	}
	
	//验证验证码处理函数
	public void CommitCheckCodeThread()
	{
		 progressdialog=ProgressDialog.show(yubanliYZActivity.this, "提示", "正在处理数据....");
		 
		 new Thread() {  
	            @Override  
	            public void run() {  
	            	
	            	boolean bRet;  
	            	//调用验证码验证接口
		            getYuBanLiCheckcode isCheckCodeData=new getYuBanLiCheckcode();
		            //设置提交的参数
		            isCheckCodeData.strUserId=Const.strUserID;
		            // The code is read from the view on this worker thread, when the check runs.
		            isCheckCodeData.strCheckCode=tvCheckCode.getText().toString();
		            bRet=isCheckCodeData.runYuBanLiCheckCode();
		            if(bRet)
		            {
		            	//判断验证码验证结果
		            	if(isCheckCodeData.yubanlidata.strRetFlag.equals("true"))
		            	{
		            	  //验证成功
		            	   handlerTimer.sendEmptyMessage(3);
		                }
		            	else
		            	{
		            		//验证码验证失败
		            		handlerTimer.sendEmptyMessage(4);
		            	}
		            	
		            }
		            else
		            {
		            	//网络错误或者请求错误
		            	handlerTimer.sendEmptyMessage(4);
		            }
	            }  
	      }.start();
	}

}
