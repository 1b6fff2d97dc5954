/*
 * Shows the account and settings list and rebuilds it after a login-success broadcast.
 * LoginReceiver, registered in onCreate and unregistered in onDestroy, posts message 1 to
 * myHandler, which calls LoadDatas again. The rows come from the stored "userphone" and "userid"
 * shared values, so the list reflects whatever those hold at each reload.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.renvora.data.GlobalData;
import com.fennenor.nguoshui.setsys.GroupListAdapter;

public class DActivity extends Activity {
    private LoginReceiver				receiver;		
	private Handler myHandler;
    @Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.fourthactivity);
		
		// Runs before myHandler is assigned. That is fine because the receiver that uses the
		// handler is registered only after the assignment.
		LoadDatas();
		
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					LoadDatas(); 
					break;

				default:
					break;
				}
			}
		};
		
		
		RegisterRev();//注册登陆接收器
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UnRegisterRev();
	}

	/**
	 * Builds a new adapter on each call and replaces the old one. The first row shows the phone or
	 * a plain account label, and the second shows logout if a user id is stored, else register.
	 * Feedback is added only with a phone, and five fixed rows follow. For example, a stored phone
	 * gives 8 rows and an empty phone gives 7.
	 */
	public void LoadDatas()
	{
		GroupListAdapter grouplistAdapter = new GroupListAdapter(this);
	    ListView listView = (ListView) findViewById(R.id.fourthlistview);
	    String strLogin = (String) GlobalData.getSharedData(this, "userphone");
	    if(!strLogin.equals("")){
	    	grouplistAdapter.addData("登录账户:"+strLogin);
	    }else{
	    	grouplistAdapter.addData("个人账户");
	    }
	    if(!((String) GlobalData.getSharedData(this, "userid")).equals("")){
	    	grouplistAdapter.addData("注销");
	    }else{
	    	grouplistAdapter.addData("注册账户");
	    }
	    if(!strLogin.equals("")){
	    	grouplistAdapter.addData("改进意见");//意见反馈
	    }
	    grouplistAdapter.addData("免责声明");
	    grouplistAdapter.addData("办事地图");
	    grouplistAdapter.addData("微信咨询");
	    grouplistAdapter.addData("关于");
	    grouplistAdapter.addData("软件升");
	    listView.setAdapter(grouplistAdapter);
	}
	
	/**
	 * Listens only for the "com.guoshui.loginsuccess" action. The receiver is kept in a field so
	 * UnRegisterRev can remove the same instance.
	 */
	private void RegisterRev() {
		receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("com.guoshui.loginsuccess");
		registerReceiver(receiver, filter);
	}
	private void UnRegisterRev() {
		unregisterReceiver(receiver);
	}
	/* 登录成功后的广播接收器 */
	public class LoginReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent arg1) {
			// Forwards each broadcast as message 1, the only value the handler acts on, so the
			// list is reloaded.
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}
}
