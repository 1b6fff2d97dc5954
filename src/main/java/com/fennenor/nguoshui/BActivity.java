/*
 * Shows a list of notifications, filtered as personal or by class according to the "type" extra.
 * RefreshListThread shows a progress dialog and runs getDataFromServer on a background thread.
 * Message 2 then swaps in the new list and redraws it, while message 1 only closes the dialog.
 * Tapping a row marks it read locally and on the server, adjusts the unread count in
 * Const.nNewsCount, broadcasts "cwdt_unread_data" and opens a detail screen. For type "richang"
 * the screen also reloads on the "cwdt_cativity_refresh_data" broadcast.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvora.activity.NewsDetailActivity;
import com.renvora.activity.NoteActivity;
import com.renvora.data.Const;
import com.renvora.data.ConstDate;
import com.renvora.data.GlobalData;
import com.renvora.data.UpdateReadData;
import com.renvora.data.getNotifyInfo;
import com.renvora.service.notifyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BActivity extends Activity {
	private ListView listNews = null;
	private static ArrayList<Map<String, Object>> list = null;

	private SimpleAdapter listAdapter;
	private Handler myHandler;
	/**
	 * null means no load is running. RefreshListThread checks it so that only one load runs at a
	 * time, and every handler case sets it back to null.
	 */
	private ProgressDialog progressDialog = null;

	private ArrayList<getNotifyInfo> arrList;
	private ArrayList<getNotifyInfo> arrNewList;// 后台线程加载的新列表，在主线程换入arrList

	/**
	 * Stays "richang" when there is no type extra or the type is "geren".
	 */
	private String strNofityClass = "richang";

	private String strIsGeren = "";// 为空是日常,geren是个人

	private RefreshReceiver refreshRev = null;// 注册刷新类
	/**
	 * Row index of the last tap.
	 */
	private int nCurrSelect = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.secondactivity1);

		// 消除状态栏的通知消息
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancel(Const.NotifyId);
		notifyService.bNotifyFlag = false;

		Bundle myBundle = this.getIntent().getExtras();// 得到传过来的bundle
		String func = null;
		View myView = this.findViewById(R.id.bactivitytop);

		// Any type other than "geren" becomes the notice class filter; both branches show the top
		// bar with the same title.
		if (myBundle != null) {
			func = myBundle.getString("type");// 读出Bundle中type字段的内容

			if (func != null) {
				if (func.equals("geren")) {
					myView.setVisibility(View.VISIBLE);
					TextView apptitle = (TextView) findViewById(R.id.apptitle);
					apptitle.setText("通知");

					strIsGeren = "geren";

				} else {
					myView.setVisibility(View.VISIBLE);
					TextView apptitle = (TextView) findViewById(R.id.apptitle);
					apptitle.setText("通知");

					strNofityClass = func;

				}
			}
		}

		arrList = new ArrayList<getNotifyInfo>();

		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					break;
				case 2:// 刷新通知列表
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// The list is swapped on the main thread, so RefreshList and the click
					// listener never read a list still being filled.
					arrList = arrNewList;
					RefreshList();
					break;
				case 3://更新本地列表为已读
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					getNotifyInfo subNotifyInfo = arrList.get(nCurrSelect);
					
					// The redraw reads strHavedRead, already set to "1" by the click listener, so
					// the row shows the read icon.
					RefreshList();

					break;
				}
			}

		};

		// Only "richang" hides the top bar and listens for refresh broadcasts; a load starts in
		// every case.
		if (func != null) {
			if (func.equals("richang")) {
				myView.setVisibility(View.GONE);

				RegisterRev();
			}
		

			RefreshListThread();
		} else {
			RefreshListThread();
		}

	}

	protected void onStart() {

		super.onStart();
	}

	private void RefreshList() {

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		listNews = (ListView) findViewById(R.id.listViewnotify);

		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// For a SimpleAdapter the row id equals its position, so id indexes arrList
				// directly.
				getNotifyInfo notifyData = arrList.get((int) id);

				ImageView iv = (ImageView) view
						.findViewById(R.id.newsimage);

				// Switches the tapped row to the read icon at once, before any redraw.
				iv.setImageResource(R.drawable.notice2);
				nCurrSelect = (int) id;

				if (notifyData.strHavedRead.equals("")) {

				} else {

				}

				// Only an unread row (empty strHavedRead) triggers the server update and lowers
				// the count, and the count never goes below zero.
				if (notifyData.strHavedRead.equals("")) {
					UpdateReadThread(notifyData.strSubId);

					if (Const.nNewsCount > 0)
						Const.nNewsCount--;

					notifyData.strHavedRead = "1";
				}
				Intent mIntent = new Intent("cwdt_unread_data");
				BActivity.this.sendBroadcast(mIntent);

				Intent subIntent = null;
				// A content url containing "http" anywhere opens NoteActivity with that url.
				// Otherwise the notice id goes to NewsDetailActivity.
				if (notifyData.strContentUrl.indexOf("http") >= 0) {
					subIntent = new Intent(BActivity.this, NoteActivity.class);
					subIntent.putExtra("urltype", "notifydetail");
					subIntent.putExtra("url", notifyData.strContentUrl);
				} else {
					subIntent = new Intent(BActivity.this,
							NewsDetailActivity.class);
					subIntent.putExtra("type", "notifydetail");
					subIntent.putExtra("title", "通知说明");
					subIntent.putExtra("id", notifyData.strSubId);
				}
				startActivity(subIntent);

			}

		});

		// Unread rows are counted only while Const.nNewsCount is 0. For example, with a count of 0
		// and 4 unread rows the count becomes 4 and a broadcast is sent, while a non-zero count is
		// left unchanged.
		int nUnread = 0;

		for (int i = 0; i < arrList.size(); i++) {
			Map<String, Object> mapitem = new HashMap<String, Object>();

			getNotifyInfo subnotifyData = arrList.get(i);
			if (!subnotifyData.strHavedRead.equals("")) {
				mapitem.put("image", R.drawable.notice2);
			} else {

				if (Const.nNewsCount == 0)
					nUnread++;

				mapitem.put("image", R.drawable.notice1);
			}
			mapitem.put("title", subnotifyData.strTitle);
			mapitem.put("info", "");
			mapitem.put("dateinfo", subnotifyData.strDate);
			list.add(mapitem);
		}// end for

		if (nUnread != 0) {
			Const.nNewsCount = nUnread;
			Intent mIntent = new Intent("cwdt_unread_data");
			this.sendBroadcast(mIntent);
		}

		listAdapter = new SimpleAdapter(this, list,
				R.layout.firstacitvitysubitem, new String[] { "image", "title",
						"info", "dateinfo" }, new int[] { R.id.newsimage,
						R.id.title, R.id.info, R.id.dateinfo });
		listNews.setAdapter(listAdapter);
		listNews.setCacheColorHint(Color.TRANSPARENT);
		listNews.setAlwaysDrawnWithCacheEnabled(true);

	}

	public void UpdateReadThread(final String strId) {
		new Thread() {
			public void run() {
				UpdateReadData updateread = new UpdateReadData();
				updateread.strNotifyId = strId;

				// The redraw is posted only when the server reports success; the local read mark
				// is set either way.
				if (updateread.runUpdateRead()) {
					myHandler.sendEmptyMessage(3);
				}

			}
		}.start();
	}

	public void RefreshListThread() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "请稍等片刻",
					"正在获取信息......", true);
			// 加载或刷新数据
			new Thread() {
				public void run() {
					int nRet = getDataFromServer();
					// A positive result means the server returned at least one notice.
					if (nRet > 0) {
						myHandler.sendEmptyMessage(2);
					} else {
						myHandler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	/**
	 * lastnewDate is always empty, so strGetType is always "2". The results go to arrNewList, which
	 * message 2 puts in place of arrList on the main thread, so a failed load keeps the old list.
	 */
	public int getDataFromServer() {
		getNotifyInfo notifyData = new getNotifyInfo();
		notifyData.strGeren = strIsGeren;
		notifyData.lastnewDate = "";
		notifyData.strNoticeClass = strNofityClass;

		if (notifyData.lastnewDate.equals("")) {
			notifyData.strGetType = "2";
		}

		notifyData.getNewsNotify(3);
		if (notifyData.listnotifys == null) {
			return 0;
		}
		int nItemCount = notifyData.listnotifys.size();
		if (nItemCount == 0) {
			return 0;
		}
		// A new list each time, so this thread never modifies the arrList the main thread is
		// showing.
		arrNewList = new ArrayList<getNotifyInfo>();

		for (int i = 0; i < nItemCount; i++) {

			getNotifyInfo newsdata = notifyData.listnotifys.get(i);

			if (i == 0) {
				// The first notice's date is kept in ConstDate and also saved in shared data under
				// "lastdate".
				ConstDate.strNotifyDate = newsdata.strDate;
				GlobalData.SetSharedData(this, "lastdate",
						ConstDate.strNotifyDate);

			}

			arrNewList.add(newsdata);

		}// end for

		return 1;
	}

	// 收到刷新广播时重新加载列表
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers registered with registerReceiver run on the main thread, so the progress
			// dialog is created on the UI thread.
			RefreshListThread();
		}
	}

	@Override
	protected void onDestroy() {// 将广播撤出
		super.onDestroy();

		// refreshRev is non-null only when onCreate registered it for "richang".
		UnRegisterRev();
	}

	private void RegisterRev() {
	
		refreshRev = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cwdt_cativity_refresh_data");
		registerReceiver(refreshRev, filter);

	}

	private void UnRegisterRev() {
		if (refreshRev != null) {
			unregisterReceiver(refreshRev);
		}
	}

}
