/*
 * Shows one level of a category tree as a numbered grid, fetched on a worker thread through
 * getDzDangClass. The worker stores its result in getdzdangclass and posts message 0 or 1 to
 * myHandle. The handler then dismisses the progress dialog and rebuilds the grid on the UI thread
 * through LoadDzDangClass. Tapping a row does one of three things: it posts message 3 to fetch
 * again, opens dzdInfoActivity for type "2", or starts another instance of this activity with the
 * row's category extras as the next level.
 */
package com.renvora.dzdang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.renvora.dzdangdata.getDzDangClass;
import com.renvora.dzdangdata.singleDzDangClass;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class dzdFirstActivity extends Activity{

	// 存储appId的变量
	private String strAppId="";
	private String CATEGORY_TYPE = "";
	private String TREE_NODE = "";
	private String PARENT_TREE_NODE = "";
	private String CATEGORY_ID = "";
	
	private Button btHistory;
	private GridView mygridview;
	private ArrayList<Map<String,Object>> listData;
	// 进度框
	private ProgressDialog progressDialog;
	// UI异步基础类
	private Handler myHandle;
	private SimpleAdapter myAdapter;
	/**
	 * Written by the worker thread and read by the handler only after that thread's message
	 * arrives. Each fetch replaces it with a new instance.
	 */
	private getDzDangClass getdzdangclass;	
	
	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.yubanmainactivity);
		
		Intent myIntent = getIntent();
		Bundle inBundle = myIntent.getExtras();
		
		btHistory = (Button)findViewById(R.id.yubanlihisbutton);
		
		listData = new ArrayList<Map<String,Object>>();
		mygridview = (GridView)findViewById(R.id.yubanlimangrid);
		
		btHistory.setText("获取已提交电子档案");
		// Only a parent item passes the category extras. The top level (the home tile passes just
		// title and type) gets none, so TREE_NODE stays "" and the history button stays visible.
		if(inBundle!=null && inBundle.getString("TREE_NODE")!=null)
		{
			PARENT_TREE_NODE = inBundle.getString("PARENT_TREE_NODE");
			CATEGORY_TYPE = inBundle.getString("CATEGORY_TYPE");
			TREE_NODE = inBundle.getString("TREE_NODE");
			if(TREE_NODE==null) TREE_NODE = "";
			CATEGORY_ID = inBundle.getString("CATEGORY_ID");
			btHistory.setVisibility(View.GONE);
		}

		// 异步UI更新
		myHandle = new Handler(){
			public void handleMessage(Message msg)
			{
				int nMsgId = msg.what;
				switch(nMsgId)
				{
				// On failure, a non-null strNetError other than "error" only dismisses the dialog;
				// the break leaves the grid as it was.
				case 0: // 获取数据失败
					progressDialog.dismiss();
					// A null result object or a null strNetError still rebuilds the grid. The
					// value "error" clears retCategoryRows so that only the reload item is shown.
					if(getdzdangclass==null)
					{
						LoadDzDangClass();
						return;
					}
					if(getdzdangclass.strNetError==null)
					{
						LoadDzDangClass();
						return;
					}
					if(getdzdangclass.strNetError.equals("error"))
					{
						getdzdangclass.retCategoryRows=null;
						LoadDzDangClass();
					}
					
					break;
				case 1: // 获取数据成功
					progressDialog.dismiss();
					LoadDzDangClass();
					break;
				// Posted by a tap on the reload row, this starts a new fetch with a fresh progress
				// dialog.
				case 3: // 点击重新加载
					GetAppGroupThread();
					break;
				}
			}
		};

		// 设置初始化显示内容 (after the handler that its thread posts to)
		setDzDangMain();
		
		
	}

	// 设置UI基本对象
	public void setDzDangMain()
	{

		btHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(dzdFirstActivity.this,dzdHisActivity.class);
				startActivity(myIntent);				
			}
		});
		
		GetAppGroupThread();		
	}

	
	// 获取应用组数据并转至UI,异步线程，获取数据
	private void GetAppGroupThread()
	{
		// Each call shows a new dialog and overwrites progressDialog, so the handler dismisses
		// whichever dialog was shown last.
		progressDialog = ProgressDialog.show(this, "提示", "正在下载数据.....");
		Thread mythread = new Thread(){
			@Override
			public void run()
			{
				getdzdangclass = new getDzDangClass();

				// Only a non-empty TREE_NODE copies the extras in. At the top level the request
				// runs with getDzDangClass's own field values.
				if(!TREE_NODE.equals(""))
				{
					getdzdangclass.CATEGORY_TYPE = CATEGORY_TYPE;
					getdzdangclass.TREE_NODE = TREE_NODE;
					getdzdangclass.PARENT_TREE_NODE = PARENT_TREE_NODE;
					getdzdangclass.CATEGORY_ID = CATEGORY_ID;
				}
				// RunData runs on this worker thread, and its boolean picks message 1 for success
				// or 0 for failure.
				boolean bRet = getdzdangclass.RunData();
				// 获取失败
				if(!bRet)
				{
					myHandle.sendEmptyMessage(0);
				}
				else // 获取成功
				{
					myHandle.sendEmptyMessage(1);
				}
								
			}
		};
		mythread.start();
	

	}

	
	
	private void LoadDzDangClass()
	{
		// The same list object backs every adapter, so it is cleared and refilled rather than
		// replaced.
		if(listData!=null) listData.clear();
		if(getdzdangclass==null)
		{		

			// 获取背景数据错误，提示重新获取数据
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("maincaption", "点击重新加载");
			map.put("CATEGORY_ID", "");
			listData.add(map);
		}
		else
		{
			if(getdzdangclass.retCategoryRows==null)
			{
				
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("maincaption", "点击重新加载");
				map.put("CATEGORY_ID", "");
				listData.add(map);

				
			}
			else
			{
				// Numbering starts at 1, so the row at index 0 named A gets the title "1.A".
				for(int i=0;i<getdzdangclass.retCategoryRows.size();i++)
				{
					String strNum = Integer.toString(i+1);
					singleDzDangClass singleclass = getdzdangclass.retCategoryRows.get(i);
					// 获取标题显示
					String strTitle = strNum + "." + singleclass.CATEGORY_NAME;
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("maincaption", strTitle);
					map.put("CATEGORY_ID", singleclass.CATEGORY_ID);
					map.put("CATEGORY_TYPE", singleclass.CATEGORY_TYPE);
					map.put("TREE_NODE", singleclass.TREE_NODE);
					map.put("PARENT_TREE_NODE", singleclass.PARENT_TREE_NODE);
					
					listData.add(map);
				}
				
			}
		}
		// 加载数据结束
		myAdapter = new SimpleAdapter(this,listData,R.layout.yubanmainitem,new String[]{"maincaption"},new int[]{R.id.maincaption});
		mygridview.setAdapter(myAdapter);	
		
		 // The listener is set again on each load and reads listData at tap time, so a position
		 // matches the rows just added.
		 mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String,Object> hashMap = (HashMap<String,Object>)listData.get(position);
				String strType = (String)hashMap.get("CATEGORY_TYPE");
				String strSubCATEGORY_ID = (String)hashMap.get("CATEGORY_ID");
				String strSubTREE_NODE = (String)hashMap.get("TREE_NODE");
				String strSubPARENT_TREE_NODE = (String)hashMap.get("PARENT_TREE_NODE");
								
				// The empty-ID test must come first. The reload row has no CATEGORY_TYPE, so
				// strType is null there and calling equals on it would throw. Any row whose
				// CATEGORY_ID is empty is treated as the reload row.
				if(strSubCATEGORY_ID.equals(""))
				{
					myHandle.sendEmptyMessage(3);
				}
				else if(strType.equals("2"))
				{
					// 转入其他内页
					Intent myIntent = new Intent(dzdFirstActivity.this,dzdInfoActivity.class);
					myIntent.putExtra("CATEGORY_ID", strSubCATEGORY_ID);
					myIntent.putExtra("CATEGORY_TYPE", strType);
					myIntent.putExtra("TREE_NODE", strSubTREE_NODE);
					myIntent.putExtra("PARENT_TREE_NODE", strSubPARENT_TREE_NODE);
										
					startActivity(myIntent);
				}					
				else
				{
					Intent myIntent = new Intent(dzdFirstActivity.this,dzdFirstActivity.class);
					myIntent.putExtra("CATEGORY_ID", strSubCATEGORY_ID);
					myIntent.putExtra("CATEGORY_TYPE", strType);
					myIntent.putExtra("TREE_NODE", strSubTREE_NODE);
					myIntent.putExtra("PARENT_TREE_NODE", strSubPARENT_TREE_NODE);
					
					startActivity(myIntent);
				}
			}
		}); 
				
	}

	
}
