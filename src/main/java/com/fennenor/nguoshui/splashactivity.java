/*
 * Runs the launch screen: it restores saved user and area settings into shared static fields, then
 * checks for a new version on a background thread. Without a network, it moves on to the main page
 * after a short wait instead. Background work reports back by sending numbered messages to a
 * handler created on the main thread, and that handler picks the next screen or shows the update
 * prompt or install step. Most paths start another activity and finish this one, so back
 * navigation does not return here.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.activity.LoginActivity;
import com.renvora.data.Const;
import com.renvora.data.ConstDate;
import com.renvora.data.GlobalData;
import com.renvora.data.downFileAndInstall;
import com.renvora.data.getUnReadCount;
import com.renvora.data.getVersion;
import com.renvora.data2.AreasListDao;
import com.renvora.data2.BaseDao;
import com.renvora.net.HttpConnection;
import com.renvora.net.Tools;
import com.renvora.xml.getServerAreaList;
import com.renvora.xml.single_area_data;

import java.util.Timer;
import java.util.TimerTask;

public class splashactivity extends Activity {
	
	private getVersion	  getversion;
	private downFileAndInstall   downfile;
	private Timer    myTimer;
	private final int Delay_Timer=3000;
	private Handler   myHandler;
	private ImageView  imgView;
	private ProgressDialog     progressdialog;
	private getServerAreaList    getserverarealist;
	private Button   butAreaid;
	/**
	 * Request code matched in onActivityResult to handle the returned area extras.
	 */
	private static final  int  REQUEST_CODE_01 = 1;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		// The database and storage directory are set up and saved settings are loaded before the
		// stored notification date and area id are read below.
		BaseDao.getDataBase(this); // --创建数据库表	
		Tools.createSDCardDir();
		setGeneralInfo();
		
		ConstDate.strNotifyDate = (String)GlobalData.getSharedData(this, "lastdate");
		String strRealAreaId = (String)GlobalData.getSharedData(this, "real_areaid");
		if(!strRealAreaId.equals("")){
			Const.strRealAreaId = strRealAreaId;
		}
		
		
		// Created inside onCreate, so it handles messages on the main thread even when they are
		// sent from background threads.
		myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					String strFirstRun = (String)GlobalData.getSharedData(splashactivity.this,"isfirstrun");
					Intent myIntent;
					// An empty isfirstrun value means first launch: it is set to "1" and
					// IndicatorActivity opens, so later launches skip this branch. Otherwise a
					// user id other than "0" or empty opens the main page, and anything else opens
					// the login screen.
					if(strFirstRun.equals(""))
					{
							GlobalData.SetSharedData(splashactivity.this, "isfirstrun", "1");
							myIntent  = new Intent(splashactivity.this, IndicatorActivity.class);
					}
					else if(!Const.strUserID.equals("0") && !Const.strUserID.equals(""))
					{
							myIntent  = new Intent(splashactivity.this, JinanMainPage.class);
					}
					else
					{
						myIntent  = new Intent(splashactivity.this, LoginActivity.class);
					}
					
					startActivity(myIntent);
					finish();
					
					break;
				
				case 1:
					setBySelectAreaId(Const.strRealAreaId);
					DownNewVersion();
					break;
					
				case 2:
					progressdialog.dismiss();
					downfile.InstallFile(splashactivity.this);
					break;
					
				case 3:
					progressdialog.dismiss();
					Toast.makeText(splashactivity.this, "安装文件下载失败", Toast.LENGTH_LONG).show();
					myIntent  = new Intent(splashactivity.this, JinanMainPage.class);
					
					startActivity(myIntent);
					finish();
					break;
					
				// Replaces the stored area table with the downloaded rows by deleting all records
				// and then inserting each one. It then reloads settings and runs the version check
				// unless the area id is "0".
				case 4:
				  butAreaid.setVisibility(View.VISIBLE);
				  Const.gAreasRows = getserverarealist.retRows;
				  AreasListDao areaslistdao = new AreasListDao();
				  areaslistdao.DeleteAreaRecords();
				  for(int i=0; i<Const.gAreasRows.size(); i++)
				  {
					  single_area_data  single_data = Const.gAreasRows.get(i);
					  areaslistdao.InsertArea(single_data);
				  }
				  setBySelectAreaId(Const.strRealAreaId);
				  
				  if(!Const.strRealAreaId.equals("0"))
				  {
				     getIsNewversion();
				  }
				  
				  String strUserid = (String)GlobalData.getSharedData(splashactivity.this, "userid");
				  if(strUserid.equals(""))
				  {
					  Toast.makeText(splashactivity.this, "为更好使用本软件，请及时进行注册，", Toast.LENGTH_LONG).show();
				  } 
				  break;
						
				}
			}
		};
		
		boolean bConnect = HttpConnection.isNetworkAvailable(this);
		if(bConnect) // --有网络
		{
			getIsNewversion();
		}
		else
		{
			TextView tishi = (TextView)this.findViewById(R.id.splashtishi);
			tishi.setVisibility(View.VISIBLE);
			
			myHandler.sendEmptyMessage(5);
		      
			// The first run fires after 1000 ms and cancels the timer, so the main page is opened
			// once, from the timer thread.
			myTimer = new Timer();
			myTimer.schedule(new TimerTask(){

				@Override
				public void run() {
					myTimer.cancel();
					Intent myIntent = new Intent(splashactivity.this, JinanMainPage.class);
					startActivity(myIntent);
					finish();
					
				}
				
			}
			, 1000,3000);
			Toast.makeText(this, "网络不通可能会影响正常使用", Toast.LENGTH_LONG).show();	
		}
		  
	}
	
	/**
	 * Copies saved preferences into Const only when the stored user id is neither empty nor "0".
	 * The area info must be at least 5 characters long and parse to a non-null aid before the
	 * server address, port, base URL and derived URLs are replaced; otherwise the earlier values
	 * stay.
	 */
	private void setGeneralInfo()
	{
		
		String useridString = GlobalData.getSharedData(this, "userid").toString();
		if(useridString.equals("") || useridString.equals("0"))
		{
			
		}
		else
		{ 
			String strRegGrade = GlobalData.getSharedData(this, "reggrade").toString();
			
			if(strRegGrade.equals(""))
			{
				Const.strRegGrade = "0";
			}
			else
			{
				Const.strRegGrade = strRegGrade;
			}
			
			Const.strUserID = useridString;
			
			single_area_data subarea= new single_area_data();
			String strareainfo = (String)GlobalData.getSharedData(this, "areainfo");
			
			if(strareainfo == null) 
				return;
			
			if(strareainfo.length() < 5)
				return;
			
			subarea.fromJsonStr(strareainfo);
			
			if(subarea.aid == null) return;
			
			Const.curArea_data = subarea;
			Const.strRealAreaId = subarea.aid;
			Const.SERVER_ADDR   = subarea.socketip;
			// The saved port must be a decimal integer, since Integer.parseInt throws on anything
			// else.
			Const.SERVER_PORT   =  Integer.parseInt(subarea.socketport);
			Const.BASE_URL      = subarea.url;
			Const.initUrls();
		}
		
	}
	
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch( requestCode)
		{
			case (REQUEST_CODE_01) :
			{
				// Only a successful result for request 1 acts: it shows the returned area name,
				// reloads settings and goes to the main page.
				if( resultCode == Activity.RESULT_OK)
				{
					String strAreaId = intent.getStringExtra("areaid");
					String strAreaName = intent.getStringExtra("areaname");
					butAreaid.setText(strAreaName);
					
					setGeneralInfo();
					Intent myIntent  = new Intent(splashactivity.this, JinanMainPage.class);
				    startActivity(myIntent);
				    finish();
				    
				}
			}
			break;
	
		}
	}
	
	private void setBySelectAreaId(String strAreaId)
	{
		
		
		setGeneralInfo();
	}
	
	public void DownServerAreaList(){
	}
	
	/**
	 * Confirming opens the update address in an external viewer without finishing this screen;
	 * cancelling goes to the main page and finishes it.
	 */
	private void DownNewVersion(){
		      new AlertDialog.Builder(splashactivity.this)
		     .setTitle("提示") 
		     .setMessage("是否下载最新版本软件？")
		     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	 OpenUpdateUrl();
		    }
		   } )
		     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Intent myIntent = new Intent(splashactivity.this, JinanMainPage.class);
		 		startActivity(myIntent);
		 		finish();
		    }
		   }).show();
	}
	
	/**
	 * Reads the address filled in by the version check, so it must run only after runVersion has
	 * finished, which message 1 ensures.
	 */
	private void OpenUpdateUrl(){
		String url = getversion.getversion.strUrl;
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	/**
	 * Runs the network check off the main thread, posting message 0 when the flag is "0" and
	 * message 1 when it is "1". Any other flag posts nothing and leaves the splash screen open.
	 */
	private void getIsNewversion()
	{
		
		new Thread(){
		     public void run(){
		    	 getversion  = new getVersion();
			    	 getversion.strOldVersion = Const.version;
			    	 getversion.runVersion();
			    	 
			    String strRetFlag = getversion.getversion.strIsNewVersion;
			    if(strRetFlag.equals("0"))
			    {
					// For a user id other than "0", the unread count is fetched before moving on.
					// An empty count leaves Const.nNewsCount unchanged, and a non-numeric one
					// makes parseInt throw.
					if(!Const.strUserID.equals("0"))
					  {
						getUnReadCount getunreadcount = new getUnReadCount();
						getunreadcount.strGeren = "geren";
						getunreadcount.lastnewDate = "";
						getunreadcount.strNoticeClass = "richang";
						getunreadcount.strGetType = "2";
						 getunreadcount.RunGetUnreadCount(0);
						 if(!getunreadcount.getunreadcount.strUnreadCount.equals(""))
						 {
						   Const.nNewsCount = Integer.parseInt(getunreadcount.getunreadcount.strUnreadCount);
						 }
						  myHandler.sendEmptyMessage(0);
					  }
					  else
					  {//--可以进入
						  myHandler.sendEmptyMessage(0);
					  }
			    }
			    else if(strRetFlag.equals("1"))
				{
					
					myHandler.sendEmptyMessage(1);
											
				}
			   
		    }
		    	    
		 }.start();
		
	}
	
	/**
	 * Shows a progress dialog and downloads the package on a background thread. Success is
	 * reported with message 2 (install) and failure with message 3 (main page), and both dismiss
	 * the dialog.
	 */
	private void DownApkFile(){
		 progressdialog = ProgressDialog.show(splashactivity.this, "请稍等片刻", "正在下载数据......", true);
		 new Thread(){
		     public void run(){
		    	    downfile = new downFileAndInstall();
		    	    boolean bret = downfile.DownApkFiles(getversion.getversion.strUrl,splashactivity.this );
		    	    if(bret){
		    	    	myHandler.sendEmptyMessage(2);
		    	    }
		    	    else {
		    	    	myHandler.sendEmptyMessage(3);
		    	    }
		     }
			 
		 }.start();
	}
	
}
