/*
 * Shows a list of regulations fetched from the server for a search condition passed in through the
 * launching Intent. onCreate reads the "conditions" extra, builds the list and a main-thread
 * Handler, then GetShuiFaThread shows a progress dialog and runs getShuiFaList.RunData on a
 * background thread. The worker posts 1 on success or 0 on failure, and the Handler dismisses the
 * dialog. On success the Handler turns each returned row into a title/keyword map for a
 * SimpleAdapter. The shuifaitem field is written by the worker and read by the Handler and the
 * click listener.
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

import com.renvora.data.Const;
import com.renvora.net.Tools;
import com.renvora.xml.getShuiFaList;
import com.renvora.xml.singleShuiFa;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShuiFaListActivity extends Activity{
	private getShuiFaList shuifaitem;
	private ListView mylist;
	private SimpleAdapter myAdapter;
	private ArrayList<HashMap<String, Object>> shuifalist;
	private ProgressDialog progressDialog;
	private Handler myHandle;
    /**
     * Filled from the "conditions" extra and read by the worker thread when it builds the request.
     */
    private String conditions = "";
    /**
     * Always "1" here, so only the first page is requested.
     */
    private String strCurrentPage = "1";
    
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent myIntent = getIntent();
        Bundle myBundleData = myIntent.getExtras();
        // getExtras returns null when the Intent has no extras, so this screen expects to be
        // started with a "conditions" extra.
        conditions = myBundleData.getString("conditions");
        
		this.setContentView(R.layout.shuifalist);
		((TextView) this.findViewById(R.id.apptitle)).setText("法规列表");
		shuifalist = new ArrayList<HashMap<String, Object>>();
		mylist = (ListView) findViewById(R.id.shuifalists);
		// Created in onCreate, on the main thread, before the worker starts, so the worker always
		// has a Handler to post to.
		myHandle = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				int nMsgId = msg.what;
				switch(nMsgId)
				{
				case 1:
					progressDialog.dismiss();
					// Cleared first so a second success message does not append the rows twice.
					shuifalist.clear();
					if(shuifaitem.retRows!=null)
					{
						for(int i=0;i<shuifaitem.retRows.size();i++)
						{
							singleShuiFa item = shuifaitem.retRows.get(i);
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("sftitle", item.title);
							hashMap.put("keyword", item.keyword);
							shuifalist.add(hashMap);
						}
					}
					myAdapter = new SimpleAdapter(ShuiFaListActivity.this,
							shuifalist,
							R.layout.shuifaitem,
							new String[] { "sftitle","keyword"},
							new int[] { R.id.sftitle,R.id.keyword}
					);
					mylist.setAdapter(myAdapter);
					mylist.setOnItemClickListener(new OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes retRows directly; this holds because the adapter
							// list was built from retRows in the same order, one map per row.
							singleShuiFa item = shuifaitem.retRows.get(position);
							String url=Const.FaGui_READ_URL + "?id=" + item.id;
							
							Tools.openUrl(ShuiFaListActivity.this,url);
						}
						
					});
					break;
				case 0:
					progressDialog.dismiss();
					break;
				}
			}
		};
		
		GetShuiFaThread(conditions);
	}
	
	private void GetShuiFaThread(String condition)
	{
		progressDialog = ProgressDialog.show(this, "数据处理", "正在获取数据，请稍等......");
		
		new Thread()
		{
			public void run()
			{
				shuifaitem = new getShuiFaList();
				shuifaitem.conditions = conditions;
				shuifaitem.currentPage = strCurrentPage;
				
				boolean bRet = shuifaitem.RunData();
				if(!bRet)
				{
					myHandle.sendEmptyMessage(0);
				}else
				{
					myHandle.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
