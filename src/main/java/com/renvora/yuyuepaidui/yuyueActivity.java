/*
 * Runs the appointment form: the user picks a day (today, tomorrow or the day after), picks a time
 * slot loaded from the server for that day, and submits the booking. onCreate reads the intent
 * extras and the stored phone and tax code, wires the views, and starts two background threads:
 * getYewu fills the business spinner through getyewuHandler, and getTime fills the slot arrays
 * through getTimeHandler. Each date tap reloads the slots. Picking a slot fills shijianduan,
 * kaishishijian and jiezhishijian. The submit click copies these into a sendcommit, whose reply
 * reaches myHandler on the main thread; on success myHandler saves the booking through
 * yuyueListDao and opens yiyuyuelistActivity.
 */
package com.renvora.yuyuepaidui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.GlobalData;
import com.renvora.data2.yuyueListDao;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The UI callbacks and the three handlers share state through these fields, and all of them run on
 * the main thread. The one exception is the getTime worker, which reads riqiString when its thread
 * runs.
 */
public class yuyueActivity extends AbstractCwdtActivity {
	private SimpleDateFormat df;
	private sendcommit commitRequest;
	private Button tijiaoButton;
	private RadioGroup riqi = null;
	boolean changeedGroup=false;
	private RadioGroup shijian = null;
	private RadioGroup shijian2 = null;
	private RadioGroup shijian3 = null;
	private RadioButton todayButton = null;
	private RadioButton tomorrowButton = null;
	private RadioButton houtianButton = null;
	private RadioButton yuyueshijianButton1 = null;
	private RadioButton yuyueshijianButton2 = null;
	private RadioButton yuyueshijianButton3 = null;
	private RadioButton yuyueshijianButton4 = null;
	private RadioButton yuyueshijianButton5 = null;
	private RadioButton yuyueshijianButton6 = null;
	private String time1="";
	private String leaveenddate="";
	private ArrayList<HashMap<String,Object>> yewulist;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	public SimpleDateFormat dateformat=new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public Calendar timeCalendar=Calendar.getInstance(Locale.CHINA);
	/**
	 * Static, so every instance of this activity shares one value; onCreate overwrites both fields
	 * on each launch.
	 */
	public static String nameString;
	public static String yewufenzuname;
	private String yewuid=null;
	private String yewufenzuid; //业务分组代码
	private String strCurrentPage="1";
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;
	private TextView nametv;
	private String userPhone;
	private String riqiString;
	private String shijianduan;
	private String kaishishijian;
	private String jiezhishijian;
	private Spinner spinnertime;
	private Spinner spinneryewu;
	private String yewuString="1";
	private ArrayAdapter<String> spinnertimeadapter;
	private TextView timesTV;
	int myear ;
	int mmonth ;
	int mday ;
	int mhour ;
	int mminute ;
	private ArrayAdapter<String> spinneryewuadapter;
	/**
	 * Submission needs both flags to be true. A date tap sets isclickriqi. isclickshijian is set
	 * only by picking a slot whose sums is not "0".
	 */
	private boolean isclickriqi=false;
	private boolean isclickshijian=false;
	private ArrayList<singledata> dataList = new ArrayList<singledata>();
	private getyewuHandler getyewuHandler;
	/**
	 * Kept the same length as timeStrings and timeItemStrings, so one dialog row index addresses
	 * all three.
	 */
	private ArrayList<singleTimeQuantum> tmpArrayTimeList = new ArrayList<singleTimeQuantum>();
	private ArrayList<singleYewu> tmpArrayYewuList = new ArrayList<singleYewu>();
	private getTimeHandler getTimeHandler;
	private String[] testtime,testtime2;

	/**
	 * These are placeholders until the first server reply; getTimeHandler and getyewuHandler
	 * replace the arrays instead of editing them in place.
	 */
	public String[] timeStrings = {"请选择预约时间"};
	public String[] timeItemStrings = {""};
	public String[] yewuStrings = {"请选择预约业务"};
	/** 提交数据处理类：返回给用户消息对话框的提示 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened by the submit click before the result dialog is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// biaoji is read from the same sendcommit instance that RunDataAsync ran on. A
				// later click replaces commitRequest, so a reply may be checked against the newer object.
				if (commitRequest.biaoji) {
					new android.app.AlertDialog.Builder(yuyueActivity.this)
							.setMessage("预约成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
									// The list screen opens only when the user confirms, and this
									// form then finishes so that Back does not return to it.
									Intent intent = new Intent();
									intent.setClass(yuyueActivity.this,
											yiyuyuelistActivity.class);
									startActivity(intent); // 启动一个新的Activity
								    finish();
								}
							}).show();
					// The local insert runs right after show() returns, without waiting for the
					// user to tap the button.
					yuyueListDao yuyuelistdao = new yuyueListDao();
					yuyuelistdao.Insertyuyue(commitRequest.sub_single_data);
				} else {
					new android.app.AlertDialog.Builder(yuyueActivity.this)
					.setMessage("预约信息提交失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,
								int i) {
						}
					}).show();
				}
			} else {
				new android.app.AlertDialog.Builder(yuyueActivity.this)
						.setMessage("预约信息提交失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
			}
		}
	};
	/**
	 * Every read of getExtras() assumes the launching intent carried extras; without them the
	 * first read throws NullPointerException. PrepareComponents runs before the findViewById
	 * calls, and btn_TopRightButton is used later, so the base class is expected to set up the
	 * shared views there.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// 准备界面的显示
		this.setContentView(R.layout.time);
		this.PrepareComponents();
		dataList
				= (ArrayList<singledata>)(getIntent().getExtras()
				.getSerializable("datalist"));
		yewuString=getIntent().getExtras().getString("yewu");
		yewufenzuid=getIntent().getExtras().getString("daima");
		// Assigns the static field, so the name shown by other instances also changes.
		this.yewufenzuname=yewuString;
		
		this.SetAppTitle("填写预约信息");// 设置app标题
		// 获取当前日期并显示
		Calendar calendar0 = Calendar.getInstance();
		// Adding 0 days leaves today, and a "yyyy-MM-dd" result is exactly 10 characters, so the
		// substring keeps it whole. This default is sent by the first getTime call even before any
		// date is tapped.
		calendar0.add(Calendar.DAY_OF_MONTH, + 0);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		riqiString = df.format(calendar0.getTime()).substring(0, 10);

		tijiaoButton = (Button) findViewById(R.id.button11);
		riqi = (RadioGroup) super.findViewById(R.id.riqi);
		shijian = (RadioGroup) super.findViewById(R.id.shijian);
		shijian2 = (RadioGroup) super.findViewById(R.id.shijian2);
		shijian3 = (RadioGroup) super.findViewById(R.id.shijian3);
		todayButton = (RadioButton) super.findViewById(R.id.no1);
		tomorrowButton = (RadioButton) super.findViewById(R.id.no2);
		houtianButton = (RadioButton) super.findViewById(R.id.no3);
		yuyueshijianButton1 = (RadioButton) super.findViewById(R.id.no01);
		yuyueshijianButton2 = (RadioButton) super.findViewById(R.id.no02);
		yuyueshijianButton3 = (RadioButton) super.findViewById(R.id.no03);
		yuyueshijianButton4 = (RadioButton) super.findViewById(R.id.no04);
		yuyueshijianButton5 = (RadioButton) super.findViewById(R.id.no05);
		yuyueshijianButton6 = (RadioButton) super.findViewById(R.id.no06);
		
		// Only the date group gets a listener. Time slots are chosen through the timesTV dialog,
		// not through the shijian groups.
		riqi.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

		// 输入框内容的获取
		final EditText editText = (EditText) findViewById(R.id.editText1);
		final EditText beizhuEditText = (EditText) findViewById(R.id.edit_text);

		// 登录用户手机号的获取
		final String strPhone = (String) GlobalData.getSharedData(this,
				"userphone");
		nameString=getIntent().getExtras().getString("name");
		final String datingnameString=getIntent().getExtras().getString("datingdaima");
		
		     nametv=(TextView) findViewById(R.id.spinner1);
		     nametv.setText(nameString);
		     timesTV = (TextView) findViewById(R.id.times);
		    
		     timesTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is rebuilt on every tap, so it always shows the current
						// timeItemStrings array.
						android.app.AlertDialog.Builder builder=new AlertDialog.Builder(yuyueActivity.this);
						builder.setTitle("请选择预约时间段");
						// timeItemStrings holds one blank row until the first slot reply arrives.
						builder.setItems(timeItemStrings, new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// tmpArrayTimeList and timeStrings are rebuilt together in
								// getTimeHandler, so the row index here also indexes them; the blank
								// row shown while no slots are known picks nothing. A slot
								// whose sums is "0" is still shown and stored below, but it blocks
								// submission because isclickshijian stays false.
								if(which >= tmpArrayTimeList.size())
									return;
								// sums is compared as text, so only the exact string "0" marks a
								// full slot.
								if(tmpArrayTimeList.get(which).sums.equals("0")){
									
									isclickshijian=false;
									Toast.makeText(yuyueActivity.this, "请输入合适的预约时间段", Toast.LENGTH_LONG).show();
								}else{
									isclickshijian=true;
								}
								// Each slot is assumed to be an "HH:mm?HH:mm" string of at least
								// 11 chars: "08:30-09:00" gives start "08:30" and end "09:00",
								// with char 5 skipped. A shorter string throws
								// StringIndexOutOfBoundsException. Rows from 12 on are handled by
								// default.
								switch (which) {
								case 0:
									shijianduan=timeStrings[0].substring(0,11);
									kaishishijian=timeStrings[0].substring(0,5);
									jiezhishijian=timeStrings[0].substring(6,11);
									timesTV.setText(timeStrings[0]);
									break;
								case 1:
									shijianduan=timeStrings[1].substring(0,11);
									kaishishijian=timeStrings[1].substring(0,5);
									jiezhishijian=timeStrings[1].substring(6,11);
									timesTV.setText(timeStrings[1]);
									
									break;
								case 2:
									shijianduan=timeStrings[2].substring(0,11);
									kaishishijian=timeStrings[2].substring(0,5);
									jiezhishijian=timeStrings[2].substring(6,11);
									timesTV.setText(timeStrings[2]);
									
									break;
								case 3:
									shijianduan=timeStrings[3].substring(0,11);
									kaishishijian=timeStrings[3].substring(0,5);
									jiezhishijian=timeStrings[3].substring(6,11);
									timesTV.setText(timeStrings[3]);
									
									break;
								case 4:
									shijianduan=timeStrings[4].substring(0,11);
									kaishishijian=timeStrings[4].substring(0,5);
									jiezhishijian=timeStrings[4].substring(6,11);
									timesTV.setText(timeStrings[4]);
								break;
								case 5:
									shijianduan=timeStrings[5].substring(0,11);
									kaishishijian=timeStrings[5].substring(0,5);
									jiezhishijian=timeStrings[5].substring(6,11);
									timesTV.setText(timeStrings[5]);
								break;
								case 6:
									shijianduan=timeStrings[6].substring(0,11);
									kaishishijian=timeStrings[6].substring(0,5);
									jiezhishijian=timeStrings[6].substring(6,11);
									timesTV.setText(timeStrings[6]);
								break;
								case 7:
									shijianduan=timeStrings[7].substring(0,11);
									kaishishijian=timeStrings[7].substring(0,5);
									jiezhishijian=timeStrings[7].substring(6,11);
									timesTV.setText(timeStrings[7]);
								break;
								case 8:
									shijianduan=timeStrings[8].substring(0,11);
									kaishishijian=timeStrings[8].substring(0,5);
									jiezhishijian=timeStrings[8].substring(6,11);
									timesTV.setText(timeStrings[8]);
								break;
								case 9:
									shijianduan=timeStrings[9].substring(0,11);
									kaishishijian=timeStrings[9].substring(0,5);
									jiezhishijian=timeStrings[9].substring(6,11);
									timesTV.setText(timeStrings[9]);
								break;
								case 10:
									shijianduan=timeStrings[10].substring(0,11);
									kaishishijian=timeStrings[10].substring(0,5);
									jiezhishijian=timeStrings[10].substring(6,11);
									timesTV.setText(timeStrings[10]);
								break;
								case 11:
									shijianduan=timeStrings[11].substring(0,11);
									kaishishijian=timeStrings[11].substring(0,5);
									jiezhishijian=timeStrings[11].substring(6,11);
									timesTV.setText(timeStrings[11]);
								break;
								
								default:
									shijianduan=timeStrings[which].substring(0,11);
									kaishishijian=timeStrings[which].substring(0,5);
									jiezhishijian=timeStrings[which].substring(6,11);
									timesTV.setText(timeStrings[which]);
									break;
								}
							}
						});
						// Alpha 1 keeps the dialog fully opaque, and FLAG_BLUR_BEHIND asks the
						// window manager to blur the form underneath.
						android.app.AlertDialog timeDialog = builder.create();
						Window window = timeDialog.getWindow();
				        WindowManager.LayoutParams lp = window.getAttributes();
				        lp.alpha = 1f;
				        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				        window.setAttributes(lp);
				      
				        timeDialog.show();
					}
				});
		    
		    
		     // Read once here and captured by the submit listener, so a later change to the stored
		     // tax code is not seen until the activity is recreated.
		     final String taxcode = (String) GlobalData.getSharedData(this,
						"taxcode");
		editText.setText(strPhone);
		// 时间选择器的处理
		Calendar c = Calendar.getInstance();
		myear = c.get(Calendar.YEAR);
		mmonth = c.get(Calendar.MONTH);
		mday = c.get(Calendar.DAY_OF_MONTH);
		spinnertime=(Spinner)findViewById(R.id.spinnerpickdate);
		// The spinner slot picker is hidden; slots are picked through the timesTV dialog instead.
		spinnertime.setVisibility(View.GONE);
		spinneryewu=(Spinner)findViewById(R.id.Spinner01);
		// 界面右边按钮的处理
		btn_TopRightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.queding));
        // A background is set and the button is then hidden, so the top-right button takes no part
        // in this screen.
        btn_TopRightButton.setVisibility(View.GONE);
		tijiaoButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				// 手机号码的获取和解析
				userPhone = editText.getText().toString();
				Pattern p = Pattern.compile("[0-9]*");
				p.matcher(userPhone);
				beizhuEditText.getText().toString();
				// optString is static, so this assignment changes it for every sendcommit, not
				// just this one.
				sendcommit.optString = "nsr_post_yyinfo";
				// Each click builds a fresh request. myHandler reads commitRequest when the reply
				// arrives, so it sees the most recent one.
				commitRequest = new sendcommit();
				commitRequest.taxcode=taxcode;
				commitRequest.yewufenzu = yewufenzuid;
				commitRequest.strPhone=userPhone;
				commitRequest.riqiString=riqiString;
				commitRequest.timedate=shijianduan;
				commitRequest.kaishishijian=kaishishijian;
				commitRequest.jiezhishijian=jiezhishijian;
				commitRequest.qdly="4";
				commitRequest.datingdaima=datingnameString;
				commitRequest.currentPage="1";
				commitRequest.dataHandler = myHandler;
			// Both flags must be set. isclickriqi is set only by tapping a date, even though
			// riqiString already defaults to today. isclickshijian is cleared when the date
			// changes. The commitRequest fields above are filled even when the check fails.
			if(isclickriqi&&isclickshijian){
				progressDialog = ProgressDialog.show(yuyueActivity.this,
						"数据处理", "正在提交数据，请稍等......");
				// The request was given dataHandler = myHandler, which is where the result is
				// delivered.
				commitRequest.RunDataAsync();
			}else{
			
				Toast.makeText(getApplicationContext(), "请选择预约日期或预约时间段", Toast.LENGTH_LONG).show();
			}
				
			}
		});
		
		// Both handlers must exist before the worker threads start, because the threads call
		// obtainMessage on them.
		getyewuHandler = new getyewuHandler();		
		getTimeHandler = new getTimeHandler();
		getYewu();
		getTime();
	}
	
	/**
	 * Each call opens progressDialog1 and starts a new thread that sends what 0 with retRows on
	 * success or what 1 on failure. Quick date changes can leave several requests in flight.
	 * Whichever reply arrives last sets the slot list, even if it belongs to an earlier date.
	 */
	private void getTime() {
		progressDialog1 = ProgressDialog.show(yuyueActivity.this,
				"数据处理", "正在获取预约时间段，请稍等......");
		new Thread(new Runnable() {
			public void run() {
				//请求时间段
				sgyGetTime getTimeDetail = new sgyGetTime();
				// riqiString is read when the thread runs, not when getTime is called. A date
				// change in between therefore sends the newer date.
				getTimeDetail.riqiString = riqiString;

				boolean bRet = getTimeDetail.RunJsonData();
				Message msg = getTimeHandler.obtainMessage();
				if (bRet) {
					msg.what = 0;
					msg.obj = getTimeDetail.retRows;
				} else {
					msg.what = 1;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * No progress dialog is shown here. Both branches send what 0, so getyewuHandler builds the
	 * spinner even when the request fails.
	 */
	private void getYewu(){
		new Thread(new Runnable() {
			public void run() {
				//	请求所有业务
				sgyGetYewu getYewuDetail = new sgyGetYewu();
				boolean bRet = getYewuDetail.RunJsonData();
				Message msg = getyewuHandler.obtainMessage();
				if (bRet) {
					msg.what = 0;
					msg.obj = getYewuDetail.retRows;
				} else {
					msg.what = 0;
				}
				msg.sendToTarget();
			}
		}).start();
	}
	
	@SuppressLint("SimpleDateFormat")
	class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Calendar calendar1 = Calendar.getInstance();
			// Any checked id other than today or tomorrow counts as the day after tomorrow (+2
			// days). Every change stores the new date and reloads its slots; a slot is then
			// picked again from them.
			isclickshijian=false;
			// Each branch formats today plus 0, 1 or 2 days into a 10-character "yyyy-MM-dd"
			// string and then reloads the slots. The only difference between them is the offset.
			if (todayButton.getId() == checkedId) {
				isclickriqi=true;
				calendar1.add(Calendar.DAY_OF_MONTH, + 0);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String mDateTime = df.format(calendar1.getTime());
				riqiString = mDateTime.substring(0, 10);
				
				getTime();//请求时间段
				
			} else if (tomorrowButton.getId() == checkedId) {
				isclickriqi=true;
				calendar1.add(Calendar.DAY_OF_MONTH, + 1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String mDateTime = df.format(calendar1.getTime());
				riqiString = mDateTime.substring(0, 10);
				getTime();//请求时间段
				
			} else{
				isclickriqi=true;
				calendar1.add(Calendar.DAY_OF_MONTH, + 2);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String mDateTime = df.format(calendar1.getTime());
				riqiString = mDateTime.substring(0, 10);
				getTime();//请求时间段
				
			}
			
		}

	}
	/**
	 * Copies the code and name of the dataList entry whose name equals the selected label. The
	 * loop does not stop at the first match, so with duplicate names the last one wins. If no name
	 * matches, the current yewufenzuid is kept, which is normally the case for row 0.
	 */
	class SpinneryewuListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			// This compares strings against yewuStrings, so it relies on getyewuHandler having
			// built yewuStrings from the same dataList.
			for (int i = 0; i < dataList.size(); i++) {
				if (yewuStrings[position].equals(
						dataList.get(i).yewufenzuname.toString())) {
					yewufenzuid=dataList.get(i).yewufenzuid;
	 				yewufenzuname=dataList.get(i).yewufenzuname;
					}
			}
		
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}

	/**
	 * Turns a slot reply into the arrays the timesTV dialog reads. It always dismisses
	 * progressDialog1 first, whatever the outcome.
	 */
	public class getTimeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog1 != null) {
				progressDialog1.dismiss();
			}
			switch (msg.what) {
			case 0: 
				// Runs on the main thread, so the dialog arrays are never swapped while a click
				// reads them. On what 1 the previous date's slots are dropped, as before the first
				// reply, and the user is told.
				tmpArrayTimeList = (ArrayList<singleTimeQuantum>) msg.obj;
				// Each row pairs a raw slot with its label. For a datetime of "08:30-09:00" and a
				// sums of "5", timeStrings gets "08:30-09:00" and timeItemStrings gets
				// "08:30-09:00", six tabs, then "可预约5人".
				timeStrings = new String[tmpArrayTimeList.size()];
				timeItemStrings = new String[tmpArrayTimeList.size()];
				for (int i = 0; i < tmpArrayTimeList.size(); i++) {
					timeStrings[i] = tmpArrayTimeList.get(i).datetime;
					timeItemStrings[i] = tmpArrayTimeList.get(i).datetime+"\t\t\t\t\t\t可预约"+tmpArrayTimeList.get(i).sums+"人";
				}
				break;
			case 1:
				// timeStrings is left as it was. With tmpArrayTimeList empty, the size check in
				// the dialog makes any row tap do nothing.
				tmpArrayTimeList = new ArrayList<singleTimeQuantum>();
				timeItemStrings = new String[] {""};
				Toast.makeText(yuyueActivity.this, "数据获取不成功，请确认网络是否已经连接", Toast.LENGTH_LONG).show();
				break;
			}
		
		}
	}

	/**
	 * Builds the business spinner from the dataList passed in the intent, not from the message.
	 * Row 0 is yewuString, and each dataList entry follows in order, so 3 entries give 4 rows.
	 */
	@SuppressLint("HandlerLeak")
	public class getyewuHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Dismisses progressDialog, the submit dialog; progressDialog1 from getTime is handled
			// only by getTimeHandler.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				yewuStrings = new String[dataList.size()+1];
				yewuStrings[0]=yewuString;
				for (int i = 0; i < dataList.size(); i++) {
					yewuStrings[i+1] = dataList.get(i).yewufenzuname
							.toString();
					}
				//spinnerADapter 添加Spinner适配器，为Spinner 提供内容
				spinneryewuadapter=new ArrayAdapter<String>(yuyueActivity.this, android.R.layout.simple_spinner_item,yewuStrings);
				spinneryewuadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinneryewu.setAdapter(spinneryewuadapter);
				spinneryewu.setPrompt("请选择预约业务");//弹出窗口标题
				// A new listener is set on each build, so selections are always matched against
				// the yewuStrings array just created.
				spinneryewu.setOnItemSelectedListener(new SpinneryewuListener());//Spinner中的对话框监听事件
				
				break;
			
			}
		
		}
	}


	
	public  View.OnClickListener settimeClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
}
