/*
 * Lists the user's past pre-processing requests, in one of two modes chosen by the "runtype"
 * extra. With "moni", it shows one simulated row built from the static fields. Otherwise, it
 * downloads the history on a worker thread and builds the rows when the handler receives code 1.
 * Rows are filtered and labelled by app_workstep. arrShownRows is kept in step with the displayed
 * rows, so a tap's position maps back to its record, and the workstep picks which detail screen
 * and intent extras to open. A result code of 20 from a launched screen closes this activity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvora.xml.getYuBanLiHisInfo;
import com.renvora.xml.singleYuBanLiHisInfo;
import com.renvora.xml.singleYuBanLiSubItem;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class YuanBanliHisActivity extends Activity{
	
	private ListView myListView;
	/**
	 * Each map holds one row, keyed by the names that SimpleAdapter binds to the row layout's
	 * views.
	 */
	private ArrayList<HashMap<String,Object>> arrList; 
	//列表中实际显示的记录，与列表行一一对应
	private ArrayList<singleYuBanLiHisInfo> arrShownRows;
	private SimpleAdapter myAdapter;
	private ProgressDialog progressDialog;
	private getYuBanLiHisInfo getyubanlihisinfo;
	private Handler myHandler;
	public static String strMoniYeWuName = "";
	public static String strRealMoniYeWuName = "";
	public static String strMoniTiJiaoDate = "";
	/**
	 * Only used as a gate in simulated mode; when it is null, no adapter is set and the list stays
	 * empty.
	 */
	public static ArrayList<singleYuBanLiSubItem>  arrMoniSubItems = null;
	
	@Override
	public void onCreate(Bundle myBundle)
	{
		//去掉标题栏
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yubanhisactivity);
		
		Intent myIntent = this.getIntent();
		Bundle subbundle = myIntent.getExtras();
		// Checks for null before equals, so a missing bundle or missing runtype falls through to
		// the network mode.
		if(subbundle!=null && subbundle.getString("runtype")!=null && subbundle.getString("runtype").equals("moni"))
		{
			if(arrMoniSubItems!=null)LoadMoniListView();
		}
		else
		{
			//从网络下载数据
			myHandler = new Handler()
			{
				 public void handleMessage(Message msg)   
				   {     
				        switch (msg.what)   
				        {    
				        case 0:
				        	progressDialog.dismiss();
				            break;  
				        case 1:
				        	progressDialog.dismiss();
				            LoadListView();
				            break; 
				        default:   
				            break;   
				        }   
				    }   
			 };
			
			downLoadYuBanLiHis();
		}
		
	}
	
	//显示模拟的表单历史数据
	public void LoadMoniListView()
	{
		myListView = (ListView)findViewById(R.id.yubanhislist);
		arrList = new ArrayList<HashMap<String,Object>>();
		
		HashMap<String,Object> item = new HashMap<String,Object>();
		// SimpleAdapter binds an Integer resource id to an ImageView as an image resource.
		item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
		item.put("hasyubanlicaption", strRealMoniYeWuName);
		item.put("yubanlistatus", "预申请已受理，请您携带资料到大厅办理");
		item.put("yubanlidatetime", strMoniTiJiaoDate);
		arrList.add(item);
	
		myAdapter = new SimpleAdapter(this, 
														arrList, 
														R.layout.yubanhisitem,
														new String[] { "yubanlihisimghead","hasyubanlicaption","yubanlistatus", "yubanlidatetime" },
														new int[] {R.id.yubanlihisimghead,R.id.hasyubanlicaption, R.id.yubanlistatus,R.id.yubanlidatetime });
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			
				// The single simulated row always opens the detail screen with type "hasmoni" and
				// appid "0", whatever the position.
				Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
				myIntent.putExtra("type", "hasmoni");
				myIntent.putExtra("appid", "0");
				
				startActivity(myIntent);
				
			}			
		});
	}
	
	
	//显示从网络下载的表单历史数据
	public void LoadListView()
	{
		myListView = (ListView)findViewById(R.id.yubanhislist);
		arrList = new ArrayList<HashMap<String,Object>>();
		arrShownRows = new ArrayList<singleYuBanLiHisInfo>();
		
		// A placeholder row is added when there is no result object. It is not added to
		// arrShownRows, so the tap guard ignores it.
		if(getyubanlihisinfo==null)
		{
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
			item.put("hasyubanlicaption", "增值税发票预办理");
			item.put("yubanlistatus", "待审批");
			item.put("yubanlidatetime", "2013-10-01 12:11");
			arrList.add(item);
		}
		else if(getyubanlihisinfo.retRows==null)
		{
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
			item.put("hasyubanlicaption", "增值税发票预办理");
			item.put("yubanlistatus", "待审批");
			item.put("yubanlidatetime", "2013-10-01 12:11");
			arrList.add(item);
		}
		else
		{
			for(int i=0;i<getyubanlihisinfo.retRows.size();i++)
			{
				singleYuBanLiHisInfo yubanliinfo = getyubanlihisinfo.retRows.get(i);
				boolean bAddFlag = true;
				
				HashMap<String,Object> item = new HashMap<String,Object>();
				item.put("yubanlihisimghead", R.drawable.btn_ask_hold);
				item.put("hasyubanlicaption", yubanliinfo.strAppName);
				
				// Any workstep not matched below falls to the default label. Values "8", "9" and
				// "10" are hidden. For example, a record with workstep "5" shows the "税管员已受理"
				// label.
				if(yubanliinfo.app_workstep.equals("0"))item.put("yubanlistatus", "办结");
				else if(yubanliinfo.app_workstep.equals("1"))item.put("yubanlistatus", "待审核");
				else if(yubanliinfo.app_workstep.equals("3"))item.put("yubanlistatus", "驳回");
				else if(yubanliinfo.app_workstep.equals("5"))item.put("yubanlistatus", "税管员已受理");
				else if(yubanliinfo.app_workstep.equals("-1"))item.put("yubanlistatus", "预申请已受理，请您携带资料到大厅办理");
				else if(yubanliinfo.app_workstep.equals("2"))item.put("yubanlistatus", "预申请已受理，请等候调查员与您联系");
				else if(yubanliinfo.app_workstep.equals("7"))item.put("yubanlistatus", "预约完成");
				else if(yubanliinfo.app_workstep.equals("8")||
								yubanliinfo.app_workstep.equals("9")||
								yubanliinfo.app_workstep.equals("10"))bAddFlag = false;
				else if(yubanliinfo.app_workstep.equals("11"))
				{
					// Workstep "11" is shown only when app_isassess is "0"; with "1" or null the
					// row is hidden, though its label is still set on the discarded map.
					if(yubanliinfo.app_isassess==null)
					{
						bAddFlag = false;
					}
					else
					{
						//1为已服务评，就不再显示在首页了
						bAddFlag = false;
						if(yubanliinfo.app_isassess.equals("0")) bAddFlag = true;
					}
					item.put("yubanlistatus", "请进行反馈");
				}
				else item.put("yubanlistatus", "预申请已受理，请等候调查员与您联系");
				
				item.put("yubanlidatetime", yubanliinfo.app_lastupdate);			
				
				// Both lists grow together, so index i in arrList and in arrShownRows refer to the
				// same record.
				if(bAddFlag==true)
				{
					arrList.add(item);
					arrShownRows.add(yubanliinfo);
				}
				
			}
		}
		
		
		myAdapter = new SimpleAdapter(this, 
														arrList, 
														R.layout.yubanhisitem,
														new String[] { "yubanlihisimghead","hasyubanlicaption","yubanlistatus", "yubanlidatetime" },
														new int[] {R.id.yubanlihisimghead,R.id.hasyubanlicaption, R.id.yubanlistatus,R.id.yubanlidatetime });
		
		
		myListView.setAdapter(myAdapter);
		
		myListView.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The position bound skips placeholder rows, and the null checks skip taps when no
				// download result exists.
				if(getyubanlihisinfo!=null && getyubanlihisinfo.retRows!=null && position<arrShownRows.size())
				{
					singleYuBanLiHisInfo yubanliinfo = arrShownRows.get(position);
					// Workstep "3" opens the modify form with the stored reason; "5" opens the
					// accepted view with booking and remark fields.
					if(yubanliinfo.app_workstep.equals("3"))
					{
						Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
						myIntent.putExtra("appid", yubanliinfo.app_hasappid);
						myIntent.putExtra("type", "modify");
						myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);
						myIntent.putExtra("app_reason", yubanliinfo.app_retremark);
						myIntent.putExtra("app_tel", yubanliinfo.app_tel);
						myIntent.putExtra("app_nsr_remark", yubanliinfo.app_nsrremark);
						startActivity(myIntent);
					}
					else if(yubanliinfo.app_workstep.equals("5"))
					{
						Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
						myIntent.putExtra("appid", yubanliinfo.app_hasappid);
						myIntent.putExtra("type", "shouli");
						myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);					
						myIntent.putExtra("app_tel", yubanliinfo.app_tel);
						myIntent.putExtra("app_order_date", yubanliinfo.app_order_date);
						myIntent.putExtra("app_privateremark", yubanliinfo.app_privateremark);	
						myIntent.putExtra("app_nsr_remark", yubanliinfo.app_nsrremark);
						myIntent.putExtra("app_retremark", yubanliinfo.app_retremark);
						myIntent.putExtra("app_retremark1", yubanliinfo.app_retremark1);
						
						startActivity(myIntent);
					}
					else if(yubanliinfo.app_workstep.equals("7")||
								yubanliinfo.app_workstep.equals("8")||
								yubanliinfo.app_workstep.equals("9")||
								yubanliinfo.app_workstep.equals("10")||
								yubanliinfo.app_workstep.equals("11"))
					{
						if(yubanliinfo.app_workstep.equals("11"))
						{
							//直接跳转到服务反馈界面
							Intent myIntent = new Intent(YuanBanliHisActivity.this,YuBanLiFanKuiActivity.class);
							myIntent.putExtra("appid", yubanliinfo.app_hasappid);
							myIntent.putExtra("appname", yubanliinfo.strAppName);
							// Request code 20 is sent, but onActivityResult tests the result code
							// rather than the request code.
							startActivityForResult(myIntent, 20);
						}
						else
						{
							Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
							myIntent.putExtra("appid", yubanliinfo.app_hasappid);
							myIntent.putExtra("type", "shouli");
							myIntent.putExtra("subtype", "wancheng");
							myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);					
							myIntent.putExtra("app_tel", yubanliinfo.app_tel);
							myIntent.putExtra("app_order_date", yubanliinfo.app_order_date);
							myIntent.putExtra("app_privateremark", yubanliinfo.app_privateremark);
							myIntent.putExtra("app_retremark", yubanliinfo.app_retremark);
							myIntent.putExtra("app_retremark1", yubanliinfo.app_retremark1);						
						
							startActivity(myIntent);
						}
					}
					else if(yubanliinfo.app_workstep.equals("1"))
					{
						Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
						myIntent.putExtra("appid", yubanliinfo.app_hasappid);
						myIntent.putExtra("type", "info");
						myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);						
						myIntent.putExtra("app_tel", yubanliinfo.app_tel);
						myIntent.putExtra("app_nsr_remark", yubanliinfo.app_nsrremark);
						startActivity(myIntent);	
					}
					else
					{
						if(yubanliinfo.app_workstep.equals("-1")||yubanliinfo.app_workstep.equals("2"))
						{
							Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
							myIntent.putExtra("appid", yubanliinfo.app_hasappid);
							myIntent.putExtra("type", "info");
							myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);						
							myIntent.putExtra("app_tel", yubanliinfo.app_tel);
							myIntent.putExtra("app_nsr_remark", yubanliinfo.app_nsrremark);
							startActivity(myIntent);	
						}
						else
						{
							Intent myIntent = new Intent(YuanBanliHisActivity.this,newYuBanliInfoActivity.class);
							myIntent.putExtra("appid", yubanliinfo.app_hasappid);
							myIntent.putExtra("type", "info");
							myIntent.putExtra("app_tcapid", yubanliinfo.app_tcapid);						
							myIntent.putExtra("app_tel", yubanliinfo.app_tel);
							myIntent.putExtra("app_nsr_remark", yubanliinfo.app_nsrremark);
							startActivity(myIntent);
						}
						
					}
						
				}
					
				
			}
			
		});
		
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any launched screen that returns result code 20 closes this list, so the user goes back
		// one more level.
		if (20 == resultCode)
		{
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	public void downLoadYuBanLiHis() 
	{
		progressDialog = ProgressDialog.show(this, "提示","正在获取数据，请稍等.....");
		new Thread()
		{
			public void run()
			{
				// Assigned on the worker thread; LoadListView reads it on the UI thread only after
				// code 1 is handled.
				getyubanlihisinfo = new getYuBanLiHisInfo();
				boolean bRet = getyubanlihisinfo.RunData();
				if(bRet==true)
				{
					myHandler.sendEmptyMessage(1);
				}
				else
				{
					// Code 0 leaves the list empty: LoadListView is never called, so not even
					// placeholder rows appear.
					myHandler.sendEmptyMessage(0);
					return;
				}
				
				
			}
		}.start();
	}
}
