/*
 * Lets the user type improvement feedback and upload it. The submit button starts SendDataThread
 * only when bRetFlag is true, and clears the flag so repeated taps start no second upload. The
 * worker runs WriteAdviceData.runSendTouShu and then posts message 0. The Handler dismisses the
 * dialog, re-enables submitting and checks strRetFlag: "1" shows thanks and closes the screen,
 * while any other value shows a failure toast and keeps the text.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.WriteAdviceData;
import com.fennenor.nguoshui.R;

public class UserAdviceActivity extends Activity{
	private Handler myHandler;
	private EditText etContent;
	private Button butcommit;
	private ProgressDialog progressdialog;
	private WriteAdviceData useradvice;
	/**
	 * True while no upload is running; both reads and writes happen on the main thread.
	 */
	private boolean bRetFlag = true;

	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.writeadvice);
		((TextView) this.findViewById(R.id.apptitle)).setText("改进意见");
		etContent = (EditText) this.findViewById(R.id.advicecontent);
		butcommit = (Button) this.findViewById(R.id.commitadvice);
		
		butcommit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(bRetFlag)
				{
					bRetFlag = false;
					SendDataThread();
				}
			}
		});
		
		myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				int id = msg.what;
				switch(id)
				{
				case 0:
					progressdialog.dismiss();
					bRetFlag = true;
					if(useradvice.writeadvicedata.strRetFlag.equals("1"))
					{
						Toast.makeText(UserAdviceActivity.this, "感谢您提供宝贵的意见！", Toast.LENGTH_LONG).show();
						finish();
					}else
					{
						Toast.makeText(UserAdviceActivity.this, "数据上传失败", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
	}
	
	private void SendDataThread()
	{
		progressdialog = ProgressDialog.show(this, "提示", "正在上传数据，请稍等.....");
		
		new Thread()
		{
			public void run()
			{
				SendData();
			}
		}.start();
	}
	
	private void SendData()
	{
		useradvice = new WriteAdviceData();
		useradvice.strContent = etContent.getText().toString();
		
		useradvice.runSendTouShu();
		// Sent whatever the upload outcome; the Handler decides success from the returned flag.
		myHandler.sendEmptyMessage(0);
	}
}
