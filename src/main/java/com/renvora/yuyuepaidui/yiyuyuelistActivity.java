/*
 * Shows the user's booked appointments in a pull-to-refresh list and lets each one be cancelled.
 * onCreate builds the adapter over the shared datalist, and getYuyueList fills that list from
 * yuyueListDao, then notifies the adapter. A cancel is confirmed in a dialog and sent through
 * sendcancel on a worker thread. The outcome is posted to cancelHandler on the UI thread, which
 * dismisses the progress dialog and shows the result. On success it also deletes the local record
 * and reloads. Refresh and next-page callbacks set isRefresh and strCurrentPage, then reload
 * through the same getYuyueList.
 */
package com.renvora.yuyuepaidui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvora.adapters.CustomListViewAdatpter;
import com.renvora.data2.yuyueListDao;
import com.renvora.xml.single_yuyue_data;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class yiyuyuelistActivity extends AbstractCwdtActivity {
    private ArrayList<HashMap<String,Object>> waitlist1 = null;
    private PullToRefreshListView listView = null;
    private SimpleAdapter myAdapter ;
    private String YYXLH = "";
    private boolean isRefresh;
    private ProgressDialog progressDialog;
    /**
     * Page number kept as a string. Refresh resets it to "1" and the next-page callback sets it to
     * the requested page.
     */
    private String strCurrentPage = "1";
    private cancelHandler cancelHandler;//接受状态的Handler
    private getHallListData listRequest;//数据请求对象
    /**
     * Holds the most recently started cancel request. cancelHandler reads its biaoji and yyh after
     * the worker thread filled them, so the handler sees whichever instance was assigned last.
     */
    private sendcancel cancelRequest;



    private Handler getlistHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halllist);
        PrepareComponents();
        SetAppTitle("已预约列表");
        // The no-argument Handler binds to the looper of the thread that creates it, so building
        // it here in onCreate makes its handleMessage run on the UI thread, where dialogs can be
        // shown.
        cancelHandler=new cancelHandler();
        btn_TopRightButton.setVisibility(View.GONE);
        ImageView helpImage=(ImageView)findViewById(R.id.help);
        helpImage.setVisibility(View.GONE);
        btn_TopRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // datalist and flaAdapter must exist before prepareListView attaches the adapter and
        // getYuyueList fills the list.
        waitlist1=new ArrayList<HashMap<String,Object>>();
        listView = (PullToRefreshListView)this.findViewById(R.id.hall_list);
        datalist = new ArrayList<single_yuyue_data>();
        flaAdapter = new yuyueListAdapter(this,datalist);
        prepareListView();
        getYuyueList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
            }
        });
    }
    //准备页面列表框
    private yuyueListAdapter flaAdapter = null;
    private ArrayList<single_yuyue_data> datalist = null;
    /**
     * Keeps a reference to the list it is given rather than a copy. Since datalist is that same
     * object, clearing and refilling datalist, then calling notifyDataSetChanged, changes what the
     * list shows. setList swaps the reference and notifies in one step.
     */
    public class yuyueListAdapter extends CustomListViewAdatpter{
        private ArrayList<single_yuyue_data> list;
        public yuyueListAdapter(Context context, ArrayList<single_yuyue_data> datas) {
            super(context);
            this.list = datas;
        }
        public ArrayList<single_yuyue_data> getList(){
            return list;
        }
        public void setList(ArrayList<single_yuyue_data> datas){
            this.list = datas;
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount(){
            return list.size();
        }
        @Override
        public Object getItem(int position){
            return list.get(position);
        }
        @Override
        public long getItemId(int position){
            // The row position doubles as the item id, so ids are only stable while the list order
            // stays the same.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            // Rows come from the base adapter's per-position cache. When a cached view is
            // returned, none of the texts below are set again, so a row keeps whatever it was
            // bound to when first built.
            View cacheView = getCacheView(position);
            if(cacheView == null){
                holder = new ViewHolder();
                // Final because both the click listener and the worker thread capture it to build
                // the cancel request for this row.
                final single_yuyue_data itemData = list.get(position);

                cacheView = inflater.inflate(R.layout.halllistitem2, null);
                holder.xuhaoText = (TextView) cacheView.findViewById(R.id.xuhao11);;
                holder.datingText = (TextView) cacheView.findViewById(R.id.chepaihao);
                holder.yewuText = (TextView) cacheView.findViewById(R.id.shiyongzhuangtai);
                holder.xuliehaoTextView = (TextView) cacheView.findViewById(R.id.TextView01);
                holder.shijianTextView = (TextView) cacheView.findViewById(R.id.TextView03);
                holder.quxiaoTextView = (TextView) cacheView.findViewById(R.id.quxiaotest);
                holder.riqiTextView = (TextView) cacheView.findViewById(R.id.TextView02);
                holder.quxiaoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming opens the progress dialog on the UI thread, then runs the
                        // cancel request off the main thread. The result returns through
                        // cancelHandler, so all UI changes happen in its handleMessage.
                        new AlertDialog.Builder(yiyuyuelistActivity.this).setMessage("确定取消该条预约吗").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,int arg1){
                                show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The request carries the item's yyxlh, datingdaimaNO and
                                        // yewufenzuNO. The NO fields are used here, while the row
                                        // text shows datingdaima and yewufenzu.
                                        cancelRequest=new sendcancel();
                                        cancelRequest.yyh=itemData.yyxlh;
                                        cancelRequest.datingdaima=itemData.datingdaimaNO;
                                        cancelRequest.yewufenzu=itemData.yewufenzuNO;
                                        boolean bRet = cancelRequest.RunData();

                                        // what 0 means RunData returned true and carries retRows.
                                        // what 1 means the request failed. Whether the server
                                        // accepted the cancel is decided later from cancelRequest.biaoji.
                                        Message msg = cancelHandler.obtainMessage();
                                        if ( bRet ) {
                                            msg.what = 0;
                                            msg.obj = cancelRequest.retRows;

                                        } else {
                                            msg.what = 1;
                                        }
                                        msg.sendToTarget();
                                    }
                                }).start();

                            }
                            private void show() {
                                // Stored in the field so cancelHandler can dismiss it once the
                                // worker thread's message arrives.
                                progressDialog = ProgressDialog.show(yiyuyuelistActivity.this, "数据处理", "正在提交数据，请稍等......");
                            }
                        }).show();
                    }
                });

                // Positions are zero-based, so numbering starts at 1 and one-digit numbers get a
                // leading zero. Position 0 shows "01", position 8 shows "09", and position 9 shows
                // "10" unchanged.
                String xuhao = String.valueOf(position + 1);
                if (position>=0&&position<9){
                    xuhao = "0"+xuhao;
                }
                holder.xuhaoText.setText(xuhao);
                holder.datingText.setText("大厅名称："+itemData.datingdaima);
                holder.yewuText.setText("业务类型："+itemData.yewufenzu);
                holder.xuliehaoTextView.setText("预约号码："+itemData.yyxlh);
                holder.riqiTextView.setText("预约日期："+itemData.riqiString);
                holder.shijianTextView.setText("预约时间："+itemData.kaishishijian+"--"+itemData.jiezhishijian);
            }else{
                holder = (ViewHolder)cacheView.getTag();
            }
            return cacheView;
        }
        private class ViewHolder {
            TextView xuhaoText;
            TextView datingText;
            TextView xuliehaoTextView;
            TextView riqiTextView;
            TextView shijianTextView;
            TextView dengdaishijianTextView;
            TextView yuyue;
            TextView yewuText;
            TextView quxiaoTextView;
        }
    }
    /**
     * Attaches the adapter and both list listeners. It is also called again from the success
     * dialog, which re-sets the same adapter and replaces the listeners with equivalent ones.
     */
    private void prepareListView(){
        listView.setAdapter(flaAdapter);
        listView.setOnGetNextPage(new OnGetNextPage(){
            @Override
            public boolean OnGetNextPage(int currentPage,int NextPage,int PageSize
                    ,int totalRecord) {
                // Paging marks the load as not a refresh and passes the list's NextPage along as a
                // string before reloading.
                isRefresh = false;
                strCurrentPage = String.valueOf(NextPage);
                getYuyueList();
                return false;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                isRefresh = true;
                strCurrentPage = "1";
                getYuyueList();
            }
        });
    }
    /**
     * Loads synchronously on the calling thread. A new dao is created, GetyuyueList fills its
     * YuyueList, and datalist is cleared before the copy, so each call replaces the rows rather
     * than appending them. With an empty result the list is emptied and dataComplate receives 0.
     */
    private void getYuyueList(){
        yuyueListDao yuyuedata=new yuyueListDao();
        yuyuedata.GetyuyueList();
        datalist.clear();
        ArrayList<single_yuyue_data> tmpdataArrayList = yuyuedata.YuyueList;
        datalist.addAll(tmpdataArrayList);
        // Reports the number of loaded rows to the pull-to-refresh list, with 0 as the second
        // argument, before the adapter is told its data changed.
        listView.dataComplate(tmpdataArrayList.size(), 0);
        flaAdapter.notifyDataSetChanged();
    }
    /**
     * Receives the worker thread's result on the UI thread. what 0 carries retRows and what 1
     * marks a failed request.
     */
    public class cancelHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {

            // Null when no cancel has been confirmed yet. The dialog is dismissed before any
            // result alert is shown.
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // A failed request (what 1) takes the failure alert of the else branch below.
            switch(msg.what)
            {
                // Case 1 falls through into the case 0 block, so both outcomes are handled by the
                // same if/else on msg.what.
                case 1:
                case 0:{
                    if ( msg.what == 0 ) {

                            // RunData succeeding only means the request completed. biaoji decides
                            // whether the cancel was accepted, and a false value shows the
                            // submit-failed alert.
                            if (cancelRequest.biaoji) {
                                new AlertDialog.Builder(yiyuyuelistActivity.this).setMessage("预约取消成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        prepareListView();
                                        getYuyueList();
                                    }
                                }).show();
                                // The local record is removed by the cancelled yyh and the list is
                                // reloaded at once, while the success dialog is still open.
                                // Pressing OK reloads a second time after re-attaching the
                                // listeners.
                                yuyueListDao yuyuedao=new yuyueListDao();
                                yuyuedao.DeleteyuyueRecord(cancelRequest.yyh);
                                getYuyueList();

                            } else
                                new AlertDialog.Builder(yiyuyuelistActivity.this).setMessage("预约取消提交失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }).show();
                        }else{
                                new AlertDialog.Builder(yiyuyuelistActivity.this).setMessage("预约取消提交失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }).show();
                        }}


                // Any other what value does nothing beyond the dialog dismissal above.
                default: break;
            }
        }
    }
}
