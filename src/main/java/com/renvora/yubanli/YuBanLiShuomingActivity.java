/*
 * Shows the description of one item and a list of its downloadable attachments. onCreate sets up
 * the handler and the next button, and starts DownLoadShuomingThread, only when the extras carry
 * both appid and content. That thread fetches the list with getYuBanliDownInfoList and reports 1
 * for success or 0 for failure to myHandler on the UI thread. On success DisplayDownInfo builds
 * numbered rows and opens a tapped row's download URL through ACTION_VIEW. The next button passes
 * appid on to newYuBanliInfoActivity and closes this screen.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvora.data2.Utility;
import com.renvora.xml.getYuBanliDownInfoList;
import com.renvora.xml.singleDownInfo;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class YuBanLiShuomingActivity extends Activity
{
	private TextView tvShuoming;
	private ListView myList;
	private Button   nextButton;
	private ProgressDialog progressDialog = null;
	
	private getYuBanliDownInfoList getdownlistinfo;
	
	private String strContent;
	/**
	 * The default is replaced as soon as extras exist, even by null when they lack "appid".
	 */
	private String strAppid = "1";
	private Handler myHandler;
	
	private ArrayList<HashMap<String, String>> arrList;
	private SimpleAdapter myadapter;
	
	@Override
	public void onCreate(Bundle  myBundle)
	{
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yubanlishuoming);
		
		TextView tvtitle = (TextView)findViewById(R.id.apptitle);
		
		tvShuoming = (TextView)findViewById(R.id.shuomingcontent);
		nextButton = (Button)findViewById(R.id.nextstepbutton);
		
		tvtitle.setText("业务说明");
		
		myList = (ListView)findViewById(R.id.yubanlidownlist);
		
		Intent myIntent = getIntent();
		Bundle inBundle = myIntent.getExtras();
		// Without extras, appid or content, the screen shows only its title and static layout. No
		// handler, button action or download is set up.
		if(inBundle != null)
		{
			strAppid = inBundle.getString("appid");
			if(strAppid != null)
			{
				strContent = inBundle.getString("content");
				if(strContent != null)
				{
					tvShuoming.setText(strContent);
			
					// Created before DownLoadShuomingThread is called, because the worker posts
					// its result to this handler.
					myHandler = new Handler()
					{

						@Override
						public void handleMessage(Message msg)
						{
							int nId = msg.what;
							switch(nId)
							{
							case 0:
								YuBanLiShuomingActivity.this.progressDialog.dismiss();
								break;
							case 1:
								YuBanLiShuomingActivity.this.progressDialog.dismiss();
								YuBanLiShuomingActivity.this.DisplayDownInfo();
								break;
							}	
						}
				
					};
					
					nextButton.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							Intent myIntent = new Intent(YuBanLiShuomingActivity.this,newYuBanliInfoActivity.class);
							myIntent.putExtra("appid", strAppid);
							YuBanLiShuomingActivity.this.startActivity(myIntent);
							YuBanLiShuomingActivity.this.finish();
						}
						
					});
					// Runs last, once the handler and the button are ready.
					DownLoadShuomingThread();
				}
			}
		}
	}
	
	public void DownLoadShuomingThread()
	{
		 // Shown before the thread starts, so both handler cases can dismiss it.
		 progressDialog = ProgressDialog.show(this, "提示","正在获取数据，请稍等.....");
		 new Thread()
		 {
			 public void run()
			 {
				getdownlistinfo = new getYuBanliDownInfoList();
				getdownlistinfo.tid = strAppid;
				 // Runs on the worker thread. DisplayDownInfo later reads getdownlistinfo.retRows
				 // from this same object.
				 boolean bRet = getdownlistinfo.RunData();
				 if(bRet)
					 myHandler.sendEmptyMessage(1);
				 else
					 myHandler.sendEmptyMessage(0);
			 }
		 }.start(); 
	}
	
	public void DisplayDownInfo()
	{
		// A new list on each call, so rows from an earlier fetch do not pile up.
		arrList = new ArrayList<HashMap<String, String>>();
		if(getdownlistinfo.retRows != null)
		{
            for(int i = 0;i < getdownlistinfo.retRows.size();i ++)
            {
            	singleDownInfo singleDown = getdownlistinfo.retRows.get(i);
            	HashMap<String, String> hashitem = new HashMap<String, String>();
            	// Rows count from 1: an entry named X at index 0 shows "1.X(点击下载)".
            	hashitem.put("linkitem", Integer.toString(i+1) + "." + singleDown.item_name + "(点击下载)");
            	arrList.add(hashitem);
            }
            
            myadapter = new SimpleAdapter(this, arrList, R.layout.yubanlidownitem, new String[]{"linkitem"}, new int[]{
    				R.id.shuomingdownitem,
    		});
    		myList.setAdapter(myadapter);
    		
    		// Called after setAdapter, once the rows exist.
    		new Utility().setListViewHeightBasedOnChildren(myList);
			myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{

    			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    			{
    				// position indexes retRows directly, because arrList was built from it in the
    				// same order, one row per entry.
    				singleDownInfo singleDown = getdownlistinfo.retRows.get(position);
    				// Tapping an entry that has no download URL does nothing.
    				if(singleDown.item_downurl != null)
    				{
    					String strHttp = singleDown.item_downurl;
    					Intent intent=new  Intent(Intent.ACTION_VIEW);   
    					intent.setData(Uri.parse(strHttp));   
    					YuBanLiShuomingActivity.this.startActivity(intent);
    				}
    			}
    		});

		}
		
	}
}
