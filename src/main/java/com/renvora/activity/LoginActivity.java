/*
 * Drives a login screen. The login button takes phone, password and tax code and looks up the area
 * for that tax code. It then points the shared server settings in Const at that area and runs a
 * login request on a worker thread. Results come back through Handlers created on the main thread,
 * so dialogs, toasts and navigation happen there. Calls must run in order (area lookup, initUrls,
 * doLogin, then loginHandler), because loginHandler reads tmpArea_data and logindata set by the
 * earlier steps; a second path through LoginFunc and DownAreaData reports to myHandler and fills
 * the area spinner.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data.getAreasList;
import com.renvora.data.registerData;
import com.renvora.net.Tools;
import com.renvora.xml.get_areainfo_by_taxcode;
import com.renvora.xml.single_area_data;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

/**
 * 登录，密码等界面
 */
public class LoginActivity extends Activity
{
	private Spinner mySpinner;
	private ArrayAdapter<String> mySpinerAdapter;
	/**
	 * Area names in the same order as the list that filled the spinner, so a position found here
	 * maps back to that list's row.
	 */
	private ArrayList<String> arrAreaList;
	private boolean bRetFlag = true;
	/**
	 * Name of the spinner's selected area, set in LoginFunc and looked up by position in
	 * setGeneralInfo.
	 */
	private String strAreaName = "";

	private EditText etphone;
	private EditText etpassword;
	private EditText etTaxCode;
	private Handler myHandler;
	private getAreasList getareaslist;
	/**
	 * Reply of the latest login request; a worker thread fills it before posting message 0, and
	 * the handler reads it only after that message arrives.
	 */
	private registerData logindata;
	/**
	 * Shared by every path; the handler that ends a path dismisses it.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Phone, password and tax code are captured on the main thread at click time, so worker
	 * threads later read fixed strings.
	 */
	private String strPhone;
	private String strPwd;
	private String strTaxCode;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though doLogin posts from a worker thread.
	 */
	private Handler loginHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Closes the dialog opened in doGetAreaInfoByTaxCode, which stayed up through both the
			// area lookup and the login request.
			if (progressdialog != null)
				progressdialog.dismiss();

			switch (msg.what)
			{
			case 0:
				bRetFlag = true;
				// strRetFlag carries the user id. Null or "0" counts as failure, an empty string
				// as a wrong account or password, and any other value as success. For example,
				// "1234" is stored under userid and copied to Const.strUserID.
				if (logindata.registerdata.strRetFlag != null)
				{
					if (logindata.registerdata.strRetFlag.equals("0"))
					{
						Toast.makeText(LoginActivity.this,
								"登录失败,请重新登录！", Toast.LENGTH_LONG).show();
					}
					else if (strPhone != null && !logindata.registerdata.strRetFlag.equals("")
							&& etTaxCode.getText().toString() != null)
					{
						// Persists the session through GlobalData so other screens can read it;
						// areaid is the value initUrls just copied from the looked-up area.
						GlobalData.SetSharedData(LoginActivity.this,
								"userphone", strPhone);
						GlobalData
								.SetSharedData(LoginActivity.this,
										"userid",
										logindata.registerdata.strRetFlag);
						GlobalData.SetSharedData(LoginActivity.this,
								"usergrade", logindata.registerdata.strGrade);
						GlobalData.SetSharedData(LoginActivity.this, "taxcode",
								etTaxCode.getText().toString());

						// 这个里面存储着区域ID
						GlobalData.SetSharedData(LoginActivity.this, "areaid",
								Const.strAreaId);
						GlobalData.SetSharedData(LoginActivity.this,
								"companyid", logindata.registerdata.strCompanyId);
						GlobalData.SetSharedData(LoginActivity.this,
								"departyname", logindata.registerdata.strDepartMent);
						GlobalData.SetSharedData(LoginActivity.this,
								"departyphone", logindata.registerdata.strDepartPhone);
						GlobalData.SetSharedData(LoginActivity.this,"zhanguan_name",logindata.registerdata.strZhuanGuan);
						GlobalData.SetSharedData(LoginActivity.this,"zhanguan_phone",logindata.registerdata.strZhuanGuanPhone);
						GlobalData.SetSharedData(LoginActivity.this,"zhanguanyuan_id",logindata.registerdata.strZhuanGuanYuanId);

						if(logindata.registerdata.strRegGrade != null)
							GlobalData.SetSharedData(LoginActivity.this,"reggrade",logindata.registerdata.strRegGrade);

						// tmpArea_data is the area that areainfoHandler received before doLogin
						// ran; it is saved as JSON and also kept in Const.curArea_data.
						GlobalData.SetSharedData(LoginActivity.this,"areainfo",tmpArea_data.toJsonString());

						Const.curArea_data = tmpArea_data;

						// Mirrors the key reply values into Const statics for use within the
						// running process.
						Const.strUserPhone = strPhone;
						Const.strUserID = logindata.registerdata.strRetFlag;
						Const.strZhuanGuanYuanId = logindata.registerdata.strZhuanGuanYuanId;
						Const.strCompanyId = logindata.registerdata.strCompanyId;
						if(logindata.registerdata.strRegGrade != null)
							Const.strRegGrade = logindata.registerdata.strRegGrade;

						Toast.makeText(LoginActivity.this, "登录成功",
								Toast.LENGTH_LONG).show();

						//向所有界面通知。
						Intent myIntent = new Intent("com.guoshui.loginsuccess");
						sendBroadcast(myIntent);

						// Opens the main page, then finishes so that Back does not return to the
						// login screen.
						Intent intent = new Intent(LoginActivity.this,
								JinanMainPage.class);
						LoginActivity.this.startActivity(intent);

						LoginActivity.this.finish();
					}
					else
					{
						Toast.makeText(LoginActivity.this,
								"账号或密码错误,请重新登录！", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(LoginActivity.this, "登录失败,请重新登录！",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		etphone = (EditText) findViewById(R.id.userphone);
		etpassword = (EditText) findViewById(R.id.password);
		etTaxCode = (EditText) findViewById(R.id.usertaxcode);
		mySpinner = (Spinner) findViewById(R.id.areaspinner);
		Button btLogin = (Button) findViewById(R.id.registerbut);
		
		//不登录直接打开主界面。
		Button btn_force_open = (Button)findViewById(R.id.btn_force_open);
		// Opens the main page without logging in and without finishing this screen, so Back
		// returns here.
		btn_force_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(LoginActivity.this,JinanMainPage.class);
				LoginActivity.this.startActivity(myIntent);			
			}
		});
		//跳转到注册页面
		Button btn_reg = (Button)findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(LoginActivity.this,NewRegisterActivity.class);
				LoginActivity.this.startActivity(myIntent);
			}
		});

		// Serves the second path: LoginFunc posts what 0, and DownAreaData posts 2 and 3. Its
		// success branch also requires strGrade to be non-null. Unlike loginHandler, it does not
		// store the area info or open the main page; it only finishes.
		myHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					progressdialog.dismiss();
					bRetFlag = true;

					if (logindata.registerdata.strRetFlag != null)
					{
						if (logindata.registerdata.strRetFlag.equals("0"))
						{
							Toast.makeText(LoginActivity.this,
									"登录失败,请重新登录！", Toast.LENGTH_LONG).show();
						}
						else if (strPhone != null
								&& logindata.registerdata.strRetFlag != null
								&& logindata.registerdata.strGrade != null
								&& etTaxCode.getText().toString() != null)
						{
							GlobalData.SetSharedData(LoginActivity.this,
									"userphone", strPhone);
							GlobalData
									.SetSharedData(
											LoginActivity.this,
											"userid",
											logindata.registerdata.strRetFlag);
							GlobalData.SetSharedData(LoginActivity.this,
									"usergrade",
									logindata.registerdata.strGrade);
							GlobalData.SetSharedData(LoginActivity.this,
									"taxcode",
									 etTaxCode
									.getText().toString());

							// 这个里面存储着区域ID
							GlobalData.SetSharedData(LoginActivity.this,
									"areaid", Const.strAreaId);
							GlobalData.SetSharedData(LoginActivity.this,
									"companyid", logindata.registerdata.strCompanyId);
							GlobalData.SetSharedData(LoginActivity.this,
									"departyname", logindata.registerdata.strDepartMent);
							GlobalData.SetSharedData(LoginActivity.this,
									"departyphone", logindata.registerdata.strDepartPhone);
							GlobalData.SetSharedData(LoginActivity.this,"zhanguan_name",logindata.registerdata.strZhuanGuan);
							GlobalData.SetSharedData(LoginActivity.this,"zhanguan_phone",logindata.registerdata.strZhuanGuanPhone);
							GlobalData.SetSharedData(LoginActivity.this,"zhanguanyuan_id",logindata.registerdata.strZhuanGuanYuanId);

							if(logindata.registerdata.strRegGrade != null)
							GlobalData.SetSharedData(LoginActivity.this,"reggrade",logindata.registerdata.strRegGrade);

							Const.strUserPhone = strPhone;
							Const.strUserID = logindata.registerdata.strRetFlag;
							Const.strZhuanGuanYuanId = logindata.registerdata.strZhuanGuanYuanId;
							Const.strCompanyId = logindata.registerdata.strCompanyId;
							if(logindata.registerdata.strRegGrade != null)
							Const.strRegGrade = logindata.registerdata.strRegGrade;

							Toast.makeText(LoginActivity.this, "登录成功",
									Toast.LENGTH_LONG).show();

							//向所有界面通知。
							Intent myIntent = new Intent("com.guoshui.loginsuccess");
							sendBroadcast(myIntent);

							LoginActivity.this.finish();
						}
						else
						{
							Toast.makeText(LoginActivity.this,
									"账号或密码错误,请重新登录！", Toast.LENGTH_LONG)
									.show();
						}
					}
					else
					{
						Toast.makeText(LoginActivity.this, "登录失败,请重新登录！",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					progressdialog.dismiss();
					Toast.makeText(LoginActivity.this,
							"网络数据获取失败", Toast.LENGTH_LONG).show();
					break;
				// Rebuilds the spinner from getareaslist; an empty list leaves strTemps null, so
				// the loop is skipped and the spinner keeps its old adapter.
				case 3:
					progressdialog.dismiss();
					arrAreaList = new ArrayList<String>();
					String[] strTemps = null;
					if (getareaslist.areaslist != null)
					{
						if (getareaslist.areaslist.size() != 0)
							strTemps = new String[getareaslist.areaslist.size()];

						for (int i = 0; i < getareaslist.areaslist.size(); i++)
						{
							getAreasList subarea = getareaslist.areaslist
									.get(i);
							arrAreaList.add(subarea.strAreaName);
							strTemps[i] = subarea.strAreaName;
						}
						if (strTemps != null)
						{
							mySpinerAdapter = new ArrayAdapter<String>(
									LoginActivity.this,
									android.R.layout.simple_spinner_item,
									strTemps);
							mySpinerAdapter
									.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
							mySpinner.setAdapter(mySpinerAdapter);
						}
					}
					break;
				}
			}
		};
		btLogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				strPhone = etphone.getText().toString();
				strPwd = etpassword.getText().toString();
				strTaxCode = etTaxCode.getText().toString();
				// 手机、密码、税号都不为空时才查询区域信息
				if (strPhone.length() != 0 && strPwd.length() != 0 && strTaxCode.length() != 0)
				{
					doGetAreaInfoByTaxCode(strTaxCode);
				}
			}

		});
	}

	/**
	 * Builds the request on a worker thread. The password is sent as its MD5 hash unless it is
	 * empty, the type is "5", and the area id comes from Const as set by initUrls. runRegister
	 * blocks this thread, and message 0 then hands the filled logindata to loginHandler.
	 */
	protected void doLogin() {
		new Thread() {
			public void run() {
				logindata= new registerData();
				logindata.strCompanyName= "";
				logindata.strPhone= strPhone;
				if(!strPwd.equals(""))
					logindata.strPwd= Tools.MD5(strPwd);
				else
					logindata.strPwd= "";
				logindata.strTax= strTaxCode;
				logindata.strType= "5";
				logindata.strAreaId= Const.strAreaId;
				logindata.runRegister();
				loginHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Points the global server settings at the given area. The one aid becomes both the real and
	 * the working area id, and Const.initUrls then derives endpoints from BASE_URL. socketport
	 * must parse as a decimal int, or parseInt throws NumberFormatException before BASE_URL,
	 * real_areaid and initUrls are updated.
	 */
	protected void initUrls(single_area_data areaData) {
		Const.curArea_data = areaData;

		Const.strRealAreaId = areaData.aid;
		Const.strAreaId = areaData.aid;
		Const.SERVER_ADDR = areaData.socketip;
		Const.SERVER_PORT = Integer.parseInt(areaData.socketport);
		Const.BASE_URL = areaData.url;

		GlobalData.SetSharedData(LoginActivity.this, "real_areaid", Const.strRealAreaId);
		Const.initUrls();
	}

	private single_area_data tmpArea_data;
	/**
	 * Outcome is read from arg1, not from what. Value 0 carries the single_area_data in obj and
	 * continues to initUrls and doLogin with the dialog still showing. Value 1 dismisses the
	 * dialog and ends the attempt.
	 */
	private Handler areainfoHandler = new Handler(){
		public void handleMessage( Message msg )  {
			switch(msg.arg1)
			{
			case 0:
				//成功。
					tmpArea_data = new single_area_data();
					tmpArea_data = (single_area_data)msg.obj;
					//重新设置区域、URL之类的信息。
					initUrls(tmpArea_data);
					doLogin();
					break;
			case 1:
				//失败。
				if(progressdialog!=null)
				progressdialog.dismiss();
				Toast.makeText(LoginActivity.this,"登录信息获取失败，请确认您填写的企业税号是否正确及网络是否已经连接！",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据企业税号获取区域信息，并将区域相关的url更新
	 */
	protected void doGetAreaInfoByTaxCode(String taxcode) {
		
		// The dialog shown here stays up until areainfoHandler reports failure or loginHandler
		// handles the login reply.
		progressdialog= ProgressDialog.show(LoginActivity.this, "提示","正在处理数据....");
		
		get_areainfo_by_taxcode gabt = new get_areainfo_by_taxcode();
		gabt.tax_code = taxcode;
		// Messages posted to areainfoHandler are handled on the main thread, where that Handler
		// was created.
		gabt.dataHandler = areainfoHandler;
		gabt.RunDataAsync();
	}

	/**
	 * Takes the selected name's position in arrAreaList and reads the Const.gAreasRows row at that
	 * position, so both lists must share order. Unlike initUrls, it sets the real area id from the
	 * row's id and leaves strAreaId untouched.
	 */
	private void setGeneralInfo()
	{
		int nIndex = arrAreaList.indexOf(strAreaName);
		single_area_data subarea = Const.gAreasRows
				.get(nIndex);
		Const.strRealAreaId = subarea.id;
		Const.SERVER_ADDR = subarea.socketip;
		Const.SERVER_PORT = Integer
				.parseInt(subarea.socketport);
		Const.BASE_URL = subarea.url;
		GlobalData.SetSharedData(LoginActivity.this,
				"real_areaid", Const.strRealAreaId);
		Const.initUrls();
	}

	/**
	 * Fills the spinner from Const.gAreasRows and preselects the row whose id equals
	 * Const.strRealAreaId, which must be non-null; with no match it selects index 0. For example,
	 * rows with ids 3, 7 and 9 and strRealAreaId "7" select index 1.
	 */
	private void DisplayAreaList()
	{
		arrAreaList = new ArrayList<String>();
		int nIndex = 0;
		if (Const.gAreasRows != null)
		{
			String[] strTemps = null;
			if (Const.gAreasRows.size() != 0)
				strTemps = new String[Const.gAreasRows.size()];

			for (int i = 0; i < Const.gAreasRows.size(); i++)
			{
				single_area_data subarea = Const.gAreasRows
						.get(i);
				if (Const.strRealAreaId.equals(subarea.id))
				{
					nIndex = i;
				}
				arrAreaList.add(subarea.areaname);
				strTemps[i] = subarea.areaname;
			}
			if (strTemps != null)
			{
				mySpinerAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, strTemps);
				mySpinerAdapter
						.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				mySpinner.setAdapter(mySpinerAdapter);
			}
			mySpinner.setSelection(nIndex);
		}
	}

	/**
	 * Downloads the area list on a worker thread with get type "1" and posts 3 on success or 2 on
	 * failure to myHandler, which dismisses the dialog shown here.
	 */
	private void DownAreaData()
	{
		progressdialog = ProgressDialog.show(LoginActivity.this, "提示",
				"正在处理数据....");
		new Thread()
		{
			public void run()
			{
				getareaslist = new getAreasList();
				getareaslist.strGetType = "1";
				boolean bRet = getareaslist.getAreas();
				if (!bRet)
				{
					myHandler.sendEmptyMessage(2);
				}
				else
				{
					myHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Sends the same login request as doLogin but reports to myHandler. It reads the tax code and
	 * spinner selection on the worker thread rather than using the values captured at click time.
	 */
	private void LoginFunc()
	{
		progressdialog = ProgressDialog.show(LoginActivity.this, "请稍等片刻",
				"正在获取信息......", true);

		new Thread()
		{
			public void run()
			{
				logindata = new registerData();
				logindata.strCompanyName = "";
				logindata.strPhone = strPhone;
				if (!strPwd.equals(""))
					logindata.strPwd = Tools.MD5(strPwd);
				else
					logindata.strPwd = "";
				logindata.strTax = etTaxCode.getText().toString();
				logindata.strType = "5";

				if (mySpinner.getSelectedItem() != null)
					strAreaName = mySpinner.getSelectedItem().toString();

				// Uses Const.strAreaId when a name is present; otherwise area "1" is written to
				// both the request and Const.
				if (strAreaName != null)
				{
					logindata.strAreaId = Const.strAreaId;
				}
				else
				{
					logindata.strAreaId = "1";
					Const.strAreaId = "1";
				}

				logindata.runRegister();
				// Posted only after runRegister returns, so myHandler sees a fully filled
				// logindata.
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}

}
