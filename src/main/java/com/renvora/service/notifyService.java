package com.renvora.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.renvora.activity.JsMsgActivity;
import com.renvora.data.Const;
import com.renvora.data.getUnReadCount;
import com.renvora.dzdang.dzdHisActivity;
import com.renvora.yubanli.YuanBanliHisActivity;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;

import java.util.Timer;

/********************************************************
 Notify 服务 
 ********************************************************/
public class notifyService extends Service {
	private Timer myTimer;
	private Timer myTimer1;

	private String strNotifyTitle;
	public static boolean bNotifyFlag = false;
	public static boolean bWriteNoteFlag = false;
	private RefreshReceiver refreshRev = null;// 实时刷新
	private Object lockobjec = new Object();

	public void onCreate() {
		super.onCreate();

		RegisterRev();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public void notifyto() {
		bNotifyFlag = true;
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, JinanMainPage.class);
		mIntent.putExtra("runtype", "notify1");
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.tzgg;
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.setLatestEventInfo(this, "最新通知", strNotifyTitle, mPendIntent);
		mNotifyManager.notify(Const.NotifyId, mNotify);
	}

	public void noticeNotify(Bundle myBundle) {
		bNotifyFlag = true;
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, JinanMainPage.class);
		mIntent.putExtra("runtype", "notify1");
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.tzgg;

		strNotifyTitle = myBundle.getString("title");
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.setLatestEventInfo(this, "最新通知", strNotifyTitle, mPendIntent);
		mNotifyManager.notify(Const.NotifyId, mNotify);
	}

	// 如果有需要保存信息的查询
	public void notifyWriteNote() {
		bWriteNoteFlag = true;
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, JinanMainPage.class);
		mIntent.putExtra("runtype", "notify3");
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.icon_3_nr;
		mNotify.tickerText = "请确认提交您的咨询";
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.setLatestEventInfo(this, "咨询确认提交", "请确认提交您的咨询", mPendIntent);
		mNotifyManager.notify(Const.writeNotifyId, mNotify);
	}

	// 预办理事项状态提醒
	public void notifytoYubanli(Bundle myBundle) {
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, YuanBanliHisActivity.class);
		mIntent.putExtra("runtype", "notify3");
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.icon_3_nr;

		strNotifyTitle = myBundle.getString("title");
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotify.setLatestEventInfo(this, "预办理通知", strNotifyTitle, mPendIntent);
		mNotifyManager.notify(14, mNotify);
	}

	// 模拟办理进度
	public void notifytoYubanliMoni(Bundle myBundle) {
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, YuanBanliHisActivity.class);
		mIntent.putExtra("runtype", "moni");

		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.icon_3_nr;

		strNotifyTitle = myBundle.getString("title");
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotify.setLatestEventInfo(this, "预办理通知", strNotifyTitle, mPendIntent);
		mNotifyManager.notify(14, mNotify);
	}

	// 现场办业务办理反馈
	public void notifytoYubanlifankui(Bundle myBundle) {
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, YuanBanliHisActivity.class);
		mIntent.putExtra("runtype", "notify6");
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.icon_3_nr;

		strNotifyTitle = myBundle.getString("title");
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotify.setLatestEventInfo(this, "反馈意见", "现场办理业务办理反馈", mPendIntent);
		mNotifyManager.notify(14, mNotify);
	}

	// 电子档案审核信息推送
	public void notifytoDzDang(Bundle myBundle) {
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(this, dzdHisActivity.class);
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.icon_3_nr;

		strNotifyTitle = myBundle.getString("title");
		mNotify.tickerText = strNotifyTitle;
		mNotify.defaults = Notification.DEFAULT_SOUND;
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotify.setLatestEventInfo(this, "电子档案审核信息", strNotifyTitle, mPendIntent);
		mNotifyManager.notify(14, mNotify);
	}

	public void getUnReadNotifyCount() {
		new Thread() {
			public void run() {
				synchronized (lockobjec) {
					getUnReadCount getunreadcount = new getUnReadCount();
					getunreadcount.strGeren = "geren";
					getunreadcount.lastnewDate = "";
					getunreadcount.strNoticeClass = "richang";
					getunreadcount.strGetType = "2";
					getunreadcount.RunGetUnreadCount(0);

					if (!getunreadcount.getunreadcount.strUnreadCount.equals("")) {
						Const.nNewsCount = Integer.parseInt(getunreadcount.getunreadcount.strUnreadCount);
						Intent mIntent = new Intent("cwdt_unread_data");
						sendBroadcast(mIntent);
					}
				}
			}
		}.start();
	}

	public void notifyto(Bundle myBundle) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (!cn.getClassName().equals("com.renvora.activity.JsMsgActivity")) {
			String stype = myBundle.getString("type");
			String scontent = myBundle.getString("content");
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent mIntent = new Intent(this, JsMsgActivity.class);
			mIntent.putExtra("runtype", "notify");
			PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
			Notification mNotify = new Notification();
			mNotify.icon = R.drawable.icon;
			strNotifyTitle = scontent;
			mNotify.tickerText = strNotifyTitle;
			mNotify.defaults = Notification.DEFAULT_SOUND;
			mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

			if (stype.equals("revmsg")) {
				mNotify.setLatestEventInfo(this, "最新消息", strNotifyTitle, mPendIntent);
				mNotifyManager.notify(Const.NotifyId, mNotify);
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		UnRegisterRev();
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	// 广播接收
	public class RefreshReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Bundle myBundle = intent.getExtras();
			if (myBundle == null) {
				return;
			}
			String strType = myBundle.getString("type");
			if (strType == null) {
				return;
			}
			if (strType.equals("notice")) {
				noticeNotify(myBundle);
				getUnReadNotifyCount();
			}
			if (strType.equals("revmsg")) {
				notifyto(myBundle);
			}
			if (strType.equals("yubanlinotify")) {
				notifytoYubanli(myBundle);
			}
			if (strType.equals("yubanlifankuai")) {
				notifytoYubanlifankui(myBundle);
			}
			if (strType.equals("yubanlimoni")) {
				notifytoYubanliMoni(myBundle);
			}

			if (strType.equals("dzdangnotice")) {
				notifytoDzDang(myBundle);
			}

		}
	}

	// 注册广播
	private void RegisterRev() {
		refreshRev = new RefreshReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("cwdt_message_refresh_data");
		registerReceiver(refreshRev, filter);
	}

	// 注销广播
	private void UnRegisterRev() {
		if (refreshRev != null) {
			unregisterReceiver(refreshRev);
		}
	}
}
