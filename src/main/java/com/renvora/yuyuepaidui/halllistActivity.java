/*
 * Shows the list of halls with pull-to-refresh and paging, and opens yewulistActivity for the
 * tapped hall. Each fetch goes through getHallList, which starts an async getHallListData whose
 * result reaches getlistHandler. That handler appends rows to datalist, which the adapter shares.
 * For logged-in users, halls marked in the current area's data are loaded into arrAreaList, moved
 * to the top, and coloured by the adapter. The list callbacks set isRefresh and strCurrentPage
 * before each fetch, and these decide whether old rows are dropped.
 */
package com.renvora.yuyuepaidui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.net.Tools;
import com.renvora.xml.getServerAreaList;
import com.renvora.xml.single_area_data;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

@SuppressLint("Recycle")
public class halllistActivity extends AbstractCwdtActivity {

	private ArrayList<HashMap<String, Object>> waitlist1 = null;
	private PullToRefreshListView listView = null;
	private SimpleAdapter myAdapter;
	private Handler myHandle;
	private getHallListData listRequest;
	private ProgressDialog progressDialog;
	private hallListAdapter flaAdapter;
	/**
	 * Marked halls; the adapter holds this same object, so it is refilled in place rather than
	 * replaced.
	 */
	private ArrayList<single_fenjuinfo_data> arrAreaList = new ArrayList<single_fenjuinfo_data>();
	/**
	 * 页数
	 */
	private String strCurrentPage = "1";
	private ArrayList<singledata> datalist = new ArrayList<singledata>();
	/**
	 * True for pull-to-refresh and false for next page; getlistHandler reads it to decide whether
	 * to clear datalist before adding rows.
	 */
	private boolean isRefresh;
	/**
	 * Receives getHallListData's result: arg1 0 carries the rows, any other value means failure.
	 */
	private Handler getlistHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// getHallList always creates the dialog before starting the request, so it exists by
			// the time this runs.
			progressDialog.dismiss();
			ArrayList<singledata> tmpdataArrayList = new ArrayList<singledata>();
			if (msg.arg1 == 0) {
				if(isRefresh)
				{
					datalist.clear();
				}
				tmpdataArrayList =(ArrayList<singledata>) msg.obj;
				//跟自己城市相关的排在最前面
				ArrayList<singledata> tmpSubdataArrayList = new ArrayList<singledata>();
				// A user id of "0" is treated as no logged-in user, and the server order is then
				// kept unchanged.
				if (!Const.strUserID.equals("0"))
				{					
					getDataFromLocal(Const.curArea_data);
					// Each marked hall, in marked order, pulls its first matching hall to the
					// front; e.g. server order [A,B,C] with marks [C,A] gives [C,A,B]. Marks with
					// no match are skipped, and the remaining halls keep server order.
					for (int j = 0; j < arrAreaList.size(); j++)
					{
						single_fenjuinfo_data singelData = arrAreaList.get(j);
						for (int i = 0; i < tmpdataArrayList.size(); i++)
						{
							singledata subdata = tmpdataArrayList.get(i);
							if(subdata.daima.equals(singelData.datingdaima))
							{
								//将本大厅排序到前面
								tmpSubdataArrayList.add(subdata);
								// Removing and breaking together keeps the index loop valid and
								// moves at most one hall per mark.
								tmpdataArrayList.remove(i);
								break;
							}
						}
					}
					tmpSubdataArrayList.addAll(tmpdataArrayList);
					tmpdataArrayList = tmpSubdataArrayList;
				}
				datalist.addAll(tmpdataArrayList);
			} else {
				Tools.ShowToast(halllistActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}
			// On failure the count passed is 0, because tmpdataArrayList stays empty.
			listView.dataComplate(tmpdataArrayList.size(), 0);
			flaAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Starts an async area-list request whose result replaces the contents of arrAreaList in
	 * getdataHandler; it returns 1 without waiting for that result.
	 */
	public int getDataFromServer()
    {
    	getServerAreaList getarealist = new getServerAreaList();
		getarealist.dataHandler = getdataHandler;
    	getarealist.RunDataAsync();
    	return 1;
    }
	//获取标记大厅信息
    private void getDataFromLocal(single_area_data sad)
    {
    	// Parses the area's calist JSON array into arrAreaList. With no area data, or on a parse
    	// error, it falls back to the server. That reply arrives later, so the current sort uses
    	// whatever arrAreaList holds at that moment.
    	try 
		{
			if( sad != null )
			{
				arrAreaList.clear();
				JSONArray ja = new JSONArray(sad.calist);
				int len = ja.length();
				for(int i=0; i<len; i++)
				{
					single_fenjuinfo_data sfData = new single_fenjuinfo_data();
					sfData.fromJson(ja.getJSONObject(i));
					arrAreaList.add(sfData);
				}
			}
			else
			{
				getDataFromServer();
			}
		} catch (Exception e) {
			getDataFromServer(); 					// 本地数据读取失败则从服务器取用
		}
    }
    @SuppressLint("HandlerLeak")
	private Handler getdataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			// arg1 0 replaces the marked halls with the server's list, and 1 shows an error toast;
			// any other value only dismisses the dialog.
			switch(msg.arg1)
			{
			case 0:
			{
				arrAreaList.clear();
				ArrayList<single_fenjuinfo_data> tmpArray = (ArrayList<single_fenjuinfo_data>)msg.obj;
				
				arrAreaList.addAll(tmpArray);
				break;
			}
			case 1:
				Toast.makeText(halllistActivity.this, "数据获取失败，请确认您的网络连接是否正常！", Toast.LENGTH_LONG).show();
				break;						
			}			
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.halllist);
		PrepareComponents();
		
		SetAppTitle("大厅列表");
		
		
		ImageView helpImage = (ImageView)findViewById(R.id.help);
		helpImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(halllistActivity.this, helpweb.class);
        		startActivity(intent);
			}
			
		});
		waitlist1 = new ArrayList<HashMap<String, Object>>();
		listView = (PullToRefreshListView) findViewById(R.id.hall_list);
		
		// Must run before the adapter is built, because the adapter keeps this list object and
		// getlistHandler adds to it.
		datalist = new ArrayList<singledata>();
		/**
		 * 显示列表adapter
		 */
		flaAdapter = new hallListAdapter(this, datalist, arrAreaList);

		prepareListView();

		/**
		 * 连接网络赋值
		 */
		getHallList();

		/**
		 * 设置listview选中第几个item的相关处理
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is taken as the header row, so list positions are one ahead of
				// datalist indexes.
				int index = position-1;
				// 相关处理..取得检索出的结果集中的item对象,调用绑定序号
				if (!listView.isHeaderOrFooter(view))
				{
					singledata hall = datalist.get(index);
					Intent subIntent = new Intent(halllistActivity.this, yewulistActivity.class);
					subIntent.putExtra("name", hall.name);
					subIntent.putExtra("daima", hall.daima);
					startActivity(subIntent);
				}		
			}
		});
	}
	private void prepareListView() {

		listView.setAdapter(flaAdapter);
		listView
				.setOnGetNextPage(new OnGetNextPage() {

					@Override
					public boolean OnGetNextPage(int currentPage, int nextPage,
							int itemsPerPage, int totalCount) {
						// A next-page fetch keeps the existing rows and appends the new page after
						// them.
						isRefresh = false;
						strCurrentPage = String.valueOf(nextPage);
						getHallList();
						return false;
					}
				});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				// Refresh restarts from page one; the old rows are cleared only when the new
				// result arrives.
				strCurrentPage = "1";
				getHallList();
			}
		});
	}

	/**
	 * 从网络获取大厅列表并对listview赋值
	 */
	private void getHallList() {
		
		progressDialog = ProgressDialog.show(this, "稍等片刻", "正在处理数据.......", true);
		// A new request object is made for each fetch, so each one carries the page that was
		// current at call time.
		listRequest = new getHallListData();
        listRequest.currentPage = strCurrentPage;
        listRequest.dataHandler = getlistHandler;
        listRequest.RunDataAsync();
	}
}
