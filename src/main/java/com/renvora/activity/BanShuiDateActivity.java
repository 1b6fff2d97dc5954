/*
 * Shows a month calendar grid that highlights the days returned by a background download for the
 * selected year and month. The month string is held as "year-month" without zero padding, and the
 * arrow buttons, the downloader and the grid builder all share it. Each arrow shifts that string,
 * updates the label and starts a new download. The worker thread posts 0 or 1 to a main-thread
 * handler, which on success rebuilds the grid from the last days of the previous month, the
 * current month's days and the first days of the next month.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.xml.getBanShuiDateData;
import com.fennenor.nguoshui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BanShuiDateActivity extends Activity {
	
	private TextView tvSelectDate;//年月显示
	private Button   btUp;//向前一个月
	private Button btDown;//向后一个月
	private EditText evDate;//信息编辑框
	private Handler myHandler;
	private ProgressDialog progressDialog;//进度提示条
	private String strCurrYearMonth="";
	private int nWeekFirstDay=0;
	private int nLastMonthMax=30;
	private    int nCurrMonthMax=31;
	private ListMoreAdapter myAdapter;
	private GridView myGridView;//用于显示日期的网格
	private ArrayList<String>   arrContent;//显示内容数组
	private ArrayList<String>   arrSelectContent;//选择的日期的数组
	private Handler myHandle;
	private getBanShuiDateData getbanshuidate;
	@Override
	public void onCreate(Bundle myBundle){
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banshuidate);
	    getCurrMonth();	
	    
	    // Each download replaces this instance, so the grid reads its rows from the one created in
	    // DownLoadDatas.
	    getbanshuidate=new getBanShuiDateData();
	      getbanshuidate.strCurrYearMonth=strCurrYearMonth;
		myGridView=(GridView) findViewById(R.id.dategrid);
	     tvSelectDate=(TextView) findViewById(R.id.banshuidate);
	     btUp=(Button) findViewById(R.id.uparrow);
	     btDown=(Button) findViewById(R.id.downarrow);
	     // The up arrow goes back a month and the down arrow goes forward; both work from the
	     // label's current text inside DateAddAndDes.
	     btUp.setOnClickListener(new OnClickListener(){
	 		@Override
			public void onClick(View  v){
	 			DateAddAndDes("des");
	 			tvSelectDate.setText(strCurrYearMonth);
	 			  DownLoadDatas();
	 		}
	 	});
	     btDown.setOnClickListener(new OnClickListener(){
	 		@Override
			public void onClick(View  v){
	 			DateAddAndDes("add");
	 			tvSelectDate.setText(strCurrYearMonth);
	 			  DownLoadDatas();
	 		}
	 	});
	     tvSelectDate.setText(Html.fromHtml("<u>"+strCurrYearMonth+"</u>"));//设置下划线
	     // Runs on the main thread: 0 means the download failed, 1 means rows are ready, and the
	     // grid is built only on 1.
	     myHandler=new Handler(){
	    	 public void handleMessage(Message msg){
	    		 int nConId=msg.what;
	    		 switch(nConId){
	    		 case 0:
	    			 progressDialog.dismiss();
	    			 Toast.makeText(BanShuiDateActivity.this,"征期日历下载失败，请重新进入本界面！",Toast.LENGTH_LONG).show();
	    			 break;
	    		   case 1:
	    			   progressDialog.dismiss();
	    			   SetDataDialog();//设置日历框内容
	    			   if(arrSelectContent.size()==0)
	    			        Toast.makeText(BanShuiDateActivity.this,"本月还没有设置征期日历，请等待！",Toast.LENGTH_LONG).show();
	      			 break;
	    		 }
	    	 }
	     };
	     DownLoadDatas();//下载征期日历
	}
	
	//计算当前月份的加减操作
	public void DateAddAndDes(String strType){
		// Parses the label, so the label must already hold "year-month"; e.g. "2024-12" with "add"
		// gives "2025-1", and "2024-1" with any other type gives "2023-12".
		strCurrYearMonth=tvSelectDate.getText().toString();
		String strListTemp[]=strCurrYearMonth.split("-");
		int nYear=Integer.parseInt(strListTemp[0]);
		int nMonth=Integer.parseInt(strListTemp[1]);
		if(strType.equals("add")){
			if(nMonth>11){
				nMonth=1;
				nYear++;
			}else nMonth++;
		}else{
			if(nMonth==1){
				nMonth=12;
				nYear--;
			}else nMonth--;
		}
		strCurrYearMonth=Integer.toString(nYear)+"-"+Integer.toString(nMonth);
	}
	
	
	public void getCurrMonth(){
	  Calendar ca=Calendar.getInstance();//得到一个Calendar的实例
	  int year=ca.get(Calendar.YEAR); //获取年月日
	  int month=ca.get(Calendar.MONTH); //获取月份，0表示1月份
	  // Calendar months are zero-based, so the stored month is month+1; March 2024 becomes
	  // "2024-3".
	  strCurrYearMonth=Integer.toString(year)+"-"+Integer.toString(month+1);
	}
	
	/***
	 * 得到对应日期是周几
	 * */
	public   int getWeekIndexOf(String strInput,String strLast){
		
		     // strLast is the day of the month; e.g. ("2024-3","1") parses 2024-03-01, a Friday,
		     // and returns 5.
		     String strListTemp[]=strInput.split("-");
		     String strCurrYear=strListTemp[0];
		     String strCurrMonth=strListTemp[1];
		     Date date=null;
		     int nWeekIndex=0;
		     String strDate=strInput+"-"+strLast;
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
           try {
                   date = sdf.parse(strDate);
	     } catch (ParseException e) {
	                   e.printStackTrace();
		 }
           nWeekIndex=getWeekOfDate(date);//是星期几
	           
	           return nWeekIndex;
	}	
	
	/***
	 * 得到本周是周几
	 * @param dt
	 * @return
	 */
	public   int getWeekOfDate(Date dt) {
	          
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(dt);
		        
		  // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is a Sunday-first
		  // index from 0 to 6.
		  int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		  if (w < 0)
		            w = 0;
		             return w;
	}
	
	
	//获得日期的最大天数
	  public   int getMaxDaysMonth(int  nYear,int nMonth){
		  
		     // nMonth is zero-based, as Calendar expects; the day is set to 1 so that a current
		     // date such as the 31st cannot push a shorter month into the next one.
		     Calendar   cal=Calendar.getInstance();
		     cal.set(Calendar.DAY_OF_MONTH, 1);
		     cal.set(Calendar.YEAR, nYear);
		     cal.set(Calendar.MONTH, nMonth);
		  int dateOfMonth=cal.getActualMaximum(Calendar.DATE);
		  return dateOfMonth;
	  }
	  //下载征期日历数据
	  private void  DownLoadDatas(){
		  // The dialog stays up until the handler dismisses it on either result.
		  progressDialog = ProgressDialog.show(BanShuiDateActivity.this, "提示", 
       		    "正在获取数据，请稍等.....");
		  new Thread(){
				public void run(){
					  getbanshuidate=new getBanShuiDateData();
					  getbanshuidate.strCurrYearMonth=strCurrYearMonth;
					   boolean bRet=getbanshuidate.RunData();
					   if( bRet==true){
						   myHandler.sendEmptyMessage(1);
					   }else{
						   myHandler.sendEmptyMessage(0);
					   }
				   }
				}.start();
	  }
	  //设置显示数据项
	  private void  SetDataDialog(){
		  arrContent=new  ArrayList<String>();
		  arrSelectContent=new  ArrayList<String>();
		  myAdapter=new ListMoreAdapter(this);
		      // Worked case "2024-3": the 1st is a Friday (5), so 5 leading cells hold February's
		      // 25 to 29 (February 2024 has 29 days), then come "c1" to "c31"; March 31 is a
		      // Sunday (0), so 6 trailing cells hold 1 to 6, 42 cells in all.
		      nWeekFirstDay=getWeekIndexOf(strCurrYearMonth,"1");//得到1号所在星期
              //得到本月与上月的最大日期
		      String strListTemp[]=strCurrYearMonth.split("-");
		      int nYear=Integer.parseInt(strListTemp[0]);
		      // Converted to a zero-based month; January wraps to December (11) of the same year,
		      // which has 31 days in any year.
		      int nMonth=Integer.parseInt(strListTemp[1])-1;
		       nCurrMonthMax=getMaxDaysMonth( nYear,nMonth);
		      if(nMonth==0) nMonth=11;
		      else nMonth--;
			      nLastMonthMax=getMaxDaysMonth( nYear,nMonth);
			      
			      for(int  ni=0;ni<nWeekFirstDay;ni++){//写上月的最后几天
			    	   String  strSub=Integer.toString(nLastMonthMax-(nWeekFirstDay-ni-1));
			    	   arrContent.add(strSub);
			      }
			      
			      for(int  mj=1;mj<=nCurrMonthMax;mj++){//写本月的数字
			    	  // The "c" prefix marks current-month days so the adapter can tell them apart
			    	  // from the unprefixed days of the neighbouring months.
			    	  String strCurrItem="c"+Integer.toString(mj);
			    	  arrContent.add(strCurrItem);
			      }
			      
			     // Downloaded day numbers are strings compared with equals to the day text without
			     // its prefix, so a row must read "5", not "05", to highlight the 5th.
			     arrSelectContent= getbanshuidate.retRows;
			     //动态得到最后一天的所在的星期
			    int nWeekLastDay=getWeekIndexOf(strCurrYearMonth,Integer.toString(nCurrMonthMax));;
			     // Fills out the last week: a Saturday last day (6) adds no cells, and a Sunday
			     // (0) adds six.
			     for(int  nj=1;nj<=6-nWeekLastDay;nj++){//写下月的开始几天天
			    	   String  strSub=Integer.toString(nj);
			    	   arrContent.add(strSub);
			      }
			      
			    myGridView.setAdapter(myAdapter);

	  }
	  
	  
 /**
  * Builds each cell from arrContent and arrSelectContent, which SetDataDialog fills before it
  * attaches the adapter.
  */
 private class ListMoreAdapter extends BaseAdapter {

     private Context mycontext;

     public ListMoreAdapter(Context context) {

         this.mycontext = context;
     }

     public int getCount() {

         return arrContent.size();
     }

     public Object getItem(int position) {

         return null;
     }

     public long getItemId(int position) {

         return 0;
     }
     

     public View getView(int position, View view, ViewGroup parent) {
    	 boolean bFlag=false;
    	 String strItem=arrContent.get(position);//是否是本月的日期
    	 // Only "c"-prefixed current-month days can be highlighted; a day that equals any
    	 // downloaded row uses the marked text view, and every other cell uses the plain one.
    	 if(strItem.indexOf("c")>=0){
    		 strItem=strItem.substring(1);
    		 for(int i=0;i<arrSelectContent.size();i++){
    			 if(strItem.equals(arrSelectContent.get(i))){
    				 bFlag=true;
    				  break;
    			 }
    		 }
    	 }
	         LayoutInflater layoutInflater = (LayoutInflater) mycontext
	                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	         final View layoutitem = layoutInflater.inflate(R.layout.banshuidateitem, null);
	         TextView tvMarkedDay=(TextView)layoutitem.findViewById(R.id.tvdateitem);
	         TextView tvPlainDay=(TextView)layoutitem.findViewById(R.id.tvdateitems);
	        if(bFlag==true){
	        	tvMarkedDay.setText(strItem);
	        	tvMarkedDay.setVisibility(View.VISIBLE);
	           tvPlainDay.setVisibility(View.GONE);
	        }else{
	        	tvPlainDay.setText(strItem);
	        	tvMarkedDay.setVisibility(View.GONE);
	           tvPlainDay.setVisibility(View.VISIBLE);
	       }
	         
	         
	         return layoutitem;

     }

 }

    
	}
