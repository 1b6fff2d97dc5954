/*
 * Collects a reminder title, a date and an explanation, then uploads them on a worker thread. The
 * date field shows today's date and opens a date picker on click or on focus, and the chosen date
 * is kept in strDate for the upload. The worker fills a CuiBanData, calls runCuiBan and posts
 * message 0. The main-thread handler dismisses the progress dialog and closes the screen only when
 * the returned flag is "1".
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.renvora.data.CuiBanData;
import com.fennenor.nguoshui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CuiBanActivity  extends  Activity {
	//催办界面
	 private  EditText  ettitle;//催办事项
	    private  EditText  etdate;//收理日期
		private EditText  etcontent;//补充说明
		private Button   button;//确认按钮
		private  Calendar   cDate =null;
		private DatePickerDialog   dialog;//日期控件
		private String   strDate="";
		private String strShouliDate;//收理日期
		private String strTitle;//催办主题
		private String strContent;//催办内容
	    private ProgressDialog progressdialog;//提示信息条
	    private Handler myHandler;//进程
	    private CuiBanData  cuibandata;
	    @Override
	    	public void onCreate(Bundle myBundle){
	    		super.onCreate(myBundle);
	    		setContentView(R.layout.cuibanactivity);
	    		 ettitle=(EditText) findViewById(R.id.cuibanshixiang);
	    		 etdate=(EditText) findViewById(R.id.shoulidate);
	    		 etcontent=(EditText) findViewById(R.id.cuibancontent);
	    		 button=(Button) findViewById(R.id.commitbutton);
	    		 button.setOnClickListener(new OnClickListener(){
	    		 		@Override
	    				public void onClick(View  v){
	    		 			// Title and content must be non-empty; the date is not checked,
	    		 			// because strDate already holds today's date from getDateStr.
	    		 			if(ettitle.getText().toString().equals(""))
	    		 				{Toast.makeText(CuiBanActivity.this,"请填写催办事项",Toast.LENGTH_LONG).show();return;}
	    		 		   if(etcontent.getText().toString().equals(""))
	       						{Toast.makeText(CuiBanActivity.this,"请填写事由说明",Toast.LENGTH_LONG).show();return;}
	       						CommitCuiBanThread();
	    		 		}
	    		 	});
	    		 // getDateStr also sets strDate to today, so the upload has a date even if the
	    		 // picker is never used.
	    		 etdate.setText("业务提交日期:"+getDateStr());
	    		 etdate.setOnClickListener(new OnClickListener(){
	    		 		@Override
	    				public void onClick(View  v){
	    		 			DiaplayDate();
	    		 		}
	    		 	});
	    		 etdate.setOnFocusChangeListener(new OnFocusChangeListener(){
	     			@Override
	     			public void onFocusChange(View arg0, boolean hasFocus) {
	     				// The picker also opens when the field gains focus, not only when it is
	     				// clicked.
	     				if(hasFocus==true)
	     				{
	     				 DiaplayDate();
	     				}
	     			}
	     		});
	             myHandler=new Handler(){
	            	 public void handleMessage(Message msg){
	            		 int id=msg.what;
	            		 switch(id){
	            		 case 0:
	               		  progressdialog.dismiss();
	               		  // Reads the result object inside CuiBanData that runCuiBan filled; any
	               		  // value other than "1" keeps the screen open and shows an error toast.
	               		  if(cuibandata.cuibandata.strRetFlag.equals("1")){
	               			  Toast.makeText(CuiBanActivity.this,"成功提交催办事项成功",Toast.LENGTH_LONG).show();
	               			  CuiBanActivity.this.finish();
	               		  }else{
	               			  Toast.makeText(CuiBanActivity.this,"提交失败，请检查网络是否正确连接",Toast.LENGTH_LONG).show();
	               		  }
	            			 break;
	            		 }
	            	 }

	             };
	    	}
	    	
	    	private void DiaplayDate(){
	    		
	    		    cDate =Calendar.getInstance();
	     			 // The picker starts at today; the listener's month is zero-based, so March 5
	     			 // 2024 is stored as "2024-3-5", unpadded, unlike the default "2024-03-05"
	     			 // from getDateStr.
	     			 DatePickerDialog dialog=new DatePickerDialog(this,
	    					new OnDateSetListener(){
	    						@Override
	    						public void  onDateSet(DatePicker dp,int year,int month,int dayOfMonth){
	    							 etdate.setText("您选择了:"+year +"-"+ (month+1)+"-"+dayOfMonth);
	    							 strDate=""+year+"-"+(month+1)+"-"+dayOfMonth;
	     						}
	    					},
	    					cDate.get(Calendar.YEAR),
	    					cDate.get(Calendar.MONTH),
	    					cDate.get(Calendar.DAY_OF_MONTH)
	    					);
	    				  dialog.show();
	    				  
	    	}
	    	
	    	private String   getDateStr(){
	    		   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	    	        Date date=new Date();
	    	        strDate=sdf.format(date);
	    	       return strDate;
	    	}
	    	
	    	
	    	//提交事项
	    	private void CommitCuiBanThread(){
	    		progressdialog = ProgressDialog.show(this, "提示", 
	               		    "正在上传数据，请稍等.....");
	    		  new Thread(){
	   			 public void run(){
	   				 // The form is read when the thread runs, and a new CuiBanData replaces the
	   				 // previous one, which the handler then reads.
	   				 cuibandata= new CuiBanData();
	   				 cuibandata.strDate=strDate;
	   				 cuibandata.strtile=ettitle.getText().toString();
	   				 cuibandata.strContent=etcontent.getText().toString();
	   				 cuibandata.runCuiBan();
	   				 // Message 0 is sent whatever runCuiBan does; the handler judges success from
	   				 // strRetFlag.
	   				 myHandler.sendEmptyMessage(0);
	   				 
   				 }
   			 }.start();
	    		 
	    	}
}
