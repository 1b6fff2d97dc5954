/*
 * Runs a two-step registration screen: first a tax code and ID digits are checked, then a phone
 * number, password and role are submitted. When the tax-code field loses focus, an async area
 * lookup runs. Its handler switches the global server URLs and starts an async company lookup that
 * fills in the company name. The commit and register buttons copy the field values into shared
 * fields and call UpdateDataThread. That method runs NewRegister on a worker thread and posts a
 * result code to myHandler, which updates the UI on the main thread. strDataType is read again by
 * both the worker and myHandler to decide what the reply means.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data.NewRegister;
import com.renvora.data.getAreasList;
import com.renvora.net.Tools;
import com.renvora.xml.get_areainfo_by_taxcode;
import com.renvora.xml.get_cominfo_by_taxcode;
import com.renvora.xml.singleComponyInfo;
import com.renvora.xml.single_area_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class NewRegisterActivity extends Activity {
	private Spinner spArea;										   //地区选择下拉框
	private EditText etTaxCode;									   //企业纳税人代码
	private TextView tvCompanyName;								   //企业名称
	private EditText etIdentity;								   //法人证件号码
	private EditText etPhoneNum;								   //手机号码
	private EditText etPassWord;								   //登录密码
	private Button btCommitInfo;								   //提交信息
	private Button btRegister;									   //注册
	private View   viewCompanyPanel;
	private View   viewAccountPanel;
	private RadioButton rbfaren;								   //法人
	private RadioButton rbchaiwu;								   //财务负责人
	private RadioButton rbkuaiji;								   //会计人员

	/**
	 * Last tax code that was looked up. Comparing against it on focus loss stops an unchanged code
	 * from being queried twice. UpdateDataThread also sends it as strTax, so the code submitted is
	 * this remembered value.
	 */
	private String strOldTaxCodeValue = "";                        //原纳税人代码
	private String strIdentity = "";							   //法人证件号码
	/**
	 * Filled only by the area lookup handler when the area is accepted; otherwise it is still ""
	 * when UpdateDataThread sends it.
	 */
	private String strAreaId = "";								   //分区id
	private String strPhoneNum = "";							   //手机号码
	/**
	 * Set only by the register button; UpdateDataThread hashes it only when it is non-empty.
	 */
	private String strPassword = "";							   //登录密码
	private ArrayList<String> arrAreaList;
	private ArrayAdapter<String> mySpinerAdapter;                  //用于显示地区下拉列表
	private ProgressDialog progressDialog;						   //等待对话框
	private NewRegister newregister;
	private Handler myHandler;
	/**
	 * Role sent as strGrade. The three radio listeners overwrite it with "faren", "caiwu" or
	 * "kuaiji"; it starts as "kuaiji".
	 */
	private String strGrade = "kuaiji";
	/**
	 * Request kind, shared by the worker and myHandler. The commit button sets "4" and the
	 * register button sets "3"; the "1" branches match only this starting value.
	 */
	private String strDataType = "1";
	private String strAreaName = "";
	
	private single_area_data curAreadata;                          //根据税号查出的地区数据
	private singleComponyInfo curComponyInfo;                      //根据税号查出的公司数据
	
	private getAreasList getareaslist;
	
	@Override
	public void onCreate(Bundle myBundle){
		super.onCreate(myBundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newregister);
		spArea = (Spinner) this.findViewById(R.id.areas);
		etTaxCode = (EditText) this.findViewById(R.id.newtaxcode);
		tvCompanyName = (TextView) this.findViewById(R.id.newcompanyname);
		etIdentity = (EditText) this.findViewById(R.id.newidentity);
		btCommitInfo = (Button) this.findViewById(R.id.newcommitbutton);
		viewCompanyPanel = this.findViewById(R.id.registerpanel1);
		etPhoneNum = (EditText) this.findViewById(R.id.newphonenum);
		etPassWord = (EditText) this.findViewById(R.id.newpawssword);
		btRegister = (Button) this.findViewById(R.id.newregister);
		viewAccountPanel = this.findViewById(R.id.registerpanel2);
		rbfaren = (RadioButton) this.findViewById(R.id.farencheck);
		rbchaiwu = (RadioButton) this.findViewById(R.id.caiwucheck);
		rbkuaiji = (RadioButton) this.findViewById(R.id.kuaijicheck);

		// Casting to Button works because RadioButton is a Button subclass. Pulling focus onto the
		// radio button takes it away from the tax-code field, which can fire that field's
		// focus-loss lookup.
		rbfaren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Button btn = (Button) view;
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(true);
				btn.requestFocus();
				btn.requestFocusFromTouch();
				strGrade = "faren";
			}
		});
		rbchaiwu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Button btn = (Button) view;
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(true);
				btn.requestFocus();
				btn.requestFocusFromTouch();
				strGrade = "caiwu";
			}
		});
		rbkuaiji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Button btn = (Button) view;
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(true);
				btn.requestFocus();
				btn.requestFocusFromTouch();
				strGrade = "kuaiji";
			}
		});
		
		// Looks up only on focus loss, only when the text differs from the last code, and only
		// when it is non-empty. Example: leaving with "123" queries; leaving again with "123" does
		// nothing; clearing the field to "" records "" without querying.
		etTaxCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if(!strOldTaxCodeValue.equals(etTaxCode.getText().toString())){		
						strOldTaxCodeValue = etTaxCode.getText().toString();
						if(!strOldTaxCodeValue.equals("")){
							GetAreaInfoByTaxCode(strOldTaxCodeValue);
						}
					}
				}
			}

		});
		
		btCommitInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// strDataType is set before validation, so even a rejected entry changes which
				// branch a later reply takes.
				strDataType = "4";
				strIdentity = etIdentity.getText().toString();
				// Accepts at most four characters: "1234" or "" passes, "12345" shows the toast
				// and nothing is sent.
				if(strIdentity.length()>4){
					Toast.makeText(NewRegisterActivity.this, "请输入身份证后四位", Toast.LENGTH_LONG).show();
				}else{
					strPhoneNum = etPhoneNum.getText().toString();
					UpdateDataThread();
				}
			}
		});
		
		btRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strDataType = "3";
				
				strPhoneNum = etPhoneNum.getText().toString();
				// Checks only that the length is exactly 11 characters; the content is not checked
				// to be digits.
				if(strPhoneNum.length()!=11){
					Toast.makeText(NewRegisterActivity.this, "必须是手机号码！", Toast.LENGTH_LONG).show();
					return;
				}
				strPassword = etPassWord.getText().toString();
				if(strPassword.equals("")){
					Toast.makeText(NewRegisterActivity.this, "请输入登录密码", Toast.LENGTH_LONG).show();
				}else {
					UpdateDataThread();
				}
			}
		});
		// Result codes: 0 means the request failed, 1 means success (read according to
		// strDataType), 2 means the commit was rejected with flag "2", 3 rebuilds the area
		// spinner, and 4 means the commit got any other flag. Every code except 3 dismisses
		// progressDialog before doing anything else.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				int nControl = msg.what;
				switch (nControl)
				{
				case 0:
					progressDialog.dismiss();
					Toast.makeText(NewRegisterActivity.this, "网络数据获取失败", Toast.LENGTH_LONG).show();
					break;
				case 1:
					progressDialog.dismiss();
					if(strDataType.equals("1")){
						if(newregister.registerdata.strRetFlag.equals("1")){
							tvCompanyName.setText(newregister.registerdata.strCompanyName);					
						}else{
							tvCompanyName.setText("公司名称未知");
						}
					}else if (strDataType.equals("4")) {
						// For "4" the worker sends 1 only when the flag is "1", so no flag check
						// is needed here.
						DisplayPanel(1);
					}else if (strDataType.equals("3")) {
						// For "3" the worker sends 1 whenever runRegister succeeds, so the flag is
						// checked here instead.
						if(newregister.registerdata.strRetFlag.equals("1")){
							Toast.makeText(NewRegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
							finish();
						}else {
							TextView myview = (TextView)NewRegisterActivity.this.findViewById(R.id.topmsghint);
							myview.setText("注册失败，请重新注册");
						}
						
					}
					break;
				case 2:
					progressDialog.dismiss();
					TextView myview = (TextView)NewRegisterActivity.this.findViewById(R.id.messgehint);
					myview.setVisibility(View.VISIBLE);
					myview.setText("信息错误，请正确填写信息");
					break;
				case 3:
					progressDialog.dismiss();
					// The list is reset before the null check, so a null areaslist leaves
					// arrAreaList empty and the spinner unchanged.
					arrAreaList = new ArrayList<String>();
					if(getareaslist.areaslist==null){
						return;
					}
					
					// strTemps stays null for an empty list; the loop then does not run and the
					// null check below skips the adapter.
					String strTemps[] = null;
					if(getareaslist.areaslist.size()!=0){
						strTemps = new String[getareaslist.areaslist.size()];
					}

					for(int i=0;i<getareaslist.areaslist.size();i++){
						getAreasList subarea = getareaslist.areaslist.get(i);
						arrAreaList.add(subarea.strAreaName);
						
						strTemps[i] = subarea.strAreaName;
					}
					if(strTemps!=null){
						mySpinerAdapter = new ArrayAdapter<String>(NewRegisterActivity.this, android.R.layout.simple_spinner_item,strTemps);
						mySpinerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						spArea.setAdapter(mySpinerAdapter);
					}
					break;
				case 4:
					progressDialog.dismiss();
					TextView tvMessageHint = (TextView)NewRegisterActivity.this.findViewById(R.id.messgehint);
					tvMessageHint.setVisibility(View.VISIBLE);
					tvMessageHint.setText("本企业已经被注册，请到纳税服务厅办理注册业务");
					break;
				default:
					break;
				}
			}
		};
		
		// Starts on the company panel; the account panel appears only after a commit reply of 1.
		DisplayPanel(0);
	}
	
	/**
	 * 根据税号查对应的地区信息
	 * @param strTaxCode
	 */
	protected void GetAreaInfoByTaxCode(String strTaxCode) {
		// The result comes back on GetAreaInfoByTaxCodeHandler, keyed by msg.arg1.
		get_areainfo_by_taxcode gabt = new get_areainfo_by_taxcode();
		gabt.tax_code = strTaxCode;
		gabt.dataHandler = GetAreaInfoByTaxCodeHandler;
		gabt.RunDataAsync();
	}
	
	/**
	 * 注册联网查询data处理器
	 */
	private Handler GetAreaInfoByTaxCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 0 carries a single_area_data in obj and arg1 1 means failure; a null obj
			// changes nothing.
			switch (msg.arg1){
			case 0:
				curAreadata = (single_area_data)msg.obj;
				if(curAreadata!=null){
					// Area id "6" shows a notice dialog whose button finishes the activity; the
					// company lookup is not started.
					if(curAreadata.aid.equals("6"))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(NewRegisterActivity.this).
						setTitle("提示").setMessage("此税号为槐荫区企业，请使用槐荫国税掌税通，安智市场进行下载！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish(); 
							}
						}).
						create();
						alertDialog.show();
					}
					else
					{
						strAreaId = curAreadata.aid;
						// Replaces the global BASE_URL and calls initUrls before the company
						// lookup starts, so the later requests go to the area just found.
						Const.BASE_URL = curAreadata.url;
						Const.initUrls();
						GetComInfoByTaxCode(strOldTaxCodeValue);						
					}					
				}
				break;
			case 1:
				tvCompanyName.setText("未知");
				Toast.makeText(NewRegisterActivity.this, "税号验证失败，请重新输入税号或检查网络连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * 根据税号查企业信息
	 * @param strTaxCode
	 */
	protected void GetComInfoByTaxCode(String strTaxCode) {
		get_cominfo_by_taxcode gcbt = new get_cominfo_by_taxcode();
		gcbt.tax_code = strTaxCode;
		gcbt.dataHandler = GetComInfoByTaxCodeHandler;
		gcbt.RunDataAsync();
	}
	
	/**
	 * 联网查看企业信息
	 */
	private Handler GetComInfoByTaxCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 0 carries a singleComponyInfo in obj and arg1 1 means failure; a null obj
			// leaves the name unchanged.
			switch (msg.arg1){
			case 0:
				curComponyInfo = (singleComponyInfo)msg.obj;
				if(curComponyInfo != null)
				{
					tvCompanyName.setText(curComponyInfo.company_name);
				}
				break;
			case 1:
				Toast.makeText(NewRegisterActivity.this, "税号验证失败，请重新输入税号或检查网络连接", Toast.LENGTH_LONG).show();
				tvCompanyName.setText("未知");
				break;
			}
		}
	};
	
	/**
	 * Uses the position of strAreaName in arrAreaList to pick from Const.gAreasRows, so both lists
	 * must be in the same order. indexOf returns -1 for a missing name, and get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private void setGeneralInfo(){		
		int nIndex = arrAreaList.indexOf(strAreaName);		
		single_area_data subarea = Const.gAreasRows.get(nIndex);
		
		Const.strRealAreaId = subarea.id;
		Const.SERVER_ADDR = subarea.socketip;
		// parseInt throws NumberFormatException if socketport is not numeric.
		Const.SERVER_PORT = Integer.parseInt(subarea.socketport);
		Const.BASE_URL = subarea.url;
		
		GlobalData.SetSharedData(this, "real_areaid", Const.strAreaId);
		Const.initUrls();
	}
	
	/**
	 * 0 shows the company panel and 1 shows the account panel; any other value changes nothing.
	 */
	private void DisplayPanel(int nType){
		if(nType==0){
			viewCompanyPanel.setVisibility(View.VISIBLE);
			viewAccountPanel.setVisibility(View.GONE);
		}else if (nType == 1) {
			viewAccountPanel.setVisibility(View.VISIBLE);
			viewCompanyPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新注册信息
	 */
	private void UpdateDataThread(){
		// Shown on the UI thread before the worker starts; each myHandler case except 3 dismisses
		// it.
		progressDialog = ProgressDialog.show(this,"提示", "正在处理数据....");
		new Thread(){
			public void run(){
				// The fields are read when the thread runs, not when it is started. newregister is
				// replaced on each call and read later by myHandler.
				newregister = new NewRegister();
				newregister.strType = strDataType;
				newregister.strTax = strOldTaxCodeValue;
				newregister.strAreaId = strAreaId;
				newregister.strIndentity = strIdentity;
				newregister.strPhone = strPhoneNum;
				// A commit sends an empty password unless the register button set one earlier.
				if(!strPassword.equals("")){
					newregister.strPwd = Tools.MD5(strPassword);
				}else {
					newregister.strPwd = strPassword;
				}
				newregister.strGrade = strGrade;
				boolean bRet = newregister.runRegister();
				if(!bRet)
				{
					myHandler.sendEmptyMessage(0);
				}else {
					if(strDataType.equals("1")){
						myHandler.sendEmptyMessage(1);
					}else if (strDataType.equals("4")) {
						// Maps the commit flag to a code: "1" becomes 1, "2" becomes 2, and
						// anything else becomes 4.
						if(newregister.registerdata.strRetFlag.equals("1")){
							myHandler.sendEmptyMessage(1);
						}else if (newregister.registerdata.strRetFlag.equals("2")){
							myHandler.sendEmptyMessage(2);
						}else {
							myHandler.sendEmptyMessage(4);
						}
					}else if (strDataType.equals("3")) {
						myHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}
	
}
