/*
 * Shows a paged list of records fetched from a server interface, configured by the launching
 * Intent's command string, request fields and expected response field names. getGeneralList sends
 * one request for strCurrentPage, and the result comes back through getlistHandler, which fills
 * datalist behind the adapter. Pull-to-refresh resets to page 1 and marks isRefresh so the handler
 * replaces the list. Loading the next page appends instead. Tapping a row opens a read URL for
 * that record, and the top-right button switches to the search screen.
 */
package com.renvora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.renvora.adapters.general_single_adapter;
import com.renvora.data.Const;
import com.renvora.net.Tools;
import com.renvora.xml.GetGeneralListData;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralReadServerListActivity extends AbstractCwdtActivity {

    private PullToRefreshListView listView;
    private ArrayList<HashMap<String, String>> datalist;
    /**
     * Read by getlistHandler to choose between replacing datalist (true) and appending to it
     * (false), so it must be set before getGeneralList is called.
     */
    private boolean isRefresh;
    private general_single_adapter flaAdapter;
    /**
     * Kept as a string because it is handed straight to the request's currentPage field, and it
     * starts at page 1.
     */
    private String strCurrentPage = "1";
    public String strCommandUrl = "";
    private HashMap<String, String> sendArrList;
    private ArrayList<String> RevFieldNameArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalsifa_list);

        PrepareComponents();
        SetAppTitle(baseBundle.getString(APP_TITLE));

        Intent mySubIntent = this.getIntent();
        strCommandUrl = (String) mySubIntent.getExtras().get("commandstr");
        sendArrList = (HashMap<String, String>) mySubIntent.getExtras().get("senddata");
        RevFieldNameArrList = (ArrayList<String>) mySubIntent.getExtras().get("revdatakeys");

        listView = (PullToRefreshListView) findViewById(R.id.lv_sifagenallist_read);
        datalist = new ArrayList<HashMap<String, String>>();
        flaAdapter = new general_single_adapter(this, datalist);

        prepareListView();

        getGeneralList();
    }

    /**
     * 准备ListView设定
     */
    private void prepareListView() {
        listView.setAdapter(flaAdapter);
        listView.setOnGetNextPage(new OnGetNextPage() {

            @Override
            public boolean OnGetNextPage(int currentPage, int nextPage, int itemcount,
                                         int totalcount) {
                // Cleared so the handler appends this page to the rows already shown instead of
                // clearing them.
                isRefresh = false;
                // currentPage 当前页，nextPage下一页的页数,totalcount区域内存在的数据个数。
                strCurrentPage = String.valueOf(nextPage);
                getGeneralList();
                return false;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Refreshing always goes back to page 1, so a later next-page call continues from
                // the page the list control reports.
                strCurrentPage = "1";
                getGeneralList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!listView.isHeaderOrFooter(view)) {
                    // The adapter position is one ahead of datalist, so tapping position 3 reads
                    // datalist.get(2). The header/footer check keeps position 0 from reaching this
                    // line.
                    HashMap<String, String> item = datalist.get(position - 1);
                    String url = Const.FaGui_READ_URL + "?id=" + item.get("I_ID");
                    Tools.openUrl(GeneralReadServerListActivity.this, url);
                }
            }
        });

        btn_TopRightButton.setVisibility(View.VISIBLE);
        btn_TopRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(GeneralReadServerListActivity.this, ShuiFaSearchActivity.class);
                startActivity(myIntent);
                // Finishing removes this list from the back stack, so going back from the search
                // screen does not return here.
                finish();
            }
        });
    }


    private Handler getlistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts empty so that on failure tmpdata.size() is 0 when passed to dataComplate
            // below.
            ArrayList<HashMap<String, String>> tmpdata = new ArrayList();
            if (msg.arg1 == 0) {
                if (isRefresh) {
                    // Only a refresh clears old rows, and only after a successful response, so a
                    // failed refresh keeps the previous list on screen.
                    datalist.clear();
                }
                tmpdata = (ArrayList<HashMap<String, String>>) msg.obj;
                datalist.addAll(tmpdata);
            }else{
                Tools.ShowToast(GeneralReadServerListActivity.this, "数据获取不成功，请确认网络是否已经连接");
            }

            listView.dataComplate(tmpdata.size(), 0);
            flaAdapter.notifyDataSetChanged();
        }
    };


    private void getGeneralList() {
        // optString is assigned through the class rather than the instance, so the command URL is
        // set before each request is built.
        GetGeneralListData.optString = strCommandUrl;
        GetGeneralListData shuifaitem = new GetGeneralListData();
        shuifaitem.interfaceUrl = "http://" + Const.STATICADDR + ":9020/interface/nsrinterfacejson.aspx";
        shuifaitem.currentPage = strCurrentPage;
        shuifaitem.dataHandler = getlistHandler;
        shuifaitem.RevFieldNameArrList = RevFieldNameArrList;
        shuifaitem.sendArrList = sendArrList;
        // The result is delivered later to getlistHandler, and this method returns without
        // waiting.
        shuifaitem.RunDataAsync();
    }


}
