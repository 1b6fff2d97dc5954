/*
 * Shows a pull-to-refresh list that loads its rows page by page from the server. onCreate reads
 * the request settings from the intent, binds the adapter to datalist, wires the listeners and
 * asks for page 1. Every load goes through getWenDanList. The reply comes back on getlistHandler,
 * which either replaces or extends datalist. The listeners set isRefresh and strCurrentPage before
 * each request, and the handler reads them again when the reply arrives, so these two fields
 * decide where the new rows go.
 */
package com.renvora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.renvora.net.Tools;
import com.renvora.xml.GetGeneralListData;
import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;
import com.view.barge.OnGetNextPage;
import com.view.barge.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list of notes (办税指南, 政务公开) read with GetGeneralListData from the four extras of
 * GeneralReadServerListActivity: commandstr, APP_TITLE, senddata, revdatakeys. A row opens its
 * contenturl in NoteActivity, or else shows its title and content in NewsDetailActivity.
 */
public class WenDanListActivity extends AbstractCwdtActivity {

    private PullToRefreshListView listView;
    private ArrayList<HashMap<String, String>> datalist;
    /**
     * True for a pull-down refresh, so the reply replaces the rows; false for a next-page load, so
     * the reply is appended.
     */
    private boolean isRefresh;
    private SimpleAdapter wendanAdapter;
    /**
     * Kept as text because it is handed to the request as is; "1" is the first page.
     */
    private String strCurrentPage = "1";
    /**
     * Copied into the static GetGeneralListData.optString before every request.
     */
    public String strCommandUrl = "";
    private HashMap<String, String> sendArrList;
    private ArrayList<String> RevFieldNameArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfagui_list);

        PrepareComponents();
        SetAppTitle(baseBundle.getString(APP_TITLE));

        Intent mySubIntent = this.getIntent();
        // These three extras are stored once and passed unchanged to every page request.
        strCommandUrl = (String) mySubIntent.getExtras().get("commandstr");
        sendArrList = (HashMap<String, String>) mySubIntent.getExtras().get("senddata");
        RevFieldNameArrList = (ArrayList<String>) mySubIntent.getExtras().get("revdatakeys");

        listView = (PullToRefreshListView) findViewById(R.id.lv_hiddendanger);
        datalist = new ArrayList<HashMap<String, String>>();
        // Only the "title" key is shown; the other keys stay in each row map for the click
        // handler.
        wendanAdapter = new SimpleAdapter(this, datalist, R.layout.general_single_item,
                new String[]{"title"}, new int[]{R.id.textView_itemfirst_general});

        prepareListView();

        // On the first load isRefresh is false and datalist is empty, so appending fills the list.
        getWenDanList();
    }

    private void prepareListView() {
        listView.setAdapter(wendanAdapter);
        listView.setOnGetNextPage(new OnGetNextPage() {

            @Override
            public boolean OnGetNextPage(int currentPage, int nextPage, int itemcount,
                                         int totalcount) {
                isRefresh = false;
                // The list view supplies the page number, so the request asks for that page, for
                // example page 2 after the first.
                strCurrentPage = String.valueOf(nextPage);
                getWenDanList();
                return false;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Resets to page 1 so that a refresh starts again from the top.
                strCurrentPage = "1";
                getWenDanList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!listView.isHeaderOrFooter(view)) {
                    // Position 0 is the list's header row.
                    HashMap<String, String> item = datalist.get(position - 1);
                    String strUrl = item.get("contenturl");
                    // A row with a non-empty contenturl opens as a web page; a row with no
                    // contenturl or "" shows its own title and content text.
                    if (strUrl != null && strUrl.length() > 0) {
                        Intent subIntent = new Intent(WenDanListActivity.this, NoteActivity.class);
                        subIntent.putExtra("url", strUrl);
                        subIntent.putExtra("urltype", "");
                        startActivity(subIntent);
                    } else {
                        Intent subIntent = new Intent(WenDanListActivity.this, NewsDetailActivity.class);
                        subIntent.putExtra("type", "showing");
                        subIntent.putExtra("title", item.get("title"));
                        subIntent.putExtra("content", item.get("content"));
                        startActivity(subIntent);
                    }
                }
            }
        });
    }

    private Handler getlistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts empty so that a failed reply reports 0 new rows below.
            ArrayList<HashMap<String, String>> tmpdata = new ArrayList<HashMap<String, String>>();
            // arg1 0 is taken as success, with the page's rows in obj.
            if (msg.arg1 == 0) {
                if (isRefresh) {
                    // The old rows are cleared only once a refresh has succeeded, so a failed
                    // refresh leaves them on screen.
                    datalist.clear();
                }
                tmpdata = (ArrayList<HashMap<String, String>>) msg.obj;
                datalist.addAll(tmpdata);
            } else {
                Tools.ShowToast(WenDanListActivity.this, "数据获取不成功，请确认网络是否已经连接");
            }

            // Passes the number of rows this reply added, which is 0 on failure.
            listView.dataComplate(tmpdata.size(), 0);
            wendanAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Asks for page strCurrentPage at the area's JSON interface (GetGeneralListData's default).
     */
    private void getWenDanList() {
        // optString is static and WriteNoteActivity sets it too, so it must be set again before
        // every request.
        GetGeneralListData.optString = strCommandUrl;
        GetGeneralListData wendanitem = new GetGeneralListData();
        wendanitem.currentPage = strCurrentPage;
        wendanitem.dataHandler = getlistHandler;
        wendanitem.RevFieldNameArrList = RevFieldNameArrList;
        wendanitem.sendArrList = sendArrList;
        wendanitem.RunDataAsync();
    }
}
