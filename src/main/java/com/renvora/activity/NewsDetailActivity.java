/*
 * Shows a title and a text body chosen by the "type" extra. For "newslistdetail" and
 * "notifydetail", a SubNewsContent fetches the body for the "id" extra on a worker thread; message
 * 2 then fills the views and dismisses the progress dialog on the UI thread. "showing" displays
 * the "content" extra at once, and "newsimagedetail" only sets its layout.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.renvora.data.SubNewsContent;
import com.fennenor.nguoshui.R;

public class NewsDetailActivity extends Activity {
	private String strtype;
	private String strtitle;
	private String strsubid;
	private String strContent;
	private Handler myHandler;
	private SubNewsContent subcontent;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent myIntent = getIntent();
		// Requires extras with a "type" key, since strtype is compared with equals below.
		strtype = myIntent.getExtras().getString("type");
		strtitle = myIntent.getExtras().getString("title");
		strsubid = myIntent.getExtras().getString("id");
		strContent = myIntent.getExtras().getString("content");
		
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what)
				{
				case 1:
					progressDialog.dismiss();
					break;
				case 2:
					RefreshContent();
					progressDialog.dismiss();
					break;
				}
			};
		};
		if(strtype.equals("newslistdetail")){
			subcontent = new SubNewsContent();
			subcontent.strGetType = "1";
			
			setContentView(R.layout.subdetail);
			RefreshConentThread();
		}else if (strtype.equals("newsimagedetail")) {
			setContentView(R.layout.newimagedetail);
		}else if (strtype.equals("notifydetail")) {
			subcontent = new SubNewsContent();
			subcontent.strGetType = "2";
			// Notifications replace the passed title with a fixed heading.
			strtitle = "通知说明";
			setContentView(R.layout.subdetail);
			RefreshConentThread();
		}else if (strtype.equals("showing")) {
			setContentView(R.layout.subdetail);
			RefreshContent();
		}
	}
	/**
	 * Needs the subdetail layout, which each branch that calls it sets first.
	 */
	private void RefreshContent() {
		TextView txTitle =(TextView)findViewById(R.id.apptitle);
		TextView txContent = (TextView)findViewById(R.id.detailtextview);
		txContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		txTitle.setText(strtitle);
		txContent.setText(strContent);
	}
	public void RefreshConentThread(){
		progressDialog = ProgressDialog.show(this, "请稍等片刻","正在获取信息......", true);
		// The worker stores strContent before posting 2, so RefreshContent reads the fetched text
		// on the UI thread.
		new Thread(){
			public void run(){
				subcontent.getDetail(strsubid);
				strContent = subcontent.subContent.strContent;
				myHandler.sendEmptyMessage(2);
			}
		}.start();
	};
};
