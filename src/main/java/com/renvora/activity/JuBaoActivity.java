/*
 * The commit button checks the form, fills a TouShuData from it and runs its upload on a worker
 * thread. The worker then posts message 0 to myHandler. On the UI thread, the handler reads
 * toushu.toushudata.strRetFlag and either opens the confirmation page and finishes, or shows a
 * failure toast. The button stays disabled from the start of an upload until its answer arrives.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.TouShuData;
import com.fennenor.nguoshui.R;

/**
 * 投诉举报: the user writes a complaint, real-name (with a contact phone) or anonymous, and
 * submits it; once the server accepts it the complaint page (toushucommitActivity) opens.
 */
public class JuBaoActivity extends Activity {
	private EditText etContent;// 投诉内容
	private EditText etPhone;// 联系电话
	private RadioGroup rgType;// 实名/匿名
	private Button butCommit;
	private ProgressDialog progressdialog;
	private Handler myHandler;
	private TouShuData toushu;

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toushuactivity);

		String strTitle = getIntent().getStringExtra("title");
		if (strTitle == null)
			strTitle = "投诉举报";
		((TextView) findViewById(R.id.apptitle)).setText(strTitle);

		etContent = (EditText) findViewById(R.id.toushucontent);
		etPhone = (EditText) findViewById(R.id.toushuphone);
		rgType = (RadioGroup) findViewById(R.id.jubaoradioGroup);
		butCommit = (Button) findViewById(R.id.toushucommit);

		butCommit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (etContent.getText().toString().trim().equals("")) {
					Toast.makeText(JuBaoActivity.this, "请填写投诉内容", Toast.LENGTH_LONG).show();
					return;
				}
				// 实名举报需留下联系电话
				if (isShiMing() && etPhone.getText().toString().trim().equals("")) {
					Toast.makeText(JuBaoActivity.this, "实名举报请填写联系电话", Toast.LENGTH_LONG).show();
					return;
				}
				CommitTouShuThread();
			}
		});

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressdialog.dismiss();
					// Re-enabled before the result is read, so a failed submit can be retried.
					butCommit.setEnabled(true);
					// Only "1" counts as accepted.
					if (toushu.toushudata.strRetFlag.equals("1")) {
						startActivity(new Intent(JuBaoActivity.this, toushucommitActivity.class));
						finish();
					} else {
						Toast.makeText(JuBaoActivity.this, "提交失败，请检查网络是否正确连接", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
	}

	private boolean isShiMing() {
		// Any state but the anonymous button counts as real-name, including no selection (-1).
		return rgType.getCheckedRadioButtonId() != R.id.radioniming;
	}

	private void CommitTouShuThread() {
		butCommit.setEnabled(false);
		progressdialog = ProgressDialog.show(this, "提示", "正在上传数据，请稍等.....");

		toushu = new TouShuData();
		if (isShiMing()) {
			toushu.strType = "shiming";
			toushu.strUserId = Const.strUserID;
		} else {
			// 匿名举报不带用户
			toushu.strType = "niming";
			// An anonymous complaint sends user id "0"; a typed phone is still sent.
			toushu.strUserId = "0";
		}
		toushu.strPhone = etPhone.getText().toString().trim();
		toushu.strContent = etContent.getText().toString().trim();

		new Thread() {
			public void run() {
				toushu.runTouShu();
				// Always posts 0; success or failure is decided only from strRetFlag in the
				// handler.
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
