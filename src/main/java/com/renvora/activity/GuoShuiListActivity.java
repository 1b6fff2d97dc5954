/*
 * Reads the type and datatype extras, falls back to a class for the two known types, and starts a
 * background getNoteInfo download. The worker thread stores its getNoteInfo in getnoteinfo and
 * posts 0 or 10 to myHandler. The handler dismisses the progress dialog and either builds the list
 * or shows a failure toast. The rows and the click handler both index getnoteinfo.arrList, so a
 * row's position is its note's position.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.getNoteInfo;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Topic lists (营改增专题, 我的办税, 公告) chosen by the "type" extra: the titles of the notes of
 * one message class, each opening its page in NoteActivity. The class is the "datatype" extra
 * when given, else the one that belongs to the type.
 */
public class GuoShuiListActivity extends Activity {
	private ListView mylistview = null;
	private Handler myHandler = null;
	private ProgressDialog progressdialog = null;
	private String strType = "";
	private String strDataType = null;
	private getNoteInfo getnoteinfo = null;

	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listinfoactivity);
		mylistview = (ListView) findViewById(R.id.listcontent);

		// Created on the UI thread in onCreate, so handleMessage runs there. progressdialog is
		// already set, because DownData shows it before starting the thread.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressdialog.dismiss();
				switch (msg.what)
				{
				case 0:
					DisplayList();
					break;
				case 10:
					Toast.makeText(GuoShuiListActivity.this, "数据处理失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		Intent myIntent = this.getIntent();
		if (myIntent.getExtras() != null)
		{
			strType = myIntent.getExtras().getString("type");
			strDataType = myIntent.getExtras().getString("datatype");
		}
		// getString gives null when the key is absent; "" keeps the equals calls below from
		// throwing.
		if (strType == null)
			strType = "";
		if (strDataType == null)
		{
			if (strType.equals("营改增专题"))
				strDataType = "ygz";
			else if (strType.equals("我的办税"))
				strDataType = "wdbs";
		}
		((TextView) findViewById(R.id.apptitle)).setText(strType);

		// Any other type without a datatype extra leaves strDataType null. Then nothing is
		// downloaded, and only the title is shown.
		if (strDataType != null)
			DownData();
	}

	private void DisplayList()
	{
		ArrayList<HashMap<String, Object>> arrList = new ArrayList<HashMap<String, Object>>();
		// Each row map carries only the title; the URL stays in getnoteinfo and is read back by
		// position on click.
		for (int i = 0; i < getnoteinfo.arrList.size(); i++)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("title", getnoteinfo.arrList.get(i).strTitle);
			arrList.add(item);
		}
		SimpleAdapter myAdapterList = new SimpleAdapter(this, arrList, R.layout.guoshuilistitem,
				new String[]{"title"}, new int[]{R.id.tvguoshuiitem});
		mylistview.setAdapter(myAdapterList);
		mylistview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				getNoteInfo subNote = getnoteinfo.arrList.get(position);
				// As in ListInfoActivity, only rows with a web address open.
				if (subNote.strUrl.indexOf("http") >= 0)
				{
					Intent subIntent = new Intent(GuoShuiListActivity.this, NoteActivity.class);
					subIntent.putExtra("url", subNote.strUrl);
					// An empty urltype is passed to NoteActivity for these pages.
					subIntent.putExtra("urltype", "");
					startActivity(subIntent);
				}
			}
		});
	}

	private void DownData()
	{
		progressdialog = ProgressDialog.show(this, "数据下载", "正在进行数据下载.....");
		new Thread() {
			public void run() {
				getNoteInfo noteinfo = new getNoteInfo();
				noteinfo.strMsgClass = strDataType;
				boolean bRet = noteinfo.runNoteInfo();
				// Stored before the message is sent, so the handler reads the new list.
				// DisplayList runs only on message 0, so a failed download's list is never shown.
				getnoteinfo = noteinfo;
				if (bRet)
					myHandler.sendEmptyMessage(0);
				else
					myHandler.sendEmptyMessage(10);
			}
		}.start();
	}
}
