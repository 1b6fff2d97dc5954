/*
 * Shows the business groups of one hall with their waiting counts and an estimated wait, and
 * offers booking when the hall is in the loaded hall list. onCreate loads halls (from the server
 * for a guest, or else from the stored area) to set isleagle. It then starts a chain: the
 * seven-day waiting-time request, whose handler starts the group-list request, whose handler fills
 * datalist for yewuListAdapter. Pull-to-refresh reloads page one and replaces the rows; paging
 * appends the next page. daima, isleagle and waitTimeList are shared by the handlers and the row
 * views.
 */
package com.renvora.yuyuepaidui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.adapters.CustomListViewAdatpter;
import com.renvora.data.Const;
import com.renvora.net.Tools;
import com.renvora.xml.BaseSerializableData;
import com.renvora.xml.getServerAreaList;
import com.renvora.xml.single_area_data;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class yewulistActivity extends AbstractCwdtActivity {

	private TextView xiangqing;
	private ProgressDialog progressDialog = null;
	private ArrayList<HashMap<String, Object>> waitlist1 = null;
	private PullToRefreshListView listView = null;
	private SimpleAdapter myAdapter;
	private Handler myHandle;
	private getHallYewuData listRequest;
	private  getWaitTimeData waitTimeRequest;
	/**
	 * Replaced on each waiting-time reply and read by getView to estimate each group's wait.
	 */
	private ArrayList<singledata> waitTimeList;
	/**
	 * True makes the next list reply clear datalist first; false makes it append.
	 */
	private boolean isRefresh;
	private TextView renshutv;
	private yewuListAdapter flaAdapter;
	/**
	 * The same list instance is given to flaAdapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<singledata> datalist;
	/**
	 * Set to true once any loaded hall's datingdaima equals daima and never set back; it shows
	 * xiangqing and each row's booking button.
	 */
	private boolean isleagle = false;
	public String mingcheng;
	/**
	 * Static, so each new instance of this screen overwrites it; the hall check and the booking
	 * intents read it.
	 */
	public static String daima;
	/**
	 * Page number as text sent with both requests; refresh sets it to "1" and paging sets it to
	 * the next page.
	 */
	private String strCurrentPage = "1";
	private ArrayList<BaseSerializableData> arrFenjuList;
	/**
	 * arrList and arrFenjuList are filled with the same objects, typed once as hall data and once
	 * as the base type.
	 */
	private ArrayList<single_fenjuinfo_data> arrList;
	/**
	 * arg1 0 brings the server's areas in msg.obj: the halls of every area for a guest, or of the
	 * user's own area, replace arrList and arrFenjuList and the hall check is made again; arg1 1
	 * only shows a network error.
	 */
	private Handler getdataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null)
				progressDialog.dismiss();
			switch (msg.arg1) {
			case 0:
				arrList.clear();
				arrFenjuList.clear();
				// A guest (user id "0") keeps the halls of every area; a signed-in user keeps only
				// the area whose aid equals Const.strRealAreaId.
				for (single_area_data sad : (ArrayList<single_area_data>) msg.obj) {
					if (!Const.strUserID.equals("0") && !Const.strRealAreaId.equals(sad.aid))
						continue;
					try {
						JSONArray ja = new JSONArray(sad.calist);
						for (int i = 0; i < ja.length(); i++) {
							single_fenjuinfo_data sfData = new single_fenjuinfo_data();
							sfData.fromJson(ja.getJSONObject(i));
							arrList.add(sfData);
							arrFenjuList.add(sfData);
							if (daima.equals(sfData.datingdaima)) {
								isleagle = true;
							}
						}
					} catch (Exception e) {
						// an area without halls has no list in calist
					}
				}
				xiangqing.setVisibility(isleagle ? View.VISIBLE : View.GONE);
				flaAdapter.notifyDataSetChanged();
                break;
            case 1:
                Toast.makeText(yewulistActivity.this,
                            "数据获取失败，请确认您的网络连接是否正常！", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yewulist);
		PrepareComponents();
		 // The starting intent must carry extras with "name" and "daima"; without them getExtras
		 // returns null and this line throws.
		 mingcheng=  this.getIntent().getExtras().getString("name");
		 daima = this.getIntent().getExtras().getString("daima");
		
		 // The lists are created before loading because getDataFromLocal and getdataHandler add to
		 // them.
		 arrList = new ArrayList<single_fenjuinfo_data>();
       arrFenjuList = new ArrayList<BaseSerializableData>();
        
       
		if (Const.strUserID.equals("0")) {
			// 用户如果是未登录状态。
			getDataFromServer();
		} else {

			getDataFromLocal(Const.curArea_data);
		}
		
		// On the server path the lists are still empty here, so getdataHandler repeats this check
		// when the areas arrive.
		for (int j = 0;j<arrFenjuList.size();j++) {
		
			if (daima.equals( arrList.get(j).datingdaima)) {
				isleagle = true;
			}
		}

		xiangqing = (TextView)findViewById(R.id.xiangqing);
		((TextView)findViewById(R.id.apptitle)).setText("大厅实况");
		if(isleagle == false){
			xiangqing.setVisibility(View.GONE);
		}

		PrepareComponents();
		renshutv = (TextView)findViewById(R.id.textView2);
		TextView nametv = (TextView)findViewById(R.id.textView6);
		nametv.setText(mingcheng);
		this.btn_TopRightButton.setVisibility(View.GONE);
		this.btn_TopRightButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.xiangqing));
		xiangqing.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(yewulistActivity.this, yiyuyuelistActivity.class);
		    	startActivity(intent);
			}
		});
		waitlist1 = new ArrayList<HashMap<String, Object>>();
		listView = (PullToRefreshListView)findViewById(R.id.yewulist);
		datalist = new ArrayList<singledata>();
		flaAdapter = new yewuListAdapter(this,datalist);
		prepareListView();
		// Starts the request chain; the group list is loaded only from getwaitlistHandler.
		getwaittimeList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so positions are shifted by one
				int index = position-1;
			
				if(!listView.isHeaderOrFooter(view))
				{   
					singledata itemData = datalist.get(index);  
			}
			}
		});

	}

	private void prepareListView() {
		listView.setAdapter(flaAdapter);
		
		// Paging keeps the rows already shown and asks for nextPage.
		listView.setOnGetNextPage(new OnGetNextPage() {

			public boolean OnGetNextPage(int currentPage, int nextPage,
					int itemsPerPage, int totalCount) {
				isRefresh = false;
				strCurrentPage = String.valueOf(nextPage);
				getYewuList();
				return false;
			}
		});

		// A pull resets to page one and marks the reply to replace the rows.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {

				isRefresh = true;
				strCurrentPage = "1";

				getYewuList();
			}
		});

	}
	private void getYewuList() {
		// The dialog is dismissed in getlistHandler, so each call must be answered by that
		// handler.
		progressDialog = ProgressDialog.show(this, "稍等片刻", "正在处理数据.......",
				true);
		// A new request object is made for each load; its result comes back to getlistHandler.
		listRequest = new getHallYewuData();
		
		listRequest.currentPage = strCurrentPage;
		listRequest.dataHandler = getlistHandler;
		listRequest.RunDataAsync();
		
	}
	private Handler  getlistHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Stays empty on failure, so dataComplate is given a count of 0.
			ArrayList<singledata> tmpdataArrayList = new ArrayList<singledata>();
			if(msg.arg1==0)
			{
				if(isRefresh)
					datalist.clear();
				
				tmpdataArrayList=(ArrayList<singledata>)msg.obj;
				datalist.addAll(tmpdataArrayList);
			}
			else{
				Tools.ShowToast(yewulistActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}
			listView.dataComplate(tmpdataArrayList.size(), 0);	
			flaAdapter.notifyDataSetChanged();
			
			//统计数据
			renshutv.setText(Integer.toString(getHallYewuData.renshu)+"人");
		}
	};
	
	
	@SuppressLint("SimpleDateFormat")
	private void getwaittimeList() {
		waitTimeRequest = new getWaitTimeData();
		  Calendar calToday = Calendar.getInstance();
		  Calendar calStart = Calendar.getInstance();
		  // The range runs from six days before today to today, seven days in all: on day 10 of a
		  // month, kaishiriqi is day 4 and jiezhiriqi is day 10.
		  calToday.add(Calendar.DATE, 0);
		  calStart.add(Calendar.DATE, -6);
		  Date today= calToday.getTime();
		  Date startday= calStart.getTime();
          SimpleDateFormat aDateFormat=new SimpleDateFormat("yyyy-MM-dd");
          String kaishiriqi = aDateFormat.format(startday); 
          String jiezhiriqi = aDateFormat.format(today); 
          waitTimeRequest.kaishiriqi = kaishiriqi;
          waitTimeRequest.jiezhiriqi = jiezhiriqi;
		
		// Called from onCreate, so the page is still "1" here.
		waitTimeRequest.currentPage = strCurrentPage;
		waitTimeRequest.dataHandler = getwaitlistHandler;
		waitTimeRequest.RunDataAsync();
		
	}
	
	private Handler  getwaitlistHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			
			// A fresh empty list on failure lets getView loop over it without finding matches.
			waitTimeList =new ArrayList<singledata>();
			if(msg.arg1==0)
			{
				waitTimeList = (ArrayList<singledata>)msg.obj;
			}
			else{
				Tools.ShowToast(yewulistActivity.this, "数据获取不成功，请确认网络是否已经连接");
			}
			// Loading the main list only after this handler has run means getView can read
			// waitTimeList.
			getYewuList();
			
		}
	};
	/**
	 * Returns 1 whatever happens; the areas arrive later in getdataHandler.
	 */
	public int getDataFromServer() {
		getServerAreaList getarealist = new getServerAreaList();
		getarealist.dataHandler = getdataHandler;
		getarealist.RunDataAsync();
		return 1;
	}
	
	/**
	 * Parses calist of the given area into both hall lists; a null area or a parse error falls
	 * back to the server request, whose handler clears both lists first.
	 */
	private void getDataFromLocal(single_area_data sad) {
        try {
            if (sad != null) {
                arrFenjuList.clear();

                JSONArray ja = new JSONArray(sad.calist);
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    single_fenjuinfo_data sfData = new single_fenjuinfo_data();
                    sfData.fromJson(ja.getJSONObject(i));
                    arrList.add(sfData);
                    arrFenjuList.add(sfData);
                }
              
            } else {
                getDataFromServer();
            }
        } catch (Exception e) {
            getDataFromServer();
        }

	}
	
	/**
	 * Wraps the list passed in rather than a copy, so rows follow datalist.
	 */
	public class yewuListAdapter extends CustomListViewAdatpter {

		   private ArrayList<singledata> list;

		   public yewuListAdapter(Context context, ArrayList<singledata> datas) {
		       super(context);
		       this.list = datas;
		   }

		   public ArrayList<singledata> getList() {
		       return list;
		   }

		   public void setList(ArrayList<singledata> datas) {
		       this.list = datas;
		       notifyDataSetChanged();
		   }

		   public int getCount() {
		       return list.size();
		   }

		   public Object getItem(int position) {
		       return list.get(position);
		   }

		   public long getItemId(int position) {
		       return position;
		   }

	 public View getView(int position, View convertView, ViewGroup parent) {

	        // A row returned by getCacheView is used as it is; only a new row is built and filled.
	        View view = getCacheView(position);
	        if (view == null) {
	            final singledata itemData = list.get(position);
	            ViewHolder holder = new ViewHolder();
	            view = inflater.inflate(R.layout.halllistitem3, null);
	            holder.xuhaoText = (TextView) view.findViewById(R.id.xuhao11);
	            holder.nameText = (TextView) view
	                    .findViewById(R.id.chepaihao);
	
	            holder.renshuText = (TextView) view
	                    .findViewById(R.id.shiyongzhuangtai);
	            holder.yuyue = (TextView) view.findViewById(R.id.textView1);
	            holder.dengdaishijianTextView = (TextView) view
	                    .findViewById(R.id.dengdaishijian);
	            
	            // Numbers are padded to two digits below ten: position 0 gives "01", 8 gives "09",
	            // 9 gives "10".
	            String xuhao = String.valueOf(position + 1);
	            if(position>=0 && position<9){
	            	xuhao = "0"+xuhao;
	            }
	            // Booking is offered only when the hall check in onCreate or getdataHandler passed
	            // before this row was built.
	            if (isleagle == true) {
	            	holder.yuyue.setVisibility(View.VISIBLE);
				}else{
					holder.yuyue.setVisibility(View.GONE);
				}
	            holder.yuyue.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// Sends the hall code and name, this group's code and name, and the whole
						// datalist, which goes in as a serializable list of singledata.
						Intent subIntent = new Intent(context, yuyueActivity.class);
						subIntent.putExtra("datingdaima", daima);
						subIntent.putExtra("name", mingcheng);
						subIntent.putExtra("daima", itemData.daima);
						subIntent.putExtra("yewu", itemData.yewufenzuname);
						subIntent.putExtra("datalist", datalist);
						context.startActivity(subIntent);
					}
	            });
	            
	            holder.xuhaoText.setText(xuhao);
	            holder.nameText.setText(itemData.yewufenzuname);
	            holder.renshuText.setText("等待人数："+itemData.dengdairenshu+"人");
	            // The group's entry of waitTimeList; a group without one (the waiting-time
	            // request failed, or the group came after it) shows no estimate.
	            singledata waitData = null;
	            for (singledata d : waitTimeList) {
	            	// If several entries share the group id, the last one wins.
	            	if (d.yewufenzuid.equals(itemData.yewufenzuid)) waitData = d;
	            }
	            if (waitData != null) {
	            // Only the second and third parts of the average handling time are used, as
	            // minutes and seconds: "00:02:30" gives 150 seconds; with 4 waiting that is 600
	            // seconds, shown as 10 minutes, and integer division drops leftover seconds.
	            String [] timeStrings=waitData.pingjunbanlishichang.split(":");
	            int time = Integer.valueOf(timeStrings[1])*60+Integer.valueOf(timeStrings[2]);
	            int waitperson = Integer.valueOf(time)*Integer.valueOf(itemData.dengdairenshu);
	            int fen =waitperson / 60;
	            holder.dengdaishijianTextView.setText("预计等待时间："+String.valueOf(fen)+"分钟");
	            }
	        } else {
	            ViewHolder holder = (ViewHolder)view.getTag();
	        }
	

	        return view;
}
		   
	    /**
	     * Holds the views of one row while getView fills it.
	     */
	    private class ViewHolder {
	    	 private TextView xuhaoText, renshuText, nameText,dengdaishijianTextView ,yuyue;
	       }

    }
}
