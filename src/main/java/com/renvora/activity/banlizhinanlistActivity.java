/*
 * Shows the content entries of one catalogue node as a paged pull-to-refresh list, and tapping an
 * entry opens a reading page for it. The node is identified by the id and title passed in the
 * launching intent. Each trigger sets the page and the refresh flag, getContentList sends the
 * request with the node id, and getlistHandler merges the reply into the list the adapter
 * displays.
 */
package com.renvora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvora.adapters.List_item_diaocha;
import com.renvora.data.Const;
import com.renvora.data2.Jsonbanlizhinan;
import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

//办理指南列表
public class banlizhinanlistActivity extends Activity {

	private PullToRefreshListView listView;
	private List_item_diaocha flaAdapter;
	private ArrayList<HashMap<String, Object>> datalist;
	private String strCurrentPage = "1";
	public String strCommandUrl = "";
	private String id; //上一层列表传入的ID值
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.banliitemactivity1);
		TextView tvtitle = (TextView) findViewById(R.id.apptitle);
		Bundle extras =getIntent().getExtras();
		// Both id and name are read from the extras, so this screen expects to be started with
		// them. The id is reused by every later page request.
		id = extras.getString("id");
		tvtitle.setText(extras.getString("name"));
		listView = (PullToRefreshListView) findViewById(R.id.lvworkingitems);// 填充的列表

		
		datalist = new ArrayList<HashMap<String, Object>>();
		flaAdapter = new List_item_diaocha(this, datalist);
		
		getContentList();
		prepareListView();
	
	}

	private void prepareListView() {

		listView.setAdapter(flaAdapter);

		listView.setOnGetNextPage(new OnGetNextPage() {

			@Override
			public boolean OnGetNextPage(int currentPage, int nextPage,
					int itemsPerPage, int totalCount) {
				isRefresh = false;
				strCurrentPage = String.valueOf(nextPage);
				getContentList();
				return false;
			}

		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				strCurrentPage = "1";
				getContentList();
			}

		});

		/* 点选单个菜单时开启相应的表单操作表单 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Positions count from 1 here: position 1 opens the first row, and position 0
				// matches nothing.
				for (int x = 1; x <= datalist.size(); x++) {
					if (position == x) {
						HashMap<String, Object> hash = datalist.get(x - 1);
						String id = (String)hash.get("id");

						String selectUrl = "";
						// The read link is the Const base plus a query holding the row id, so id
						// 42 gives base + "?id=42".
						selectUrl = selectUrl + Const.FaGui_READ_URL + "?id=" + id;

						Tools.openUrl(banlizhinanlistActivity.this, selectUrl);
					}
				}
			}
		});
	}
	
	private void getContentList() {

		Jsonbanlizhinan js = new Jsonbanlizhinan("get_content_list");
		js.dataHandler = getlistHandler;
		js.currentPage = strCurrentPage;
		// Unlike the top level, this request carries the parent node id, so every page stays
		// within the same node.
		js.id = id;
		js.RunDataAsync();
	}
	private Handler getlistHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> tmpdata = new ArrayList<HashMap<String, Object>>();
			if (msg.arg1 == 0) {
				// Clearing only on refresh makes page 1 replace the old rows, while later pages
				// append to them.
				if (isRefresh) {
					datalist.clear();
				}
				tmpdata = (ArrayList<HashMap<String, Object>>) msg.obj;
				datalist.addAll(tmpdata);
			} else {
				Tools.ShowToast(banlizhinanlistActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}
			listView.dataComplate(tmpdata.size(), 0);
			flaAdapter.notifyDataSetChanged();
		}
	};
}
