package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data.registerData;
import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;

/**
 * 修改密码: the logged-in user's change of password (extra type "modify"). The old password is
 * checked with a login request (registerData type "5"), then the new one is posted (type "2").
 * The profile that LoginActivity stored stays as it is: only the password changes.
 */
public class RegisterActivity extends Activity
{
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etNewPwdAgain;
	private ProgressDialog progressdialog;
	private String strPhone;
	private String strTaxCode;
	private String strOldPwd;
	private String strNewPwd;

	// 0: changed; 1: old password refused; 2: no usable reply.
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressdialog != null)
				progressdialog.dismiss();

			switch (msg.what)
			{
			case 0:
				Toast.makeText(RegisterActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				Toast.makeText(RegisterActivity.this, "原密码错误，请重新输入！", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(RegisterActivity.this, "密码修改失败，请确认网络是否已经连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		// The account is read where LoginActivity stored it; a restart does not restore
		// Const.strUserPhone.
		strPhone = (String) GlobalData.getSharedData(this, "userphone");
		strTaxCode = (String) GlobalData.getSharedData(this, "taxcode");

		((TextView) findViewById(R.id.apptitle)).setText("修改密码");
		((TextView) findViewById(R.id.hasloginaccount)).setText("登录账户：" + strPhone);
		etOldPwd = (EditText) findViewById(R.id.password);
		etNewPwd = (EditText) findViewById(R.id.newpawssword);
		etNewPwdAgain = (EditText) findViewById(R.id.editText1);

		Button butCommit = (Button) findViewById(R.id.registerbut);
		butCommit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				strOldPwd = etOldPwd.getText().toString();
				strNewPwd = etNewPwd.getText().toString();
				if (strOldPwd.length() == 0)
				{
					Toast.makeText(RegisterActivity.this, "请输入原密码", Toast.LENGTH_LONG).show();
					return;
				}
				if (strNewPwd.length() == 0)
				{
					Toast.makeText(RegisterActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
					return;
				}
				if (!strNewPwd.equals(etNewPwdAgain.getText().toString()))
				{
					Toast.makeText(RegisterActivity.this, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
					return;
				}
				ModifyThread();
			}
		});
	}

	private void ModifyThread()
	{
		progressdialog = ProgressDialog.show(this, "提示", "正在处理数据....");
		new Thread()
		{
			public void run()
			{
				// The old password is checked the way LoginActivity logs in.
				registerData checkdata = NewRequest("5", strOldPwd);
				checkdata.runRegister();
				// Read as LoginActivity reads a login: no user id is a wrong password, "0" a failed login.
				String strFlag = checkdata.registerdata.strRetFlag;
				if (strFlag == null || strFlag.equals("0"))
				{
					myHandler.sendEmptyMessage(2);
					return;
				}
				if (strFlag.equals(""))
				{
					myHandler.sendEmptyMessage(1);
					return;
				}

				registerData modifydata = NewRequest("2", strNewPwd);
				modifydata.runRegister();
				strFlag = modifydata.registerdata.strRetFlag;
				if (strFlag == null || strFlag.equals("") || strFlag.equals("0"))
					myHandler.sendEmptyMessage(2);
				else
					myHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private registerData NewRequest(String strType, String strPwd)
	{
		registerData data = new registerData();
		data.strCompanyName = "";
		data.strPhone = strPhone;
		data.strPwd = Tools.MD5(strPwd);
		data.strTax = strTaxCode;
		data.strType = strType;
		// The area id LoginActivity sent; splash restores it only into strRealAreaId.
		data.strAreaId = Const.strRealAreaId;
		return data;
	}
}
