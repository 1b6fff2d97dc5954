/*
 * Shows a grid of categories downloaded on a background thread or, when started with an "appid"
 * extra, the items of one category. Each download runs on a worker thread that builds a
 * getYuBanliClass or getYuBanLiItems object, calls RunData and posts a result code to myHandle. On
 * the UI thread the handler dismisses the progress dialog and rebuilds listData and the grid
 * adapter. When no data is available, a single "点击重新加载" row with an empty id is shown, and tapping
 * it starts the download again. Tapping a category opens another instance of this activity with
 * that category's id, and tapping an item opens YuBanLiShuomingActivity.
 */
package com.renvora.yubanli;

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

import com.renvora.data.Const;
import com.renvora.xml.getYuBanLiItems;
import com.renvora.xml.getYuBanliClass;
import com.renvora.xml.singleYuBanLiClass;
import com.renvora.xml.singleYuBanLiItem;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YubanliMainActivity extends Activity{
	private GridView mygridview=null;
    private Handler myHandle;
    /**
     * Empty on the category screen; set from the "appid" extra and passed to the item download as
     * tcap_classid.
     */
    private String strAppId="";
    /**
     * Replaced on the worker thread by each GetAppGroupThread run and read by the handler only
     * after message 0 or 1 arrives.
     */
    private getYuBanliClass getyubanliclass  = null;
    private getYuBanLiItems getyubanliitems=null;
    
    /**
     * Backs the adapter and is read by both click listeners, so a grid position indexes it
     * directly; it is cleared and refilled rather than replaced.
     */
    private ArrayList<Map<String, Object>> listData=null;
    private SimpleAdapter myAdapter=null;
    
	private Button btHistory=null;
	/**
	 * Each download shows a new dialog here, and handler cases 0, 1, 2 and 4 dismiss it.
	 */
	private ProgressDialog progressDialog=null;
	@Override
	 public void onCreate(Bundle myBundle)
	 {
	  super.onCreate(myBundle);
	  // Must come before setContentView, or the window feature request fails.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.yubanmainactivity);
	  
	  Intent myIntent=getIntent();
	  Bundle inBundle=myIntent.getExtras();
	  
	  btHistory=(Button)findViewById(R.id.yubanlihisbutton);
	  
	  listData=new ArrayList<Map<String, Object>>();
	  
	  mygridview=(GridView) findViewById(R.id.yubanlimangrid);
	  
	  //生成处理对象
	  myHandle=new Handler()
	  {
		  public void handleMessage(Message msg)
		  {
			   // Codes: 0 category download failed, 1 category download succeeded, 2 item download
			   // succeeded, 4 item download failed, 5 and 6 retry the category or item download
			   // from the reload row.
			   switch(msg.what)
			   {
			   case 0:  //表示网络传输发生错误
				   progressDialog.dismiss();
				   if(getyubanliclass==null)
				   {
					   LoadYuBanliClass();
				   }
				   else
				   {
					   // With strNetError null the result is drawn as it is; with "error" the rows
					   // are dropped so the reload row appears; any other value leaves the grid
					   // unchanged.
					   if(getyubanliclass.strNetError==null)
					   {
						   LoadYuBanliClass();
					   }
					   else
					   {
						   //表示发生网络错误
						   if(getyubanliclass.strNetError.equals("error"))
						   {
							   getyubanliclass.retRows=null;
							   LoadYuBanliClass();
						   }
					   }
				   }
				   break;
			   case 1: //表示网络传输成功
				   progressDialog.dismiss();
				   LoadYuBanliClass();
				   break;
			    case 2:  //表示子节点数据运行成功
			    	progressDialog.dismiss();
			   	    LoadSubYuBanLiItem();
			   	    break;
			   case 4:  //表示发生网络错误
				   progressDialog.dismiss();
				   // getyubanliitems is never null here, because the worker thread assigns it
				   // before it sends 4.
				   if(getyubanliitems.strNetError.equals("error"))
				   {
					   getyubanliitems.retRows=null;
					   LoadSubYuBanLiItem();
				   }
				   break;
			   case 5: //重新加载数据
				   GetAppGroupThread();
				   break;
			   case 6:
				   getYuBanLiSuItemsThread();
				   break;
			   }
		   }
	  };  
	  
	  // No extras gives the category screen; extras that carry an appid give the item screen;
	  // extras without an appid start no download, so the grid stays empty.
	  if(inBundle==null)
	  {
	  setYuBanLiMain();
	  }
	  else
	  {
		  strAppId=inBundle.getString("appid");
		  if(strAppId!=null)
		  {
		    SetYuBanLiSubApplications();
		  }
	  }

	 }
	
	public void setYuBanLiMain()
	{
		 btHistory.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View arg0) {
	                Intent myIntent=new Intent(YubanliMainActivity.this,YuanBanliHisActivity.class); 
	               //判断是否是模拟演示系统
	                if(Const.nIsYuBanLiFlag==1)
	                {
	                	//是模拟演示
	                	myIntent.putExtra("runtype", "moni");
	                }
	                startActivity(myIntent);
	            }    
	         });
		 //去下载数据
		 GetAppGroupThread();
			
					
	}
	

	private void GetAppGroupThread() {
		// Shown on the UI thread before the thread starts, so the handler always has a dialog to
		// dismiss.
		progressDialog=ProgressDialog.show(YubanliMainActivity.this, "提示", "正在下载数据.....");
		new Thread() {  
            @Override  
            public void run() {  
            	getyubanliclass=new getYuBanliClass();
            	boolean bRet=getyubanliclass.RunData();
            	if(bRet)
            	{
            		myHandle.sendEmptyMessage(1);
            	}
            	else
            	{
            		myHandle.sendEmptyMessage(0);
            	}
            }  
        }.start();  

	}
	
    private void LoadYuBanliClass()
    {
    	if(listData!=null)
    	{
    		listData.clear();
    	}
    	// Both a null holder and null retRows fall back to the single reload row with an empty id.
    	if(getyubanliclass==null)
    	{
    		Map<String, Object> hashMap=new HashMap<String, Object>();
    		hashMap.put("maincaption","点击重新加载");
    		hashMap.put("id", "");
    		listData.add(hashMap);
    		
    	}
    	else
    	{
    		if(getyubanliclass.retRows==null)
        	{
        		Map<String, Object> hashMap=new HashMap<String, Object>();
        		hashMap.put("maincaption","点击重新加载");
        		hashMap.put("id", "");
        		listData.add(hashMap);
        		
        	}
        	else
        	{
        		for(int i=0;i<getyubanliclass.retRows.size();i++)
        		{
        			// Rows are numbered from 1, so the second class named X shows as "2.X" and
        			// carries its classid.
        			String strNum=Integer.toString(i+1);
        			singleYuBanLiClass singleclass=getyubanliclass.retRows.get(i);
        			String strTitle=strNum+"."+singleclass.classname;
        			Map<String, Object> hashMap=new HashMap<String, Object>();
            		hashMap.put("maincaption",strTitle);
            		hashMap.put("id", singleclass.classid);
					listData.add(hashMap);
        		}
        	}
    	}
        // A new adapter and a new click listener are attached on every reload.
        myAdapter=new SimpleAdapter(YubanliMainActivity.this, listData, R.layout.yubanmainitem, new String[]{"maincaption"},
		  	         new int[]{R.id.maincaption});
		  //添加数据
		  mygridview.setAdapter(myAdapter);
		//增加点击响应函数
		   mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
	                //重新加载或者跳转到子节点
	            	String strID=(String) ((HashMap)listData.get(position)).get("id");
	            	// An empty id can only come from the reload row, so it triggers a retry
	            	// instead of navigation.
	            	if(strID.equals(""))
	            	{
	            		//重新加载数据
	            		myHandle.sendEmptyMessage(5);
	            	}
	            	else
	            	{
	            		// The new instance finds the appid extra in onCreate and loads that
	            		// category's items.
	            		Intent myIntent=new Intent(YubanliMainActivity.this, YubanliMainActivity.class);
	            		myIntent.putExtra("appid", strID);
	            		startActivity(myIntent);
	            	}
	            	}    
	         });

	}
	
	public void SetYuBanLiSubApplications()
	{
		// The history button is only used on the category screen.
		btHistory.setVisibility(View.GONE);
		getYuBanLiSuItemsThread();
	}
	
	//下载子项目数据的线程
   public void getYuBanLiSuItemsThread()
   {
		progressDialog=ProgressDialog.show(YubanliMainActivity.this, "提示", "正在下载数据.....");
		 
		new Thread() {  
            @Override  
            public void run() {  
            	getyubanliitems=new getYuBanLiItems();
            	getyubanliitems.tcap_classid=strAppId;
            	boolean bRet=getyubanliitems.RunData();
            	if(bRet)
            	{
            		myHandle.sendEmptyMessage(2);
            	}
            	else
            	{
            		myHandle.sendEmptyMessage(4);
            	}
            }  
        }.start();  
   }
	
    public void LoadSubYuBanLiItem()
    {
    	if(listData!=null)
    	{
    		listData.clear();
    	}
    	if(getyubanliitems==null)
    	{
    		Map<String, Object> hashMap=new HashMap<String, Object>();
    		hashMap.put("maincaption","点击重新加载");
    		hashMap.put("id", "");
    		listData.add(hashMap);
    	}
    	else
    	{  	
        	if(getyubanliitems.retRows==null)
        	{
        		Map<String, Object> hashMap=new HashMap<String, Object>();
        		hashMap.put("maincaption","点击重新加载");
        		hashMap.put("id", "");
        		listData.add(hashMap);
    		
        	}
        	else
        	{
        		// Same numbering as the categories, for example "1." followed by the first item's
        		// tcap_name.
        		for(int i=0;i<getyubanliitems.retRows.size();i++)
        		{
        			String strNum=Integer.toString(i+1);
        			singleYuBanLiItem singleitem=getyubanliitems.retRows.get(i);
        			String strTitle=strNum+"."+singleitem.tcap_name;
        			Map<String, Object> hashMap=new HashMap<String, Object>();
            		hashMap.put("maincaption",strTitle);
            		hashMap.put("id", singleitem.id);
					listData.add(hashMap);
        		}
        	}
    	}
    	
    	myAdapter=new SimpleAdapter(YubanliMainActivity.this, listData, R.layout.yubanmainsubitem, new String[]{"maincaption"},
		  	         new int[]{R.id.submaincaption});
		  //添加数据
		  mygridview.setAdapter(myAdapter);
		  
		//增加点击响应函数
		   mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
	                
	                // Non-empty ids come only from retRows rows built in order, so this position
	                // also indexes retRows below.
	                String strId=(String) ((HashMap)listData.get(position)).get("id");
	                //重新加载或者跳转到处理页面
	                if(strId.equals(""))
	                {
	                	//重新加载
	                	myHandle.sendEmptyMessage(6);
	                }
	                else
	                {
	                	//跳转到处理页面
	                	Intent myIntent=new Intent(YubanliMainActivity.this, YuBanLiShuomingActivity.class);
	                	
	                	myIntent.putExtra("appid", strId);
	                	
	                	singleYuBanLiItem item=getyubanliitems.retRows.get(position);
	                	
	                	//是否是模拟演示系统
	                	if(Const.nIsYuBanLiFlag==1)
	                	{
	                		//设置模拟系统的执行页面
	                		YuanBanliHisActivity.strMoniYeWuName=item.tcap_name;
	                	}
	      
	                	// The item's detail text travels with the intent alongside its id.
	                	myIntent.putExtra("content", item.tcap_detail);
	                	startActivity(myIntent);
	                }
	            }    
	         });

    }

}
