/*
 * Lists tax offices and opens MapActivity for the one tapped. When Const.strUserID is "0" the area
 * list is fetched asynchronously by getServerAreaList, which reports back through getdataHandler.
 * Otherwise the branch offices stored as JSON in Const.curArea_data are shown. liststatus tracks
 * which list is on screen: 0 for areas (SimpleAdapter over arrList) and 1 for branches
 * (GuoshuiFenjuListAdapter over arrFenjuList). Tapping an area with a non-empty calist switches to
 * its branches. Back from the branch list rebuilds the area list while areas are cached. Any
 * failure to build the branch list falls back to a server fetch.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renvora.adapters.GuoshuiFenjuListAdapter;
import com.renvora.data.Const;
import com.renvora.xml.BaseSerializableData;
import com.renvora.xml.getServerAreaList;
import com.renvora.xml.single_area_data;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MapListActivity extends Activity {
	/**
	 * Areas from the last successful server fetch, kept so Back can restore the area list.
	 */
	private ArrayList<single_area_data> arrList;
	private ArrayList<BaseSerializableData> arrFenjuList;
	private SimpleAdapter listAdapter;
	private GuoshuiFenjuListAdapter fenjuAdapter;
	private ListView listNews;
	private ProgressDialog progressDialog = null;
	/**
	 * 0 when the area list is shown, 1 once a branch list has been requested; onBackPressed
	 * branches on it.
	 */
	private int liststatus = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondactivity1);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bactivitytop);
		linearLayout.setVisibility(View.VISIBLE);
		arrList = new ArrayList<single_area_data>();
		arrFenjuList = new ArrayList<BaseSerializableData>();
		if(Const.strUserID.equals("0")){
			getDataFromServer();
		}else{
			getDataFromLocal(Const.curArea_data);
		}

	}
	/**
	 * Sets liststatus to 1 before parsing, so Back behaves as in branch mode even if parsing fails
	 * and the code falls back to the server. calist must be a JSON array string; each element
	 * becomes one single_fenjuinfo_data via fromJson, so a two-object array gives two rows. The
	 * list is cleared first so repeated calls do not pile up entries.
	 */
	private void getDataFromLocal(single_area_data sad) {
		liststatus = 1;
		try {
			if(sad!=null){
				arrFenjuList.clear();
				JSONArray ja = new JSONArray(sad.calist);
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					single_fenjuinfo_data sfData = new single_fenjuinfo_data();
					sfData.fromJson(ja.getJSONObject(i));
					arrFenjuList.add(sfData);
				}
				displayFenjuList();
			}else{
				getDataFromServer();
			}
		} catch (Exception e) {
			// Any exception here, including malformed JSON or a null calist, ends in a fresh
			// server fetch instead.
			getDataFromServer();
		}
	}
	private void displayFenjuList() {

		listNews = (ListView) findViewById(R.id.listViewnotify);
		// A new adapter is built on each call over the shared arrFenjuList.
		fenjuAdapter = new GuoshuiFenjuListAdapter(MapListActivity.this,arrFenjuList);
		listNews.setAdapter(fenjuAdapter);
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				try {
					
					// The cast holds because getDataFromLocal only adds single_fenjuinfo_data
					// objects to this list.
					single_fenjuinfo_data sfData = (single_fenjuinfo_data)arrFenjuList.get(position);
					
					Intent myIntent = new Intent(MapListActivity.this,MapActivity.class);  
			        myIntent.putExtra("lat", Double.valueOf(sfData.lat));  
			        myIntent.putExtra("lng", Double.valueOf(sfData.lng));
			        myIntent.putExtra("title", sfData.areaname);
			        // The serialised record is what MapActivity reads to place the marker and fill
			        // its popup.
			        myIntent.putExtra("data", sfData);
			        startActivity(myIntent);  
				} catch (Exception e) {
				}
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Sets liststatus back to 0. It also rebuilds one map per cached area: only image, title, info
	 * and dateinfo are bound to views, while aid, lat, lng and the area object ride along for the
	 * click handler.
	 */
	private void RefreshList() {
		liststatus = 0;
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		listNews = (ListView) findViewById(R.id.listViewnotify);
		for (int i = 0; i < arrList.size(); i++) {
			Map<String, Object> mapitem = new HashMap<String, Object>();
			single_area_data sad = arrList.get(i);
			// Each row title is the area name followed by a fixed suffix.
			String strItem = sad.areaname + "国税局";
			mapitem.put("aid", sad.aid);
			mapitem.put("image", R.drawable.mapicon);
			mapitem.put("lng", sad.lng);
			mapitem.put("lat", sad.lat);
			mapitem.put("title", strItem);
			mapitem.put("info", sad.address);
			mapitem.put("dateinfo", sad.contactus);
			mapitem.put("data", sad);
			list.add(mapitem);
		}
		listAdapter = new SimpleAdapter(this, list, R.layout.mapitem,
				new String[] { "image", "title", "info", "dateinfo" },
				new int[] { R.id.newsimage, R.id.title, R.id.info,
						R.id.dateinfo });
		listNews.setAdapter(listAdapter);
		listNews.setCacheColorHint(Color.TRANSPARENT);
		listNews.setAlwaysDrawnWithCacheEnabled(true);
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				try {
					Map<String, Object> mapitem = (Map<String, Object>) listAdapter.getItem(position);
					if (mapitem != null) {
						// An aid of "0" opens the map without a "data" extra, so MapActivity falls
						// back to its built-in default point and title.
						if (mapitem.get("aid").toString().equals("0")) {
							Intent myIntent = new Intent(MapListActivity.this,MapActivity.class);
							myIntent.putExtra("lat",Double.valueOf(mapitem.get("lat").toString()));
							myIntent.putExtra("lng",Double.valueOf(mapitem.get("lng").toString()));
							myIntent.putExtra("title", mapitem.get("title").toString());
							startActivity(myIntent);
						} else {
							single_area_data sfdData = (single_area_data) mapitem
									.get("data");
							// A null or empty calist means the area has no branches, so the area
							// itself is shown on the map; otherwise its branch list replaces this
							// list.
							if (sfdData.calist == null) {
								startMapView(sfdData);
							} else if (sfdData.calist.equals("")) {
								startMapView(sfdData);
							} else {
								getDataFromLocal(sfdData);
							}

						}
					}
				} catch (Exception e) {
				}

			}
		});

	}

	public void RefreshListThread() {

	}

	/**
	 * arg1 0 carries an ArrayList of single_area_data in obj and rebuilds the area list; arg1 1
	 * reports a failed fetch. The progress dialog is dismissed first in every case.
	 */
	private Handler getdataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.arg1) {
			case 0: // 读取到数据
				// arrList is cleared before copying from tmpArray, which is why senders must never
				// pass arrList itself.
				arrList.clear();
				ArrayList<single_area_data> tmpArray = (ArrayList<single_area_data>) msg.obj;
				arrList.addAll(tmpArray);
				RefreshList();
				break;
			case 1:
				Toast.makeText(MapListActivity.this, "数据获取失败，请确认您的网络连接是否正常！",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a modal progress dialog that getdataHandler dismisses when the fetch reports back; the
	 * return value is always 1.
	 */
	public int getDataFromServer() {
		progressDialog = ProgressDialog.show(this, "提示", "正在处理数据....");
		getServerAreaList getarealist = new getServerAreaList();
		getarealist.dataHandler = getdataHandler;
		getarealist.RunDataAsync();
		return 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window if the fetch has
		// not reported back yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		switch (liststatus) {
		case 0:
			super.onBackPressed();
			break;
		case 1:
			// A copy is sent because the handler clears arrList before adding the message's list;
			// sending arrList itself would empty it. The message is handled on a later loop pass,
			// and RefreshList then resets liststatus to 0.
			if(arrList.size()>0){
				ArrayList<single_area_data> tmpArray = new ArrayList<single_area_data>();
				tmpArray.addAll(arrList);
				Message msg = getdataHandler.obtainMessage();
				msg.arg1 = 0;
				msg.obj = tmpArray;
				msg.sendToTarget();
			}else{
				super.onBackPressed();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 启动地图界面
	 */
	private void startMapView(single_area_data mapitem) {
		Intent myIntent = new Intent(MapListActivity.this, MapActivity.class);
		myIntent.putExtra("lat", Double.valueOf(mapitem.lat));
		myIntent.putExtra("lng", Double.valueOf(mapitem.lng));
		myIntent.putExtra("title", mapitem.areaname);
		myIntent.putExtra("data", mapitem);
		startActivity(myIntent);
	}

}
