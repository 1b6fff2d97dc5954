/*
 * Lists the records already submitted, fetched by getDzDangHisList on a worker thread, with a
 * status text for each. The worker stores its result in getdzdanghislist and posts message 0 or 1.
 * The handler dismisses the progress dialog and calls LoadListView, which builds the rows and the
 * tap listener. When there is no result object or no rows list, a single reload row is shown, and
 * tapping it posts message 2 to fetch again. A tap on a real row opens dzdInfoActivity in "info"
 * mode with that record's fields.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvora.dzdangdata.getDzDangHisList;
import com.renvora.dzdangdata.singleDzDangHisItem;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class dzdHisActivity extends Activity{

	// 控件
	private ListView myListView;
	private SimpleAdapter myAdapter;

	

	// 列表数组
		private ArrayList<HashMap<String,Object>> arrList;
		// 类
		private getDzDangHisList getdzdanghislist;
		
		// 等待框
		private ProgressDialog progressDialog;
		// Handle
		private Handler myHandler;
		
		@Override
		public void onCreate(Bundle myBundle)
		{
			super.onCreate(myBundle);
			
			// 去除标题栏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.yubanhisactivity);

			getIntent();
			
			// 异步消息获取
			myHandler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					int nId = msg.what;
					switch(nId)
					{
					// A non-null strNetError other than "error" only dismisses the dialog and
					// leaves the list as it was. On the first load that means the list stays
					// empty.
					case 0: // 获取数据失败
						progressDialog.dismiss();
						if(getdzdanghislist==null)
						{
							LoadListView();
							return;
						}
						if(getdzdanghislist.strNetError==null)
						{
							LoadListView();
							return;
						}
						if(getdzdanghislist.strNetError.equals("error"))
						{
							getdzdanghislist.retRows=null;
							LoadListView();
							return;
						}
						break;
					case 1: // 获取数据成功
						progressDialog.dismiss();

						LoadListView();
						break;
					case 2:
						downLoadDzdHis();
						break;
					}
				}
				
			};

			downLoadDzdHis();
			
		}
	// 活动返回方法
		@Override
		protected void onActivityResult(int requestCode,int resultCode,Intent data)
		{
			// Result code 20 closes this screen as well. Every result still goes on to the default
			// handling.
			if(20==resultCode)
			{
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		// 加载列表
		public void LoadListView()
		{
			myListView = (ListView)findViewById(R.id.yubanhislist);
			
			// 加载数据
			arrList = new ArrayList<HashMap<String,Object>>();
			if(getdzdanghislist==null)
			{

				// 数据为空，使用默认加载
				HashMap<String,Object> item = new HashMap<String,Object>();
				item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
				item.put("hasyubanlicaption", "加载失败，重新加载");
				item.put("yubanlistatus", "");
				item.put("yubanlidatetime", "");
				arrList.add(item);
			}
			else if(getdzdanghislist.retRows==null)
			{
				// 数据为空，使用默认加载
				HashMap<String,Object> item = new HashMap<String,Object>();
				item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
				item.put("hasyubanlicaption", "加载失败，重新加载");
				item.put("yubanlistatus", "");
				item.put("yubanlidatetime", "");
				arrList.add(item);
			}
			else //正常加载
			{
				for(int i=0;i<getdzdanghislist.retRows.size();i++)
				{
					// 获取当前条目
					singleDzDangHisItem dzdanginfo = getdzdanghislist.retRows.get(i);
					boolean bAddFlag = true;
					
				
					HashMap<String,Object> item = new HashMap<String,Object>();
					item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
				
					
					item.put("hasyubanlicaption", dzdanginfo.strAppName);
				
					// Workstep "2", "1" and "0" map to rejected, not yet reviewed and approved.
					// Any other value puts no status key for that row.
					if(dzdanginfo.app_workstep.equals("2"))
					{
						item.put("yubanlistatus", "驳回");
					}
					if(dzdanginfo.app_workstep.equals("1"))
					{
						item.put("yubanlistatus", "未审核");
					}
					if(dzdanginfo.app_workstep.equals("0"))
					{
						item.put("yubanlistatus", "审核通过");
					}
					// The row is added in the same order as retRows, and the click handler relies
					// on that one-to-one order.
					item.put("yubanlidatetime", dzdanginfo.app_lastupdate);
					// 添加对象到列表中
					if(bAddFlag) arrList.add(item);
				}
			}

			myAdapter = new SimpleAdapter(this, arrList, R.layout.yubanhisitem,
					new String[] { "yubanlihisimghead", "hasyubanlicaption","yubanlistatus","yubanlidatetime" }, 
					new int[] { R.id.yubanlihisimghead,R.id.hasyubanlicaption,R.id.yubanlistatus,R.id.yubanlidatetime}); 
			myListView.setAdapter(myAdapter);	
			
			// 条目被选中的事件触发
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					singleDzDangHisItem dzdanginfo;
					
					HashMap<String,Object> hashmap = arrList.get(position);
					String strTitle = (String)hashmap.get("hasyubanlicaption");
					// The reload row is recognised by its caption, so this text must match the one
					// put in LoadListView.
					if(strTitle.equals("加载失败，重新加载"))
					{
						// 加载错误，重新加载
						myHandler.sendEmptyMessage(2);
						return;
					}
					else // 有效条目
					{
						// 没有获取成功
						if(getdzdanghislist==null) return;
						if(getdzdanghislist.retRows==null) return;
						
						// The position indexes retRows directly. This works because arrList
						// holds exactly one item per row, in the same order.
						dzdanginfo = getdzdanghislist.retRows.get(position);
						Intent myIntent = new Intent(dzdHisActivity.this,dzdInfoActivity.class);	
						myIntent.putExtra("Has_Appid",dzdanginfo.app_hasappid);
						myIntent.putExtra("type", "info");
						myIntent.putExtra("CATEGORY_ID", dzdanginfo.app_tcapid);
						myIntent.putExtra("work_step", dzdanginfo.app_workstep);
						myIntent.putExtra("app_retremark", dzdanginfo.app_retremark);
						
						startActivity(myIntent);
					}
				}
			});
			
		}

		// 获取历史记录列表
		public void downLoadDzdHis()
		{
			progressDialog = ProgressDialog.show(dzdHisActivity.this, "提示", "正在获取数据，请稍等.....");

			Thread thread = new Thread(){
				@Override
				public void run()
				{
					// 下载需要数据
					getdzdanghislist = new getDzDangHisList();
					// Runs on the worker thread, so the result reaches the UI only through the
					// handler message that follows.
					boolean bRet = getdzdanghislist.RunData();
					if(bRet==false)
					{
						myHandler.sendEmptyMessage(0);
					}
					else
					{
						myHandler.sendEmptyMessage(1);
					}
				}
				
			};
			thread.start();
		}
	
}
