/*
 * Shows current queue lengths per business. onCreate builds a main-thread Handler, and
 * GetWaitingThread runs getWaitingItems.RunData on a background thread, posting 1 on success or 0
 * on failure. On success the Handler clears the list and lets LoadHeads add a top row from shared
 * data. It then adds one row per returned item, with its waiting and in-progress counts, and binds
 * the rows through a SimpleAdapter.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvora.data.GlobalData;
import com.renvora.xml.getWaitingItems;
import com.renvora.xml.singleWaitingItem;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitingActivity extends Activity {
	private getWaitingItems waititem;
	private ListView mylist;
	private SimpleAdapter myAdapter;
	private ArrayList<HashMap<String, Object>> waitlist;
	private ProgressDialog progressDialog;
	private Handler myHandle;

	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.waitinglist);
		((TextView) this.findViewById(R.id.apptitle)).setText("排队查看");
		
		waitlist = new ArrayList<HashMap<String, Object>>();
		mylist = (ListView) findViewById(R.id.waitinglists);
		myHandle = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				int nMsgId = msg.what;
				switch(nMsgId)
				{
				case 1:
					progressDialog.dismiss();
					waitlist.clear();
					// Runs after clear and before the loop so the stored record stays the first
					// row.
					LoadHeads();//加载TOP记录
					if(waititem.retRows!=null)
					{
						for(int i=0;i<waititem.retRows.size();i++)
						{
							singleWaitingItem item = waititem.retRows.get(i);
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							
							hashMap.put("businessname", item.name);
							
							// item.waiting must parse as an integer; above 20, e.g. 21, the row
							// adds a hint to plan time, while 20 or fewer shows just the count.
							if(Integer.parseInt(item.waiting) > 20)
							{
								hashMap.put("waitingcount", "正在排队:"+item.waiting+"人       排队人员较多，请合理安排时间");
							}else
							{
								hashMap.put("waitingcount", "正在排队:"+item.waiting+"人");
							}
							hashMap.put("doingcount", "正在办理:"+item.doing+"人");
							waitlist.add(hashMap);
						}
					}
					myAdapter = new SimpleAdapter(WaitingActivity.this,
							waitlist,
							R.layout.waitingitem,
							new String[] { "businessname","waitingcount","doingcount"},
							new int[] { R.id.businessname,R.id.waitingcount,R.id.doingcount}
					);
					mylist.setAdapter(myAdapter);
					break;
				case 0:
					progressDialog.dismiss();
					break;
				}
			}
		};
		
		GetWaitingThread();
	}

	public void LoadHeads()
	{
        String Name = (String) GlobalData.getSharedData(this, "businessname");
        String Waiting = (String) GlobalData.getSharedData(this, "waitingcount");
        String Doint = (String) GlobalData.getSharedData(this, "doingcount");
        
        HashMap<String, Object> itemmap = new HashMap<String,Object>();
		// The head row is added only when all three stored values are non-empty.
		if(!Name.equals("")&&!Waiting.equals("")&&!Doint.equals(""))
		{
			// Uses a full-width colon, while the rows built from server data use an ASCII colon.
			Waiting = "正在排队：" +Waiting+"人";
			Doint = "正在办理：" +Doint + "人";
			
			itemmap.put("businessname", Name);
			itemmap.put("waitingcount",Waiting);
			itemmap.put("doingcount", Doint);
			
			waitlist.add(itemmap);
		}
		
	}

	private void GetWaitingThread()
	{
		progressDialog = ProgressDialog.show(this, "数据处理", "正在获取数据，请稍等......");
		
		new Thread()
		{
			public void run()
			{
				waititem = new getWaitingItems();
				
				boolean bRet = waititem.RunData();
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
