/*
 * Lists the second-level catalogue under the node id passed in the intent, with paging,
 * pull-to-refresh and a keyword search, and opens the content list for a tapped row. Browsing and
 * searching share one handler and one row list, and isSearching decides which request a refresh or
 * next-page call repeats. A search resets to page 1 with isRefresh set, so its first reply
 * replaces the browsed rows. Later pages of the same keyword append.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvora.adapters.List_item_diaocha;
import com.renvora.data2.Jsonbanlizhinan;
import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class shuiwudengjiActivity extends Activity { // 涉税管理

	private PullToRefreshListView listView;
	private List_item_diaocha flaAdapter;
	private ArrayList<HashMap<String, Object>> datalist;
	private String strCurrentPage = "1";
	private String strcatalogid = "";
	public String strCommandUrl = "";
	private boolean isRefresh;
	private Button btn_search; //搜索按钮
	private EditText edt_keyword; // 关键字
	private String id; //第一层异步返回的ID值
	private String strtitle = "";
	/**
	 * Once a search has run this stays true, so later refreshes and page loads keep using whatever
	 * is currently in the keyword box.
	 */
	private boolean isSearching = false;
	private HashMap<String, Object> sendArrList;
	private ArrayList<String> RevFieldNameArrList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.shuiwudengjiactivity);
		TextView tvtitle = (TextView) findViewById(R.id.apptitle);
		Bundle extras =getIntent().getExtras();
		id = extras.getString("id");
		listView = (PullToRefreshListView) findViewById(R.id.capimageslistview);
		
		datalist = new ArrayList<HashMap<String, Object>>();
		flaAdapter = new List_item_diaocha(this, datalist);
		edt_keyword = (EditText) findViewById(R.id.edt_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		tvtitle.setText(extras.getString("name"));
		getCatalogList();
		prepareListView();
		prepareSearchInfo();
	}

	private void prepareListView() {
		

		listView.setAdapter(flaAdapter);

		listView.setOnGetNextPage(new OnGetNextPage() {

			@Override
			public boolean OnGetNextPage(int currentPage, int nextPage,
					int itemsPerPage, int totalCount) {
				isRefresh = false;
				strCurrentPage = String.valueOf(nextPage);
				// The page number is set before the request is chosen, so either path asks for
				// nextPage.
				if (isSearching)
					searchCatalogs();
				else
					getCatalogList();
				return false;
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				strCurrentPage = "1";
				// Cached row views are dropped before page 1 is reloaded, alongside the list clear
				// done in the handler.
				flaAdapter.clearCacheViews();
				if (isSearching)
					searchCatalogs();
				else
					getCatalogList();
			}

		});

		/* 点选单个菜单时开启相应的表单操作表单 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Position p opens datalist index p - 1; position 0 opens nothing.
				for (int x = 1; x <= datalist.size(); x++) {
					if (position == x) {
						HashMap<String, Object> hash = datalist.get(x - 1);

						String id = (String)hash.get("id");
						String name = (String)hash.get("name");
						
						Intent intent = new Intent();
						// The tapped row's id and name become the extras that the content list
						// screen reads in its onCreate.
						intent.setClass(shuiwudengjiActivity.this, banlizhinanlistActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("name", name);
						startActivity(intent);
						
					}
				}
			}
		});
	}
	private void getCatalogList() {
		Jsonbanlizhinan js = new Jsonbanlizhinan("get_second_catalog");
		js.dataHandler = getlistHandler;
		js.currentPage = strCurrentPage;
		js.id = id;
		js.RunDataAsync();
	}

	private Handler getlistHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> tmpdata = new ArrayList<HashMap<String, Object>>();
			// A failure leaves the current rows untouched and reports zero new rows to the list.
			if (msg.arg1 == 0) {
				if (isRefresh) {
					datalist.clear();
				}
				tmpdata = (ArrayList<HashMap<String, Object>>) msg.obj;
				datalist.addAll(tmpdata);
			} else {
				Tools.ShowToast(shuiwudengjiActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}
			listView.dataComplate(tmpdata.size(), 0);
			flaAdapter.notifyDataSetChanged();
		}
	};
	
	private void prepareSearchInfo() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty keyword does nothing and leaves browse or search mode as it was. For
				// example, pressing the button with an empty box after a search keeps paging that
				// earlier search.
				if (!edt_keyword.getText().toString().equals("")) {
					isSearching = true;
					isRefresh = true;
					strCurrentPage = "1";
					searchCatalogs();
				}
			}
		});
	}
	protected void searchCatalogs() {
		// 传递用户输入的参数
		String strKey = edt_keyword.getText().toString();
		// Search uses the same command as browsing and adds the keyword, so its replies come in
		// the row format the shared handler expects.
		Jsonbanlizhinan js = new Jsonbanlizhinan("get_second_catalog");
		js.currentPage = strCurrentPage;
		js.keyword = strKey;
		js.id = id;
		js.dataHandler = getlistHandler;
		js.RunDataAsync();
	}


	
	
}
