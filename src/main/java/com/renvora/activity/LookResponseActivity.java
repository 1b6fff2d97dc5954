/*
 * DownData sets up a GetGeneralListData with the operation name, the six fields to read and
 * getlistHandler. An answer with arg1 0 carries the rows in obj; the handler replaces datalist and
 * rebuilds the list. The click handler fills the detail pane from the same datalist positions. The
 * list and the detail ScrollView are shown one at a time, and onBackPressed swaps back to the list
 * before leaving.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.renvora.xml.GetGeneralListData;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的咨询: the user's questions with their status; a tap shows the question and the bureau's
 * answer in the detail pane, and Back returns to the list.
 */
public class LookResponseActivity extends Activity {
	private ListView mylistview;
	private View detailView;
	private ProgressDialog progressdialog;
	private ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();

	/**
	 * Built with the activity, so it is bound to the thread that constructs the activity and its
	 * messages are handled there.
	 */
	private Handler getlistHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelable, so the user may have closed it already; dismissing it
			// again is harmless.
			if (progressdialog != null)
				progressdialog.dismiss();
			// Any nonzero arg1 is a failure, and datalist keeps its earlier rows.
			if (msg.arg1 == 0)
			{
				// obj must be a list of String maps keyed by the requested field names.
				datalist = (ArrayList<HashMap<String, String>>) msg.obj;
				DisplayList();
				if (datalist.size() == 0)
					Toast.makeText(LookResponseActivity.this, "您还没有提交过咨询", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(LookResponseActivity.this, "数据获取不成功，请确认网络是否已经连接", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookrespinfoactivity);
		((TextView) findViewById(R.id.apptitle)).setText("我的咨询");
		mylistview = (ListView) findViewById(android.R.id.list);
		detailView = findViewById(R.id.ScrollView);

		mylistview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row positions match datalist, because DisplayList builds one row per entry in
				// the same order.
				DisplayDetail(datalist.get(position));
			}
		});

		DownData();
	}

	private void DisplayList()
	{
		ArrayList<HashMap<String, Object>> arrList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < datalist.size(); i++)
		{
			HashMap<String, String> note = datalist.get(i);
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("title", note.get("advice_caption"));
			item.put("date", note.get("date"));
			item.put("status", note.get("shenpistatus"));
			item.put("id", "编号：" + note.get("writenoteid"));
			arrList.add(item);
		}
		// The approval status is bound to the lookcode view, and the numbered id to
		// lookresponseid.
		SimpleAdapter myAdapter = new SimpleAdapter(this, arrList, R.layout.lookresponseitem,
				new String[]{"title", "date", "status", "id"},
				new int[]{R.id.looktitle, R.id.lookdate, R.id.lookcode, R.id.lookresponseid});
		mylistview.setAdapter(myAdapter);
	}

	private void DisplayDetail(HashMap<String, String> note)
	{
		((TextView) findViewById(R.id.lookresptitlem)).setText(note.get("advice_caption"));
		((TextView) findViewById(R.id.lookrespdatem)).setText(note.get("date"));
		((TextView) findViewById(R.id.lookstatusm)).setText(note.get("shenpistatus"));
		((TextView) findViewById(R.id.lookrespquestsm)).setText(note.get("content"));
		String strResponse = note.get("response");
		// A missing or empty answer shows "暂无答复".
		if (strResponse == null || strResponse.length() == 0)
			strResponse = "暂无答复";
		((TextView) findViewById(R.id.lookrespcontentm)).setText(strResponse);
		mylistview.setVisibility(View.GONE);
		detailView.setVisibility(View.VISIBLE);
		// Scrolls back to the top so a newly opened detail does not keep the last scroll offset.
		detailView.scrollTo(0, 0);
	}

	@Override
	public void onBackPressed()
	{
		// With the detail open, Back returns to the list instead of closing the screen.
		if (detailView.getVisibility() == View.VISIBLE)
		{
			detailView.setVisibility(View.GONE);
			mylistview.setVisibility(View.VISIBLE);
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void DownData()
	{
		// The last two arguments make the dialog indeterminate and cancelable.
		progressdialog = ProgressDialog.show(this, "数据下载", "正在进行数据下载.....", true, true);
		// optString is static, so this operation name is set on the class for every
		// GetGeneralListData, not just this one.
		GetGeneralListData.optString = "nsr_get_writenote_list";
		GetGeneralListData notelist = new GetGeneralListData();
		ArrayList<String> RevFieldNameArrList = new ArrayList<String>();
		RevFieldNameArrList.add("writenoteid");
		RevFieldNameArrList.add("advice_caption");
		RevFieldNameArrList.add("content");
		RevFieldNameArrList.add("date");
		RevFieldNameArrList.add("shenpistatus");
		// These names become the map keys read in DisplayList and DisplayDetail.
		RevFieldNameArrList.add("response");
		notelist.RevFieldNameArrList = RevFieldNameArrList;
		notelist.dataHandler = getlistHandler;
		notelist.RunDataAsync();
	}
}
