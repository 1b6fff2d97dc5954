/*
 * Shows the top level of a paged guide catalogue in a pull-to-refresh list and opens the next
 * level for a tapped row. onCreate builds an empty row list shared with the adapter, requests page
 * 1 and wires up the list. First load, refresh and next page all go through getCatalogList, and
 * the asynchronous result arrives in getlistHandler. The handler either replaces or extends the
 * shared list depending on isRefresh, so each trigger must set isRefresh and strCurrentPage before
 * it requests.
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
import android.widget.TextView;

import com.renvora.adapters.List_item_diaocha;
import com.renvora.data2.Jsonbanlizhinan;
import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

//办理指南
public class banlizhinanActivity extends Activity {

	private PullToRefreshListView listView;
	private List_item_diaocha flaAdapter;
	private ArrayList<HashMap<String, Object>> datalist;
	/**
	 * Page number sent with each request, kept as text; refresh resets it to "1".
	 */
	private String strCurrentPage = "1";
	public String strCommandUrl = "";
	/**
	 * True when the next result should replace the rows rather than be appended. It starts false,
	 * which does no harm on the first load because the list is still empty.
	 */
	private boolean isRefresh;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.banliitemactivity1);
		
		TextView tvtitle = (TextView) findViewById(R.id.apptitle);
		listView = (PullToRefreshListView) findViewById(R.id.lvworkingitems);// 填充的列表
		tvtitle.setText("办理指南");
	

		// 填充数据
		datalist = new ArrayList<HashMap<String, Object>>();
		flaAdapter = new List_item_diaocha(this, datalist);
		getCatalogList();

		prepareListView();

	}

	private void prepareListView() {

		listView.setAdapter(flaAdapter);
		listView.setOnGetNextPage(new OnGetNextPage() {

			@Override
			public boolean OnGetNextPage(int currentPage, int nextPage,
					int itemsPerPage, int totalCount) {
				isRefresh = false;
				// Later pages append: nextPage 2 keeps page 1's rows and adds page 2's after them.
				strCurrentPage = String.valueOf(nextPage);
				getCatalogList();
				return false;
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				strCurrentPage = "1";
				getCatalogList();
			}

		});

		/* 点选单个菜单时开启相应的表单操作表单 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Row positions are matched one-based against the data, so position 3 opens
				// datalist index 2. Position 0, or any position beyond the row count, opens
				// nothing.
				for (int x = 1; x <= datalist.size(); x++) {
					if (position == x) {

						HashMap<String, Object> hash = datalist.get(x - 1);
						String id = (String)hash.get("id");
						String name = (String)hash.get("name");
						Intent intent = new Intent();
						intent.setClass(banlizhinanActivity.this, shuiwudengjiActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("name", name);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void getCatalogList() {

		Jsonbanlizhinan js = new Jsonbanlizhinan("get_first_catalog");
		js.dataHandler = getlistHandler;
		js.currentPage = strCurrentPage;
		js.RunDataAsync();
	}

	private Handler getlistHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> tmpdata = new ArrayList<HashMap<String, Object>>();
			// arg1 of 0 means success, and obj then carries the rows. On failure tmpdata stays
			// empty, so the list is told that zero rows arrived.
			if (msg.arg1 == 0) {
				if (isRefresh) {
					datalist.clear();
				}
				tmpdata = (ArrayList<HashMap<String, Object>>) msg.obj;
				datalist.addAll(tmpdata);
			} else {
				Tools.ShowToast(banlizhinanActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}

			listView.dataComplate(tmpdata.size(), 0);
			flaAdapter.notifyDataSetChanged();
		}
	};
}
