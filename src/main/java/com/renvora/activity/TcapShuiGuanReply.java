/*
 * Shows a read-only list of checked items fetched for an application id. onCreate reads
 * "infotype", defaulting to "oldinfo", and takes the "appid" extra only for "oldinfo". For
 * "oldinfo" it then builds the Handler and starts DownDataFromSerSelThread, which fills the
 * sgygetselyzl field and posts 1 or 0. On 1 the Handler calls LoadDataList, which binds MyAdapter
 * to those rows and sizes the ListView. MyAdapter reads sgygetselyzl directly, so it is created
 * only after a successful fetch.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvora.data2.Utility;
import com.renvora.xml.sgyGetShuiGuanSelYZL;
import com.renvora.xml.sgyGetShuiGuanYuanZL;
import com.renvora.xml.singleShuiGuanSelYZL;
import com.fennenor.nguoshui.R;

public class TcapShuiGuanReply extends Activity{
	private ListView listview;
	private Button buttonqueding;
	private Handler myHandler;
	private ProgressDialog progressDialog;
	private sgyGetShuiGuanYuanZL sgygetyzl;
	private sgyGetShuiGuanSelYZL sgygetselyzl;
	private String tcapid;
	private String app_parent;
	private String app_itemid;
	private String strInfoType;
	private String strAppId = "";
	
	/**
	 * Public, and replaced by a new adapter on each call to LoadDataList.
	 */
	public MyAdapter myadapter;
	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tcapshuiguanreply);
		listview = (ListView)findViewById(R.id.yblreplaylistitems);
		buttonqueding = (Button)findViewById(R.id.btreplayqueding);
		// Replaced below when extras are present; both listeners only finish the Activity.
		buttonqueding.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent myIntent = getIntent();
		
		if(myIntent != null)
		{
			Bundle inbundle = myIntent.getExtras();
			if(inbundle != null)
			{
				strInfoType = inbundle.getString("infotype");
				// A missing "infotype" is treated as "oldinfo", so the fetch still runs.
				if(strInfoType == null)
				{
					strInfoType = "oldinfo";
				}
				
				// For any other infotype strAppId stays "" and no fetch starts, so the list is
				// never filled.
				if(strInfoType.equals("oldinfo"))
				{
					strAppId = inbundle.getString("appid");
				}
					buttonqueding.setOnClickListener(new OnClickListener() {
						
						public void onClick(View arg0) {
							finish();
						}
					});
					myHandler = new Handler()
					{
						@Override
						public void handleMessage(Message msg) {
							int nId = msg.what;
							switch(nId)
							{
							case 0:
								progressDialog.dismiss();
								break;
							case 1:
								progressDialog.dismiss();
								// Runs on the main thread after the worker has assigned
								// sgygetselyzl.
								LoadDataList();
								break;
							}
						}
					};
					// started once the handler that its thread posts to exists
					if(strInfoType.equals("oldinfo"))
						DownDataFromSerSelThread();
			}
		}
	}

	public void LoadDataList()
	{
		myadapter = new MyAdapter(this);
		listview.setAdapter(myadapter);
		
		Utility util = new Utility();
		// Runs after setAdapter, so the list already has its items when its height is set.
		util.setListViewHeightBasedOnChildren(listview);
	}
	
	
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public MyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return sgygetselyzl.retRows.size();
		}

		@Override
		public Object getItem(int position) {
			return sgygetselyzl.retRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows whose app_iteminfo is "1" return this blank View, so they take a row slot but
			// show nothing; convertView is not reused, so each row is built afresh.
			View view = new View(parent.getContext());
			singleShuiGuanSelYZL item = sgygetselyzl.retRows.get(position);
			
			if(!item.app_iteminfo.equals("1"))
			{
				view = inflater.inflate(R.layout.activity_tcapsgreplyitem, null);
				
				// With a null item_name the inflated row keeps its layout defaults.
				if(item.item_name != null)
				{
					CheckBox cbItemName = (CheckBox) view.findViewById(R.id.shuiguanziliao);
					// Checked and disabled so the item shows as selected but cannot be toggled.
					cbItemName.setChecked(true);
					cbItemName.setEnabled(false);
					cbItemName.setText(item.item_name);
				}
			}
			
			return view;
		}
	}
	
	/**
	 * Fetches through sgyGetShuiGuanYuanZL with strAppId as tcapid and reports with the same 1/0
	 * messages as the selection fetch.
	 */
	public void DownDataFromSerThread()
	{
		progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");
		
		new Thread()
		{
			public void run()
			{
				sgyGetShuiGuanYuanZL sgygetyzl = new sgyGetShuiGuanYuanZL();
				sgygetyzl.tcapid = strAppId;
				boolean bRet = sgygetyzl.RunData();
				
				if(bRet)
					myHandler.sendEmptyMessage(1);
				else
					myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	public void DownDataFromSerSelThread()
	{
		progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");
		
		new Thread()
		{
			public void run()
			{
				sgygetselyzl = new sgyGetShuiGuanSelYZL();
				// The selection query is keyed by app_parent, taken from the "appid" extra.
				sgygetselyzl.app_parent = strAppId;
				
				boolean bRet = sgygetselyzl.RunData();
				
				if(bRet)
					myHandler.sendEmptyMessage(1);
				else
					myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
