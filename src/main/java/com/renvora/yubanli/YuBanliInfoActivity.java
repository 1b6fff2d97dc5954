/*
 * Shows the screen for starting a pre-processing request: it loads the request's sub-items in the
 * background, lets the user open a form document and take a photo, then commits the request. A
 * commit first asks the server for a new record id, using the phone and remark fields. It then
 * uploads each loaded sub-item against that id, attaching the captured photo. Worker threads
 * report back through myHandler, whose codes close the progress dialog. A commit is refused until
 * the static arrSubItems list has been filled by a successful load.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.net.Tools;
import com.renvora.xml.getYuBanLiSubItems;
import com.renvora.xml.getYuanBanLiId;
import com.renvora.xml.singleYuBanLiSubItem;
import com.fennenor.nguoshui.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class YuBanliInfoActivity extends Activity{
	public ProgressDialog progressDialog = null;
	/**
	 * Static, so it is shared across instances; it is null until a load succeeds, and the commit
	 * button checks that.
	 */
	public static ArrayList<singleYuBanLiSubItem>  arrSubItems = null;
	/**
	 * Parent id sent both in the sub-item query and in the record-id request.
	 */
	public static String ApplicationId = "1";
	public Handler myHandler;
	
	public Button btImageCapture;
	public Button btDown;
	public EditText etPhone;
	public EditText etRemark;
	public Button btCommit;
	
	@Override
	public void onCreate(Bundle myBundle)
	{
		
		//去掉标题栏
		super.onCreate(myBundle);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yubanliinfoactivity);
		
		btDown = (Button)findViewById(R.id.downloadfile);
		btImageCapture = (Button)findViewById(R.id.imagebutton);
		etPhone = (EditText)findViewById(R.id.lianxiphone);
		etRemark = (EditText)findViewById(R.id.advicecontent);
		btCommit = (Button)findViewById(R.id.buttoncommit);
		
		
		Bundle inputBundle = this.getIntent().getExtras();
		if(inputBundle==null)DataCommitDisplaySets();
		else
		{
			String strType = inputBundle.getString("type");
			if(strType.equals("info"));
			if(strType.equals("modify"));
		}
		
		
	}
	
	/**
	 * Compressed photo file; it stays null until a capture returns a bitmap, and the same file is
	 * sent with every sub-item upload.
	 */
	private File gfile_path = null;
	
	
	
	public void DataCommitDisplaySets()
	{
		//看是否可以用自己的电话替换
		if(!Const.strUserPhone.equals(""))
			etPhone.setHint(Const.strUserPhone);
		
		btDown.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Hands the document URI to whichever installed app handles ACTION_VIEW for http
				// links.
				Uri uri = Uri.parse("http://" + Const.STATICADDR + ":10006/files/fapiaoshenqing.doc");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			
		});
		
		btImageCapture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No EXTRA_OUTPUT is given, so the camera returns a small bitmap in the "data"
				// extra; request code 2 matches the case handled in onActivityResult.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String strRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				Toast.makeText(YuBanliInfoActivity.this, strRootPath, Toast.LENGTH_LONG).show();
				startActivityForResult(intent, 2);
		}
		});
		
		btCommit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if(arrSubItems==null)
				{
					Toast.makeText(YuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
					getYuBanliId();
				}
				
			}
		});
		
		 // Message codes: 0 means the item load failed, 1 means the commit failed, 2 means the
		 // load succeeded, 3 means the commit succeeded. Each of them dismisses the dialog.
		 myHandler = new Handler()
		{
			 public void handleMessage(Message msg)   
			   {     
			        switch (msg.what)   
			        {    
			        case 0:
			        	progressDialog.dismiss();
			        	Toast.makeText(YuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
			            break;  
			        case 1:
			        	progressDialog.dismiss();
			        	Toast.makeText(YuBanliInfoActivity.this, "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();
			            break; 
			        case 2:
			        	progressDialog.dismiss();
			            break; 
			        case 3:
			        	progressDialog.dismiss();
			        	Toast.makeText(YuBanliInfoActivity.this, "预办理数据提交成功！", Toast.LENGTH_LONG).show();
			            break; 
			        default:   
			            break;   
			        }   
			    }   
		 };
		
		// Runs after myHandler is created, because the loader thread posts its result to it.
		getYuBanliItemsList();
		
	}
	
	public void ModifyDlgDisplaySets()
	{
		
	}
	
	public void InfoDlgDisplaySets()
	{	
		
	}
	
	/**
	 * A cancelled capture usually yields null data or null extras, and that path returns before
	 * any file is written.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		case 2:
			super.onActivityResult(requestCode, resultCode, data);
			 Bundle extras = data != null ? data.getExtras() : null;
	         if (extras != null) {
	             Bitmap myBitmap = (Bitmap) extras.get("data");
	             //图片存放路径
	             if (myBitmap != null) {
	                Toast.makeText(this,"test",Toast.LENGTH_LONG).show();
	                
	                File file = Environment.getExternalStorageDirectory();
	                // Fixed file name, so each new capture overwrites the previous photo.
	                gfile_path = new File(file, "542212121.jpg");
	                Tools.compressBmpToFile(myBitmap,gfile_path);
	             }      
	           }
	         else return;
	         break;
	      default:
	    	  break;
		}
	     	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//将Bitmap保存到SD卡里面
	public static void WriteBitmapToSdCard(String path,String fileName,Bitmap bitmap) throws IOException{
    	
    	                // mkdir creates only the last directory level, so the parent of path must
    	                // already exist.
    	                File dirFile = new File(path);
    	                if (!dirFile.exists()) {
                                        dirFile.mkdir();
    	                }
                
                        File myCaptureFile = new File(dirFile, fileName);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                                        myCaptureFile));
                        // The finally block closes the stream even if compress or flush throws;
                        // the IOException still reaches the caller.
                        try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        } finally {
                        bos.close();
                        }
	}

	public void getYuBanliItemsList() 
	{
		// Shown on the UI thread before the worker starts; every handler code dismisses it.
		progressDialog = ProgressDialog.show(this, "提示","正在获取数据，请稍等.....");
		new Thread()
		{
			public void run()
			{
				getYuBanLiSubItems getListItems = new getYuBanLiSubItems();
				getListItems.strParentId = YuBanliInfoActivity.ApplicationId;
				boolean bRet = getListItems.RunData();
				if(bRet==true)
				{
					// The list is stored before code 2 is sent, so the UI sees it filled by the
					// time the dialog closes.
					YuBanliInfoActivity.arrSubItems = getListItems.retRows;
					myHandler.sendEmptyMessage(2);
				}
				else
				{
					myHandler.sendEmptyMessage(0);
					return;
				}
				
			}
		}.start();
	}
	
	public void getYuBanliId() 
	{
		progressDialog = ProgressDialog.show(this, "提示","正在获取数据，请稍等.....");
		new Thread()
		{
			public void run()
			{
				getYuanBanLiId getYuBanLiId = new getYuanBanLiId();
				getYuBanLiId.strApp_UserID = Const.strUserID;
				getYuBanLiId.strTCapId = YuBanliInfoActivity.ApplicationId;
				getYuBanLiId.strPhone = etPhone.getText().toString();
				getYuBanLiId.strRemark = etRemark.getText().toString();
				boolean bRet = getYuBanLiId.RunData();
				if(bRet==true)
				{
					if(arrSubItems!=null)
					{
						boolean bAllSent = true;
						// The loop does not stop at a failure: with 3 items of which 2 fail, two
						// code-1 messages arrive and code 3 is never sent.
						for(int i=0;i<arrSubItems.size();i++)
						{
							// Each upload ties the item to the record id just created and sends an
							// empty value and a null name.
							boolean bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_ITEMUP,
									getYuBanLiId.snInfo.new_YuBanLiId,
									arrSubItems.get(i).id,"",null,gfile_path);
							
							if(bSubRet==false)
							{
								bAllSent = false;
								myHandler.sendEmptyMessage(1);
							}
						}
						if(bAllSent)myHandler.sendEmptyMessage(3);
					}
					else return;
				}
				else
				{
					myHandler.sendEmptyMessage(1);
					return;
				}
				
			}
		}.start();
	}
	
	//发送一个表单数据与图片数据
	public boolean SendItemInfo(String strSubUrl,String yubanliid,String item_id,String itemvalue,String name,File myfile)
	{
		// Returns the upload result from Tools unchanged, and the caller treats false as a failed
		// item.
		return Tools.UpLoadRes(strSubUrl, yubanliid, item_id, itemvalue, name, myfile);
	}
}
