/*
 * Submits the user's question on a background thread and reports the outcome. On click, the
 * caption and question are checked and all four inputs are copied into fields. SendDataThread then
 * shows a progress dialog and runs SendData on a new thread. SendData posts the note, reads its
 * status back and sends one message to myHandler. The handler closes the dialog, re-enables
 * submitting, and either finishes the screen or shows the failure. bRetFlag blocks a second
 * submission while one is still running.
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
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.getWriteNoteData;
import com.renvora.xml.GetGeneralListData;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我要咨询: the user writes a question (subject, text, name, phone) and posts it. The note id the
 * server returns is kept in Const.strWriteNoteId and the stored note is read back with
 * getWriteNoteData to report its status.
 */
public class WriteNoteActivity extends Activity {
	private EditText etName;
	private EditText etPhone;
	private EditText etCaption;
	private EditText etQuestion;
	private ProgressDialog progressdialog;
	private Handler myHandler;
	/**
	 * True while no submission is running; cleared on click and set back by the handler.
	 */
	private boolean bRetFlag = true;
	private String strName;
	private String strPhone;
	private String strCaption;
	private String strQuestion;

	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.writenoteactivity);
		((TextView) findViewById(R.id.apptitle)).setText("我要咨询");
		etName = (EditText) findViewById(R.id.comnotename);
		etPhone = (EditText) findViewById(R.id.comnotephone);
		etCaption = (EditText) findViewById(R.id.questioncap);
		etQuestion = (EditText) findViewById(R.id.question);
		// The phone field is prefilled from the saved user phone and can still be edited.
		etPhone.setText(Const.strUserPhone);

		Button butcommit = (Button) findViewById(R.id.commitnotebut);
		butcommit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The inputs are read here on the UI thread, so the worker thread uses these
				// fields and never touches the views.
				strName = etName.getText().toString();
				strPhone = etPhone.getText().toString();
				strCaption = etCaption.getText().toString();
				strQuestion = etQuestion.getText().toString();
				// Trimming is used only for this check; the untrimmed text is sent, so "  " is
				// rejected but " a " is sent as " a ".
				if (strCaption.trim().length() == 0)
				{
					Toast.makeText(WriteNoteActivity.this, "请填写咨询主题", Toast.LENGTH_LONG).show();
					return;
				}
				if (strQuestion.trim().length() == 0)
				{
					Toast.makeText(WriteNoteActivity.this, "请填写咨询内容", Toast.LENGTH_LONG).show();
					return;
				}
				// Ignores further taps until the handler resets the flag.
				if (bRetFlag)
				{
					bRetFlag = false;
					SendDataThread();
				}
			}
		});

		// 0: posted, obj is the status read back (may be null); 1: not posted.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// progressdialog is assigned before the thread starts, so it already exists when
				// any message arrives.
				progressdialog.dismiss();
				bRetFlag = true;
				switch (msg.what)
				{
				case 0:
					String strStatus = (String) msg.obj;
					String strHint = "您的咨询已提交";
					if (strStatus != null && strStatus.length() > 0)
						strHint += "，当前状态：" + strStatus;
					Toast.makeText(WriteNoteActivity.this, strHint, Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					Toast.makeText(WriteNoteActivity.this, "咨询提交失败，请确认网络是否已经连接", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	private void SendDataThread()
	{
		// Shown on the UI thread before the worker starts.
		progressdialog = ProgressDialog.show(this, "提示", "正在上传数据，请稍等.....");
		new Thread() {
			public void run() {
				SendData();
			}
		}.start();
	}

	/**
	 * Runs on the worker thread and posts exactly one message to myHandler.
	 */
	private void SendData()
	{
		// Set before the instance is created, because optString is static and other screens also
		// change it.
		GetGeneralListData.optString = "nsr_post_writenote";
		GetGeneralListData writenote = new GetGeneralListData();
		HashMap<String, String> sendArrList = new HashMap<String, String>();
		sendArrList.put("advice_caption", strCaption);
		sendArrList.put("content", strQuestion);
		sendArrList.put("user_name", strName);
		sendArrList.put("user_phone", strPhone);
		writenote.sendArrList = sendArrList;
		ArrayList<String> RevFieldNameArrList = new ArrayList<String>();
		RevFieldNameArrList.add("writenoteid");
		writenote.RevFieldNameArrList = RevFieldNameArrList;

		String strNoteId = "";
		// RunData's result is read straight from retRows on this worker thread; only the first
		// row's "writenoteid" is used.
		if (writenote.RunData() && writenote.retRows.size() > 0)
			strNoteId = writenote.retRows.get(0).get("writenoteid");
		// A failed request, no rows, or a null or empty id all count as not posted, and nothing is
		// stored.
		if (strNoteId == null || strNoteId.length() == 0)
		{
			myHandler.sendEmptyMessage(1);
			return;
		}
		Const.strWriteNoteId = strNoteId;

		getWriteNoteData notedata = new getWriteNoteData();
		notedata.strWriteNoteId = strNoteId;
		String strStatus = null;
		// If reading the status fails, the note still counts as posted: the status stays null and
		// the plain hint is shown.
		if (notedata.runGetData(0) && notedata.getdata != null)
			strStatus = notedata.getdata.strCheck;
		// what is 0 and obj is the status string, matching the handler's case 0.
		myHandler.sendMessage(myHandler.obtainMessage(0, strStatus));
	}
}
