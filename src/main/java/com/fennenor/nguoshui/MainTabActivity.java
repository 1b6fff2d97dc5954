/*
 * Hosts four tabs, each showing its own activity and switched by four radio buttons that also set
 * the title text. onCreate copies stored login values into Const and ConstDate, starts
 * notifyService and SocketService, and builds the tabs. It registers one receiver that updates the
 * unread badge on the third button and another that swaps that button's icon, and both are removed
 * in onDestroy. Depending on notifyService flags, it may open BActivity or WriteNoteActivity right
 * away. Static counters make the second and later selections of the B and C tabs send refresh
 * broadcasts.
 */
package com.fennenor.nguoshui;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.activity.WriteNoteActivity;
import com.renvora.data.Const;
import com.renvora.data.ConstDate;
import com.renvora.data.GlobalData;
import com.renvora.data2.BaseDao;
import com.renvora.net.SocketService;
import com.renvora.service.notifyService;
import com.view.barge.BadgeView;

public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it lives as long as the process rather than one activity instance. The first
	 * C-tab selection only sets it to 1, and each later selection broadcasts a refresh.
	 */
	private static int nRefreshFlag = 0;
	/**
	 * Same scheme as nRefreshFlag, applied to the B tab and its news refresh broadcast.
	 */
	private static int nZiXunFlag = 0;
	private TabHost mTabHost;

	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private Intent mEIntent;
	private TextView tvAppTitle;
	private RadioButton radiobutA;
	private RadioButton radiobutB;
	private RadioButton radiobutC;
	private RadioButton radiobutD;

	private RadioButton personalCenter;
	private DealUnReadData dealunreaddata;
	private BadgeView badge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent();
		// A stored value replaces the Const field only when it is non-empty. Otherwise the field
		// keeps its current value, and the same applies to the three reads below.
		String strFlag = (String) GlobalData.getSharedData(this, "userid");
		if (!strFlag.equals("")) {
			Const.strUserID = strFlag;
		}

		strFlag = (String) GlobalData.getSharedData(this, "zhanguanyuan_id");
		if (!strFlag.equals("")) {
			Const.strZhuanGuanYuanId = strFlag;
		}

		strFlag = (String) GlobalData.getSharedData(this, "reggrade");
		if (!strFlag.equals("")) {
			Const.strRegGrade = strFlag;
		}

		strFlag = (String) GlobalData.getSharedData(this, "lastdate");
		if (!strFlag.equals("")) {
			ConstDate.strNotifyDate = strFlag;
		}
		
		
		Intent notifyServiceIntent =   new Intent();
	 	notifyServiceIntent.setClass (MainTabActivity.this, notifyService.class);
	 	MainTabActivity.this.startService (notifyServiceIntent);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);

		tvAppTitle = (TextView) findViewById(R.id.apptitle);

		mAIntent = new Intent(this, CActivity.class);

		mBIntent = new Intent(this, AActivity.class);
		mBIntent.putExtra("type", "资讯");
		mBIntent.putExtra("datatype", "zhixun");

		mCIntent = new Intent(this, BActivity.class);
		mCIntent.putExtra("type", "richang");
		mDIntent = new Intent(this, DActivity.class);

		radiobutA = (RadioButton) findViewById(R.id.radio_button0);
		radiobutA.setOnCheckedChangeListener(this);

		radiobutB = (RadioButton) findViewById(R.id.radio_button1);
		radiobutB.setOnCheckedChangeListener(this);

		radiobutC = (RadioButton) findViewById(R.id.radio_button2);
		radiobutC.setOnCheckedChangeListener(this);
		personalCenter = radiobutC; // the notices button, whose icon the handler below lights

		radiobutD = (RadioButton) findViewById(R.id.radio_button3);
		radiobutD.setOnCheckedChangeListener(this);

		// Must run before any button is checked, since onCheckedChanged calls mTabHost, which is
		// assigned here.
		setupIntent();

		// Shows the badge at start only when a user id other than "0" is set and the unread count
		// is non-zero. Later changes come through DealUnReadData.
		if (!Const.strUserID.equals("0")&&Const.nNewsCount!=0) {
			badge = new BadgeView(this, radiobutC);
			badge.setText(Integer.toString(Const.nNewsCount));
			badge.show();
		}
		IntentFilter filter = new IntentFilter("com.guoshui.havenewnotify");
		registerReceiver(sethavenewmessage, filter);

		// bNotifyFlag takes priority. The write-note notification is cancelled and bWriteNoteFlag
		// cleared only when bNotifyFlag is false.
		if (notifyService.bNotifyFlag) {
			Intent mySubIntent = new Intent(this, BActivity.class);
			startActivity(mySubIntent);
		} else if (notifyService.bWriteNoteFlag) {
			NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notifyManager.cancel(Const.writeNotifyId); // 清除掉
			notifyService.bWriteNoteFlag = false;

			Intent mySubIntent = new Intent(this, WriteNoteActivity.class);
			startActivity(mySubIntent);
		}
		// The field is null on a new instance, so the receiver is registered once per creation.
		if (dealunreaddata == null) {
			RegisterRev();// 注册未读消息数据处理接收器
		}
		BaseDao.getDataBase(this);// 初始化数据库
		Intent myService = new Intent(this, SocketService.class);
		startService(myService);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button becoming checked acts. Unchecking the other buttons below calls back
		// with isChecked false and is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				if (radiobutC.isChecked()) {
					radiobutC.setChecked(false);
				}
				mTabHost.setCurrentTabByTag("A_TAB");
				tvAppTitle.setText(R.string.firstactivityname);
				break;

			case R.id.radio_button1:

				if (radiobutA.isChecked()) {
					radiobutA.setChecked(false);
				}

				if (radiobutD.isChecked()) {
					radiobutD.setChecked(false);
				}

				if (radiobutC.isChecked()) {
					radiobutC.setChecked(false);
				}
				mTabHost.setCurrentTabByTag("B_TAB");

				tvAppTitle.setText(R.string.secondactivityname);

				// 资讯
				if (nZiXunFlag == 0) {
					nZiXunFlag = 1;
				} else {
					Intent intent = new Intent();
					intent.setAction("cwdt_imageativity_refresh_data"); // 资讯信息广播
					sendBroadcast(intent);
				}
				break;

			case R.id.radio_button2:

				if (radiobutA.isChecked()) {
					radiobutA.setChecked(false);
				}

				if (radiobutB.isChecked()) {
					radiobutB.setChecked(false);
				}

				if (radiobutD.isChecked()) {
					radiobutD.setChecked(false);
				}
				// With user id "0", button C ends up the only one checked, but the tab and title
				// stay as they were and a toast is shown.
				if (!Const.strUserID.equals("0")) {
					mTabHost.setCurrentTabByTag("C_TAB");

					tvAppTitle.setText(R.string.thirdactivityname);

					if (nRefreshFlag == 0) {
						nRefreshFlag = 1;
					} else {
						Intent intent = new Intent();
						intent.setAction("cwdt_cativity_refresh_data"); // 日常信息广播
						sendBroadcast(intent);
					}

				} else {
					Toast.makeText(this, "注册登录之后才能使用本功能", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.radio_button3:
				if (radiobutC.isChecked()) {
					radiobutC.setChecked(false);
				}
				mTabHost.setCurrentTabByTag("D_TAB");
				tvAppTitle.setText(R.string.fourthactivityname);
				break;
			}
		}
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();

		// These tags must match the strings passed to setCurrentTabByTag in onCheckedChanged.
		this.mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home,
				R.drawable.icon_1_n, this.mAIntent));
		this.mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_news,
				R.drawable.icon_2_n, this.mBIntent));
		this.mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_manage_date,
				R.drawable.icon_3_n, this.mCIntent));
		this.mTabHost.addTab(buildTabSpec("D_TAB", R.string.main_friends,
				R.drawable.icon_4_n, this.mDIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		// The tab label comes from a string resource and the icon from a drawable. The intent
		// starts that tab's activity.
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}

	private void RegisterRev() {
		dealunreaddata = new DealUnReadData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cwdt_unread_data");
		registerReceiver(dealunreaddata, filter);
	}

	/**
	 * Removes both receivers registered in onCreate.
	 */
	private void UnRegisterRev() {
		if (dealunreaddata != null) {
			unregisterReceiver(dealunreaddata);
		}
		if (sethavenewmessage!=null) {
			unregisterReceiver(sethavenewmessage);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UnRegisterRev();
	}

	/**
	 * Keeps the third-tab badge in step with Const.nNewsCount. The badge is created on the first
	 * positive count, its text is updated and it is shown again after that, and it is hidden at
	 * zero or below.
	 */
	public class DealUnReadData extends BroadcastReceiver {

		public void onReceive(Context context, Intent arg1) {
			if (Const.nNewsCount > 0) {
				if (badge == null) {
					badge = new BadgeView(MainTabActivity.this, radiobutC);
					badge.setText(Integer.toString(Const.nNewsCount));
					badge.show();
				} else {
					badge.setText(Integer.toString(Const.nNewsCount));
					badge.show();
				}
			} else {
				if (badge != null) {
					badge.hide();
				}
			}
		}
	}

	/**
	 * Forwards each new-notification broadcast as message 1, which makes the handler show the
	 * highlighted icon.
	 */
	private final BroadcastReceiver sethavenewmessage = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than 1 restores the normal icon, and 1 selects the highlighted
			// one.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_3_n);

			if (msg.what == 1) {
				drawable = getResources().getDrawable(R.drawable.icon_3_nr);
			}

			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// natural size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			personalCenter.setCompoundDrawables(null, drawable, null, null);
		}
	};

}
