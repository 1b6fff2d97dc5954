/*
 * The commit button checks that each of the four RadioGroups has a selection. CommitDataThread
 * then copies the chosen button texts and the comment into a sendMydDcData and runs RunData on a
 * worker thread. Its boolean result reaches myHandler as 0 (thank the user and close) or 1
 * (re-enable the button and show a failure toast).
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.xml.sendMydDcData;
import com.fennenor.nguoshui.R;

/**
 * 满意度调查: the user rates four aspects of the tax office's work (依法行政, 工作效率, 服务态度,
 * 廉洁自律) on four grades, may add a comment, and submits the survey to the server.
 */
public class MydDcActivity extends Activity {
	private RadioGroup rgYfxz;// 依法行政
	private RadioGroup rgGzxl;// 工作效率
	private RadioGroup rgFwtd;// 服务态度
	private RadioGroup rgLjzl;// 廉洁自律
	private EditText etContent;
	private Button butCommit;
	private ProgressDialog progressdialog;
	private Handler myHandler;
	private sendMydDcData myddata;

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myddcactivity);

		String strTitle = getIntent().getStringExtra("title");
		if (strTitle == null)
			strTitle = "满意度调查";
		((TextView) findViewById(R.id.apptitle)).setText(strTitle);

		rgYfxz = (RadioGroup) findViewById(R.id.mdyfmpingfen1);
		rgGzxl = (RadioGroup) findViewById(R.id.mdyfmpingfen2);
		rgFwtd = (RadioGroup) findViewById(R.id.mdyfmpingfen3);
		rgLjzl = (RadioGroup) findViewById(R.id.mdyfmpingfen4);
		etContent = (EditText) findViewById(R.id.advicecontent);
		butCommit = (Button) findViewById(R.id.commitbutton);

		butCommit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when the group has no selection.
				if (rgYfxz.getCheckedRadioButtonId() == -1 || rgGzxl.getCheckedRadioButtonId() == -1
						|| rgFwtd.getCheckedRadioButtonId() == -1 || rgLjzl.getCheckedRadioButtonId() == -1) {
					Toast.makeText(MydDcActivity.this, "请对每一项做出评价", Toast.LENGTH_LONG).show();
					return;
				}
				CommitDataThread();
			}
		});

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressdialog.dismiss();
					Toast.makeText(MydDcActivity.this, "感谢您参与满意度调查！", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					progressdialog.dismiss();
					butCommit.setEnabled(true);
					Toast.makeText(MydDcActivity.this, "提交失败，请检查网络是否正确连接", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	// 选中的评价，按显示的文字上传
	private String getPingJia(RadioGroup rg) {
		// Called only after the check above, so a button is always checked. The visible text is
		// what gets sent, so relabelling a button changes the uploaded grade.
		RadioButton rb = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
		return rb.getText().toString();
	}

	private void CommitDataThread() {
		// Stays disabled on success, because the screen then finishes.
		butCommit.setEnabled(false);
		progressdialog = ProgressDialog.show(this, "数据处理", "正在进行数据处理，请稍等......");

		myddata = new sendMydDcData();
		myddata.stryfxz = getPingJia(rgYfxz);
		myddata.strgzxl = getPingJia(rgGzxl);
		myddata.strfwtd = getPingJia(rgFwtd);
		myddata.strljzl = getPingJia(rgLjzl);
		// Sent untrimmed and may be empty.
		myddata.strContent = etContent.getText().toString();

		new Thread() {
			public void run() {
				if (myddata.RunData())
					myHandler.sendEmptyMessage(0);
				else
					myHandler.sendEmptyMessage(1);
			}
		}.start();
	}
}
