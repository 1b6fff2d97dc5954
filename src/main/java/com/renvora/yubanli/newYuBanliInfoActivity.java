/*
 * Drives one screen that lists the sub-items of the record held in ApplicationId, each row with a
 * check box, an optional download link and camera photos, in a mode picked from the "type" extra:
 * null becomes "new", and the others are "modify", "info", "shouli" and "hasmoni". Each mode's
 * setup method binds the buttons and, except in hasmoni, builds myHandler before starting a worker
 * thread, because the threads report back by sending message codes 0 to 4 to that handler, which
 * then updates views on the main thread. Rows live in the static arrSubItems, which MyAdapter
 * reads by position and which the camera and photo-manager results in onActivityResult change.
 * Commits call getYuanBanLiId.RunData and then upload the selected rows one request at a time
 * through SendItemInfo.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.activity.TcapShuiGuanReply;
import com.renvora.data.Const;
import com.renvora.data2.Utility;
import com.renvora.net.Tools;
import com.renvora.xml.getYuBanLiHisInfoXX;
import com.renvora.xml.getYuBanLiSubItems;
import com.renvora.xml.getYuanBanLiId;
import com.renvora.xml.singleHasData;
import com.renvora.xml.singleYuBanLiSubItem;
import com.fennenor.nguoshui.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class newYuBanliInfoActivity extends Activity {


    /**
     * Rows of the form, shared by every instance and read by MyAdapter by position. Set by
     * getYuBanliItemsList or getHasCommitsData on a worker thread, or taken from
     * YuanBanliHisActivity.arrMoniSubItems in hasmoni mode. A simulated commit hands this list to
     * that same field, so both then point at one list object.
     */
    public static ArrayList<singleYuBanLiSubItem> arrSubItems = null;
    /**
     * Stored answers from getHasCommitsData; message 2 matches them to rows by app_itemid to mark
     * rows committed and collect their attachment URLs.
     */
    public static ArrayList<singleHasData> arrSubItemsData = null;

    /**
     * Built on the main thread by the mode setup method, so messages sent from worker threads are
     * handled there: 0 fetch failed, 1 commit failed, 2 rows loaded, 3 refresh the list, 4 commit
     * succeeded. hasmoni mode builds none.
     */
    public Handler myHandler;
    public Button btCommit;
    public EditText etPhone;
    public EditText etRemark;
    /**
     * Created by ProgressDialog.show just before each worker thread starts; handler codes 0, 1, 2
     * and 4 dismiss it, and code 3 leaves it alone.
     */
    public ProgressDialog progressDialog = null;

    private ListView myListView;
    private MyAdapter mydapter;
    private Button btOrderYuBan;
    /**
     * Mode chosen in onCreate. MyAdapter reads it for each row to decide whether the download link
     * and camera button show and whether check boxes stay enabled, and getHasCommitsData reads it
     * to decide whether to post message 2.
     */
    private String strType = null;
    /**
     * The "app_tcapid" extra. ShouliAngainReplay and commitHasModify send it as strTCapId and
     * getHasCommitsData sends it as tcapid, while getYuBanliId puts ApplicationId in strTCapId
     * instead.
     */
    private String strapp_tcapid = null;
    /**
     * Static, like nCurrSelectItem, so that a screen recreated while the camera app is in front
     * still knows the file and the row of the photo that request 5 returns.
     */
    private static String strCurrCapFile = null;
    /**
     * Row that a camera result (requests 2 and 5) attaches its photo to; set from the tapped row's
     * position just before the camera starts.
     */
    private static int nCurrItem;
    /**
     * Row whose photo list is replaced when the photo manager (request 3) returns; set from the
     * row position before ImageListActivity starts.
     */
    private static int nCurrSelectItem = 0;
    /**
     * Shown in the bohuireason view: in modify mode it comes from "app_reason", in shouli mode
     * from "app_retremark".
     */
    private String strBohuiContent;
    /**
     * Phone and remark read from the form when commit is pressed in new mode, and sent only by
     * getYuBanliId; an empty phone falls back to Const.strUserPhone.
     */
    private String strLocalPhoneNum;
    private String strLocalRemark;

    private String strTelPhone = "";      //电话
    private String strOrderYuBanDate = "";    //预办理时间
    private String strNrRemark = "";
    /**
     * Work step sent by ShouliAngainReplay: "8" from the first response button, empty from the
     * second.
     */
    private String strCommitWorkStep = "";
    /**
     * The "subtype" extra in shouli mode; any non-null value, even an empty one, makes the screen
     * read-only with a back button.
     */
    private String strSubTypeDeal = "";                 //要处理的类型
    /**
     * Number shown in the shuiguanyuanphone view and dialled after confirmation; an empty value
     * makes a tap on the view do nothing.
     */
    private String strShuiGuanYuanPone = "";
    /**
     * Record id for the screen, public and static so it outlives the instance; onCreate overwrites
     * it from the "appid" extra, which may set it to null and stop setup.
     */
    public static String ApplicationId = "1";

    /**
     * Sets the layout, then picks a mode from the extras. Without extras, or without "appid", it
     * returns right after setContentView, so no button is bound and no handler exists.
     */
    public void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newyubanliinfoactivity);
        myListView = (ListView) findViewById(R.id.yubanlilistitems);
        // A new start drops the rows of an earlier form. A screen that Android recreates (its
        // saved state comes back) keeps the rows, with their checks and photos, and shows them
        // again instead of downloading new ones.
        if (myBundle == null) arrSubItems = null;
        //判断是否有传递参数过来
        Intent myIntent = getIntent();
        Bundle inBundle = myIntent.getExtras();
        if (inBundle != null) {
            ApplicationId = inBundle.getString("appid");
        } else {
            return;
        }

        if (ApplicationId == null) {
            return;
        } else {
            strType = inBundle.getString("type");
            strapp_tcapid = inBundle.getString("app_tcapid");

            // A missing "type" means a first submission: strType becomes "new", so MyAdapter shows
            // download links and the camera button. A type that matches no branch leaves the
            // screen unbound.
            if (strType == null)    //首次申报数据提交
            {
                strType = "new";
                DataCommitDisplaySets();
            } else if (strType.equals("modify")) {
                strBohuiContent = inBundle.getString("app_reason");
                strTelPhone = inBundle.getString("app_tel");            //联系电话
                strNrRemark = inBundle.getString("app_nsr_remark");     //留言意见等内容
                ModifyDlgDisplaySets();
            } else if (strType.equals("info"))      //信息查询，不可修改
            {
                strTelPhone = inBundle.getString("app_tel");            //联系电话
                strNrRemark = inBundle.getString("app_nsr_remark");     //留言意见等内容
                InfoDlgDisplaySets();
            } else if (strType.equals("shouli"))        //预办理工作仅仅受理回复
            {
                strTelPhone = inBundle.getString("app_tel");            //联系电话
                strSubTypeDeal = inBundle.getString("subtype");      //不为空时只显示内容和返回按钮
                strNrRemark = inBundle.getString("app_nsr_remark");     //留言意见等内容
                strOrderYuBanDate = inBundle.getString("app_order_date");     //预办理时间
                // The extra must be non-null here. A value with seconds is parsed with the seconds
                // pattern and rewritten without them, so the date label and the minute-pattern
                // parse in the date picker both work with it; if parsing fails, the value stays as
                // received and the stack trace is printed.
                if(!strOrderYuBanDate.equals(""))
                {
                    SimpleDateFormat dateformatSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date subdate = dateformatSeconds.parse(strOrderYuBanDate);
                        SimpleDateFormat dateformatMinutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        strOrderYuBanDate = dateformatMinutes.format(subdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // In shouli mode the reply text reuses strBohuiContent and is shown with a
                // different prefix in ShouLiDisplaySets.
                strBohuiContent = inBundle.getString("app_retremark");
                strShuiGuanYuanPone = inBundle.getString("app_retremark1");
                ShouLiDisplaySets();
            }else if(strType.equals("hasmoni"))
            {
                MoniInfoDlgDisplaySets();
            }

        }
    }

    //修改已提交但被驳回的数据操作
    public void ModifyDlgDisplaySets() {
        // Editable mode for a returned submission: shows the reason, fills in phone and remark,
        // and on commit sends the edited values through commitHasModify. Rows come from
        // getHasCommitsData unless a recreated screen kept them.
        TextView tvReason = (TextView) findViewById(R.id.bohuireason);
        // A local view, not the etPhone field; the commit listener reads this one, and the field
        // stays null in this mode.
        final EditText etPhone = (EditText) findViewById(R.id.lianxiphone);
        tvReason.setVisibility(View.VISIBLE);
        tvReason.setText("驳回原因：" + strBohuiContent);
        etPhone.setText(strTelPhone);
        etRemark = (EditText) findViewById(R.id.advicecontent);
        etRemark.setText(strNrRemark);
        btCommit = (Button) findViewById(R.id.buttoncommit);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, after the user's edits, and reach the worker
                // thread through the fields.
                strTelPhone = etPhone.getText().toString();
                strNrRemark = etRemark.getText().toString();

                commitHasModify();
            }
        });
        //指定消息的处理方法
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0://数据获取失败
                        // Code 0 leaves the list without rows; no new fetch is started here.
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
                        break;
                    case 1://数据提交失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();

                        break;
                    case 2://完成界面新数据申报数据显示
                        progressDialog.dismiss();
                        ArrayList<singleYuBanLiSubItem> arrList = new ArrayList<>();
                        mydapter = new MyAdapter(newYuBanliInfoActivity.this);

                        // Marks each row that has a stored answer with the same id as committed,
                        // and collects the non-empty attachment URLs of its answers. Example: row
                        // id "7" with two answers for "7", one with a URL and one with "", ends
                        // with bHasCommited true and one entry in arrImages; a row with no match
                        // keeps its flags. A duplicated answer adds its URL twice.
                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleYuBanLiSubItem singleyubanliitem = arrSubItems.get(i);
                            for (int j = 0; j < arrSubItemsData.size(); j++) {
                                singleHasData singledata = arrSubItemsData.get(j);
                                String strDataId = singledata.app_itemid;
                                if (singleyubanliitem.id.equals(strDataId)) {
                                    singleyubanliitem.bHasCommited = true;
                                    if (!singledata.app_attachurl.equals("")) {
                                        if (singleyubanliitem.arrImages == null) {
                                            singleyubanliitem.arrImages = new ArrayList<>();
                                        }
                                        singleyubanliitem.arrImages.add(singledata.app_attachurl);
                                    }
                                }
                            }
                        }
                        //适配器
                        myListView.setAdapter(mydapter);
                        // The list height is recomputed from its children through Utility after
                        // the adapter is set.
                        Utility myUtility = new Utility();
                        myUtility.setListViewHeightBasedOnChildren(myListView);
                        break;
                    // Sent after a camera photo is attached to a row, to redraw the count on the
                    // photo manager button.
                    case 3: {
                        mydapter.notifyDataSetChanged();
                        break;
                    }
                    // Success of commitHasModify: dismiss the dialog, confirm with a toast and
                    // close the screen.
                    case 4: {
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "预办理数据提交成功！", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                }
            }
        };
        // This fetch posts message 2 when it finishes, which fills the list (a recreated screen
        // shows the rows it kept).
        if (arrSubItems != null) {
            // Reuses the kept rows with a new adapter; no progress dialog and no request on this
            // path.
            mydapter = new MyAdapter(newYuBanliInfoActivity.this);
            myListView.setAdapter(mydapter);
            new Utility().setListViewHeightBasedOnChildren(myListView);
        } else
            getHasCommitsData();

    }

    //模拟办理信息显示，不可修改
    public void MoniInfoDlgDisplaySets() {

        // Simulation view: no fetch is made; the list shows the items kept at the simulated commit.
        arrSubItems = YuanBanliHisActivity.arrMoniSubItems;
        // The bottom button becomes a back button; phone and remark show the empty defaults from
        // onCreate.
        btCommit = (Button) findViewById(R.id.buttoncommit);
        btCommit.setText("返  回");
        final EditText etPhone = (EditText) findViewById(R.id.lianxiphone);
        etPhone.setText(strTelPhone);
        etRemark = (EditText) findViewById(R.id.advicecontent);
        etRemark.setText(strNrRemark);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting strType to "info" makes MyAdapter hide the camera button and disable check
        // boxes, so the simulated rows can only be viewed. No handler is built, as this mode
        // starts no worker thread.
        strType = "info";
        mydapter = new MyAdapter(newYuBanliInfoActivity.this);
        myListView.setAdapter(mydapter);
        //重置ListView高度
        Utility myUtility = new Utility();
        myUtility.setListViewHeightBasedOnChildren(myListView);

    }

    //获取已提交的数据信息，提供显示
    public void InfoDlgDisplaySets() {
        // Read-only mode: fills phone and remark from the extras, turns the bottom button into a
        // back button and fetches the stored rows; MyAdapter disables the check boxes because
        // strType is "info".
        btCommit = (Button) findViewById(R.id.buttoncommit);
        btCommit.setText("返  回");
        final EditText etPhone = (EditText) findViewById(R.id.lianxiphone);
        etPhone.setText(strTelPhone);
        etRemark = (EditText) findViewById(R.id.advicecontent);
        etRemark.setText(strNrRemark);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //指定消息的处理方法
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0://数据获取失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
                        break;
                    case 1://数据提交失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();

                        break;
                    case 2://完成界面新数据申报数据显示
                        progressDialog.dismiss();
                        // Same merge as in modify mode, so committed rows show checked and their
                        // server photos can be opened with the photo manager.
                        mydapter = new MyAdapter(newYuBanliInfoActivity.this);

                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleYuBanLiSubItem singleyubanliitem = arrSubItems.get(i);
                            for (int j = 0; j < arrSubItemsData.size(); j++) {
                                singleHasData singledata = arrSubItemsData.get(j);
                                String strDataId = singledata.app_itemid;
                                if (singleyubanliitem.id.equals(strDataId)) {
                                    singleyubanliitem.bHasCommited = true;
                                    if (!singledata.app_attachurl.equals("")) {
                                        if (singleyubanliitem.arrImages == null) {
                                            singleyubanliitem.arrImages = new ArrayList<>();
                                        }
                                        singleyubanliitem.arrImages.add(singledata.app_attachurl);
                                    }
                                }
                            }
                        }
                        //适配器
                        myListView.setAdapter(mydapter);
                        Utility myUtility = new Utility();
                        myUtility.setListViewHeightBasedOnChildren(myListView);
                        break;
                    case 3: {
                        mydapter.notifyDataSetChanged();
                        break;
                    }
                    case 4: {
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "预办理数据提交成功！", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                }
            }
        };
        // Called after myHandler is assigned, since the worker thread posts to it.
        getHasCommitsData();

    }


    //预办理任务受理操作
    public void ShouLiDisplaySets() {
        // Response mode: shows the reply, a tappable phone number, and either two response buttons
        // with an editable date (strSubTypeDeal null) or a read-only date with a back button. Both
        // response buttons send through ShouliAngainReplay, which closes the screen on success.
        btOrderYuBan = (Button) findViewById(R.id.yubanorderdate);
        final Button btShuiGuanZiliao = (Button) findViewById(R.id.looksgyzhiliao);
        final Button btChuliButton = (Button) findViewById(R.id.buttoncommit);
        final EditText etPhone = (EditText) findViewById(R.id.lianxiphone);
        etPhone.setText(strTelPhone);

        final View viewLine = findViewById(R.id.phoneline);
        viewLine.setVisibility(View.VISIBLE);

        etRemark = (EditText) findViewById(R.id.advicecontent);
        etRemark.setText(strNrRemark);

        final TextView dialphone = (TextView)findViewById(R.id.shuiguanyuanphone);
        dialphone.setText(strShuiGuanYuanPone);
        // A tap on the number asks for confirmation first; with an empty number the tap is
        // ignored.
        dialphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!strShuiGuanYuanPone.equals(""))
                {
                    Dialog alertDialog = new AlertDialog.Builder(newYuBanliInfoActivity.this).
                            setTitle("提示")
                            .setMessage("确定拨打电话：" + strShuiGuanYuanPone)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_CALL places the call without the dialer's own
                                            // confirmation and needs the CALL_PHONE permission;
                                            // the dialog above is the only confirmation step.
                                            Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + strShuiGuanYuanPone));
                                            //启动
                                            startActivity(phoneIntent);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                    alertDialog.show();
                }
            }
        });

        final View view = findViewById(R.id.responebuttons);
        view.setVisibility(View.VISIBLE);
        final Button btShouLiTime = (Button)findViewById(R.id.responsebutton1);
        final Button btLiJiBanLi = (Button)findViewById(R.id.responsebutton2);
        //预办理受理时间
        btShouLiTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button clears the chosen date and sends work step "8"; phone and remark are
                // taken from the views at click time.
                strOrderYuBanDate = "";
                strCommitWorkStep = "8";
                strTelPhone = etPhone.getText().toString();
                strNrRemark = etRemark.getText().toString();

                ShouliAngainReplay();
            }
        });
        //立即办理
        btLiJiBanLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button sends an empty work step together with whatever strOrderYuBanDate
                // holds: the received date or one picked in the date dialog.
                strCommitWorkStep = "";
                strTelPhone = etPhone.getText().toString();
                strNrRemark = etRemark.getText().toString();

                ShouliAngainReplay();
            }
        });

        // A non-null subtype gives a read-only view with only the back button and the date label;
        // otherwise the bottom button is hidden and the label invites a change. The date label's
        // click listener is bound below in both cases.
        if (strSubTypeDeal != null) {
            btShouLiTime.setVisibility(View.GONE);
            btLiJiBanLi.setVisibility(View.GONE);

            btChuliButton.setText("返回");
            btChuliButton.setVisibility(View.VISIBLE);
            btOrderYuBan.setText("预办理日期：" + strOrderYuBanDate);
            btOrderYuBan.setVisibility(View.VISIBLE);
            // This listener is replaced by the one bound to btCommit below, which also finishes,
            // since both names refer to the buttoncommit view.
            btChuliButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btChuliButton.setVisibility(View.GONE);
            btOrderYuBan.setText("预办理日期(可点击更改)：" + strOrderYuBanDate);
            btOrderYuBan.setVisibility(View.VISIBLE);

        }

        btOrderYuBan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the stored date. The stored string is parsed with the minute
                // pattern; if that fails, date stays null and is passed to setDate as it is.
                final DateTimePickerDialog dlgDateTimePicker = new DateTimePickerDialog(newYuBanliInfoActivity.this);

                SimpleDateFormat dateformatMinutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    date = dateformatMinutes.parse(strOrderYuBanDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dlgDateTimePicker.setDate(date);

                dlgDateTimePicker.setButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        dlgDateTimePicker.datePicker.clearFocus();
                        dlgDateTimePicker.timePicker.clearFocus();
                        // The picked value replaces strOrderYuBanDate in the minute pattern that
                        // ShouliAngainReplay later sends; the label prefix changes after the first
                        // pick.
                        strOrderYuBanDate = dateformat.format(dlgDateTimePicker.getDate());
                        btOrderYuBan.setText("预办理时间 " + strOrderYuBanDate);
                    }

                });
                dlgDateTimePicker.setButton2("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; strOrderYuBanDate keeps its earlier
                        // value.
                        dlgDateTimePicker.dismiss();
                    }

                });
                dlgDateTimePicker.show();

            }
        });

        // Opens TcapShuiGuanReply for the same ApplicationId with infotype "oldinfo".
        btShuiGuanZiliao.setVisibility(View.VISIBLE);
        TextView tvReason = (TextView) findViewById(R.id.bohuireason);
        tvReason.setVisibility(View.VISIBLE);
        tvReason.setText("税管员回复:" + strBohuiContent);
        btShuiGuanZiliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(newYuBanliInfoActivity.this, TcapShuiGuanReply.class);
                myIntent.putExtra("appid", ApplicationId);
                myIntent.putExtra("infotype", "oldinfo");
                startActivity(myIntent);
            }
        });

        // Same view as btChuliButton; this listener is the one that stays bound.
        btCommit = (Button) findViewById(R.id.buttoncommit);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //指定消息的处理方法
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0://数据获取失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
                        break;
                    case 1://数据提交失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();

                        break;
                    case 2://完成界面新数据申报数据显示
                        progressDialog.dismiss();
                        mydapter = new MyAdapter(newYuBanliInfoActivity.this);

                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleYuBanLiSubItem singleyubanliitem = arrSubItems.get(i);
                            for (int j = 0; j < arrSubItemsData.size(); j++) {
                                singleHasData singledata = arrSubItemsData.get(j);
                                String strDataId = singledata.app_itemid;
                                if (singleyubanliitem.id.equals(strDataId)) {
                                    singleyubanliitem.bHasCommited = true;
                                    if (!singledata.app_attachurl.equals("")) {
                                        if (singleyubanliitem.arrImages == null) {
                                            singleyubanliitem.arrImages = new ArrayList<>();
                                        }
                                        singleyubanliitem.arrImages.add(singledata.app_attachurl);
                                    }
                                }
                            }
                        }
                        //适配器
                        myListView.setAdapter(mydapter);
                        Utility myUtility = new Utility();
                        myUtility.setListViewHeightBasedOnChildren(myListView);
                        break;
                    case 3: {
                        mydapter.notifyDataSetChanged();
                        break;
                    }
                    case 4: {
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "预办理数据提交成功！", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                }
            }
        };
        // Loads the stored rows after myHandler exists; with strType "shouli" the adapter shows
        // them disabled and without the camera button.
        getHasCommitsData();
    }

    /**
     * Mode for a first submission: binds the commit button and loads the item list unless a
     * recreated screen kept it. The commit either records a simulated submission locally
     * (Const.nIsYuBanLiFlag == 1) or creates the record and uploads rows through getYuBanliId.
     */
    public void DataCommitDisplaySets() {
        TextView tvProcess = (TextView) findViewById(R.id.yubanlitijiaots);
        tvProcess.setVisibility(View.VISIBLE);
        etPhone = (EditText) findViewById(R.id.lianxiphone);
        etRemark = (EditText) findViewById(R.id.advicecontent);

        // The stored user phone is shown only as a hint; the click handler sends it when the field
        // is left empty.
        if (!Const.strUserPhone.equals("")) {
            etPhone.setHint("联系电话:" + Const.strUserPhone);
        }

        btCommit = (Button) findViewById(R.id.buttoncommit);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulation: nothing is sent. The row list itself goes into
                // YuanBanliHisActivity.arrMoniSubItems, where hasmoni mode later reads it, and the
                // screen moves on to CommitJieShuActivity.
                if(Const.nIsYuBanLiFlag == 1)
                {
                    // The simulated business name is promoted and a submission time is stamped,
                    // using SimpleDateFormat's default locale pattern.
                    YuanBanliHisActivity.strRealMoniYeWuName = YuanBanliHisActivity.strMoniYeWuName;        //获取真实业务名称
                    java.util.Date subdate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    YuanBanliHisActivity.strMoniTiJiaoDate = sdf.format(subdate);
                    YuanBanliHisActivity.arrMoniSubItems = arrSubItems;
                    Intent myIntent = new Intent(newYuBanliInfoActivity.this, CommitJieShuActivity.class);
                    startActivity(myIntent);
                    finish();
                }else{
                    // A user id of "0" stops the commit with a toast before any request.
                    if (Const.strUserID.equals("0")) {
                        Toast.makeText(newYuBanliInfoActivity.this, "数据已被清除，请回到主界面，重新进入预办理！", Toast.LENGTH_LONG).show();
                    } else {
                        strLocalPhoneNum = etPhone.getText().toString();
                        // Example: field left blank and Const.strUserPhone set gives that stored
                        // phone; both blank gives an empty phone.
                        if (strLocalPhoneNum.equals(""))
                            strLocalPhoneNum = Const.strUserPhone;
                        strLocalRemark = etRemark.getText().toString();
                        getYuBanliId();
                    }
                }
            }
        });

        //指定消息的处理方法
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0://数据获取失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG).show();
                        break;
                    case 1://数据提交失败
                        progressDialog.dismiss();
                        Toast.makeText(newYuBanliInfoActivity.this, "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();

                        break;
                    // No merge here: arrSubItemsData is not read in this mode.
                    case 2://完成界面新数据申报数据显示
                        progressDialog.dismiss();
                        mydapter = new MyAdapter(newYuBanliInfoActivity.this);
                        //适配器
                        myListView.setAdapter(mydapter);
                        Utility myUtility = new Utility();
                        myUtility.setListViewHeightBasedOnChildren(myListView);
                        break;
                    case 3: {
                        mydapter.notifyDataSetChanged();
                        break;
                    }
                    // Success of getYuBanliId moves on to CommitJieShuActivity instead of showing
                    // a toast.
                    case 4: {
                        progressDialog.dismiss();
                        Intent myIntent = new Intent(newYuBanliInfoActivity.this, CommitJieShuActivity.class);
                        startActivity(myIntent);
                        finish();
                        break;
                    }
                }
            }
        };
        //获取预办理需要提交的项目
        if (arrSubItems != null) {
            mydapter = new MyAdapter(newYuBanliInfoActivity.this);
            myListView.setAdapter(mydapter);
            new Utility().setListViewHeightBasedOnChildren(myListView);
        } else
            getYuBanliItemsList();
    }

    //预办理回复提交
    public void ShouliAngainReplay()
    {
        // Sends the response in one request: getYuanBanLiId carries strapp_tcapid, ApplicationId
        // as app_newappid, the work step and date set by the tapped button, and the current phone
        // and remark. No row is uploaded. Code 4 closes the screen; code 1 keeps it open for
        // another try.
        progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");

        new Thread() {
            @Override
            public void run() {


                getYuanBanLiId getYuBanLiId = new getYuanBanLiId();
                getYuBanLiId.strApp_UserID = Const.strUserID;
                getYuBanLiId.strOrderDate = strOrderYuBanDate;
                getYuBanLiId.app_workstep = strCommitWorkStep;
                getYuBanLiId.strTCapId = strapp_tcapid;
                getYuBanLiId.app_newappid = ApplicationId;
                getYuBanLiId.strPhone = strTelPhone;
                getYuBanLiId.strRemark = strNrRemark;

                // RunData runs on this worker thread; its outcome reaches the UI only through the
                // handler.
                boolean bRet = getYuBanLiId.RunData();
                if (bRet) {
                    myHandler.sendEmptyMessage(4);
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    //获取预办理事项列表
    public void getYuBanliItemsList() {
        // Downloads the item list for ApplicationId on a worker thread; code 2 shows it and code 0
        // reports failure.
        progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");
        new Thread() {
            @Override
            public void run() {

                getYuBanLiSubItems getListItems = new getYuBanLiSubItems();
                getListItems.strParentId = ApplicationId;

                boolean bRet = getListItems.RunData();
                if (bRet) {
                    // Assigned on the worker thread before code 2 is sent, so the handler sees the
                    // new list when it builds the adapter.
                    arrSubItems = getListItems.retRows;
                    myHandler.sendEmptyMessage(2);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    //如果从已提交过进入，需要获取已提交的内容
    public void getHasCommitsData() {
        // Loads the rows and the stored answers for ApplicationId and strapp_tcapid; both lists
        // are set before code 2 so the handler can merge them.
        progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");
        new Thread() {
            @Override
            public void run() {

                getYuBanLiHisInfoXX getListItems = new getYuBanLiHisInfoXX();
                getListItems.strItemAppId = ApplicationId;
                getListItems.tcapid = strapp_tcapid;
                boolean bRet = getListItems.RunData();
                if (bRet) {
                    arrSubItems = getListItems.retRows;
                    arrSubItemsData = getListItems.retDataRows;
                    // The three modes that call this (modify, info, shouli) each get code 2; the
                    // two branches differ only in their conditions.
                    if (strType.equals("modify")) {
                        myHandler.sendEmptyMessage(2);
                    } else if (strType.equals("info") || strType.equals("shouli"))
                        myHandler.sendEmptyMessage(2);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Handles three request codes: 5 for a full-size camera photo written to strCurrCapFile, 2 for
     * a camera result carried as a bitmap in the extras, and 3 for the photo manager's list.
     * resultCode is not read; each case acts on what it finds.
     */
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 2:{
                super.onActivityResult(requestCode, resultCode, data);
                // The extras hold the bitmap under "data"; Tools.createImageFile stores it, the
                // returned name is added to row nCurrItem, and code 3 redraws the list.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap myBitmap = (Bitmap) extras.get("data");
                    if (myBitmap != null) {
                        String strImageName = Tools.createImageFile(myBitmap);
                        singleYuBanLiSubItem singleItem = arrSubItems.get(nCurrItem);

                        if (singleItem.arrImages == null)
                            singleItem.arrImages = new ArrayList<String>();

                        singleItem.arrImages.add(strImageName);
                        myHandler.sendEmptyMessage(3);
                    }
                } else {
                    return;
                }
                break;
            }

            case 5: {
                // strCurrCapFile is null when the camera button could not get a target file, which
                // leads to the toast below.
                if (strCurrCapFile != null) {
                    File exfile = Tools.getImageFileByName(strCurrCapFile);
                    // If the camera wrote no file, nothing changes and strCurrCapFile keeps its
                    // name until the next capture sets a new one.
                    if (exfile.exists()) {
                        String path = exfile.getPath();
                        Bitmap camorabitmap = BitmapFactory.decodeFile(exfile.getPath());
                        // The full photo is decoded, compressed into a new file whose name has a
                        // "1" prefix, and the original is deleted. Example: capture "a.jpg"
                        // becomes "1a.jpg", the name the row keeps and that uploads later resolve
                        // through Tools.getImageFileByName.
                        File compressedFile = Tools.getImageFileByName("1" + strCurrCapFile);
                        Tools.compressBmpToFile(camorabitmap, compressedFile);
                        camorabitmap.recycle();
                        exfile.delete();
                        singleYuBanLiSubItem singleItem = arrSubItems.get(nCurrItem);
                        // bHasChanged lets commitHasModify resend this row when it is checked or
                        // already committed, even if it was sent before.
                        singleItem.bHasChanged = true;
                        if (singleItem.arrImages == null)
                            singleItem.arrImages = new ArrayList<String>();

                        singleItem.arrImages.add("1" + strCurrCapFile);
                        myHandler.sendEmptyMessage(3);
                        // Cleared so that a later result 5 without a new capture shows the toast
                        // instead of reusing the name.
                        strCurrCapFile = null;
                    }
                } else {
                    Toast.makeText(this, "无法完成拍照", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // ImageListActivity.arrList was set to this row's list before launch, so whatever list
            // it holds on return, edited or replaced, becomes the row's list, and the adapter
            // redraws the count.
            case 3: {            //照片管理返回后更新照片列表
                singleYuBanLiSubItem item = arrSubItems.get(nCurrSelectItem);
                item.arrImages = ImageListActivity.arrList;
                mydapter.notifyDataSetChanged();
                break;
            }


        }
        // Reached after each case except case 2 with no extras, which returns first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取预办理ID值
    public void getYuBanliId() {
        // New-mode commit: RunData creates the record and supplies snInfo.new_YuBanLiId, then
        // every checked row not yet committed is uploaded under that id, one request per photo, or
        // one request without a file when the row has no photo list. The first failed upload ends
        // the thread with code 1; rows already sent stay marked, so pressing commit again skips
        // them.
        progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");

        new Thread() {
            @Override
            public void run() {


                getYuanBanLiId getYuBanLiId = new getYuanBanLiId();
                getYuBanLiId.strApp_UserID = Const.strUserID;
                getYuBanLiId.strTCapId = ApplicationId;
                getYuBanLiId.strPhone = strLocalPhoneNum;
                getYuBanLiId.strRemark = strLocalRemark;

                boolean bRet = getYuBanLiId.RunData();
                if (bRet) {
                    if (arrSubItems != null) {
                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleYuBanLiSubItem singleItem = arrSubItems.get(i);
                            // Example: rows A (checked, two photos), B (checked, no photo list)
                            // and C (unchecked) give three uploads: two for A, one for B with a
                            // null file, none for C. A row whose photo list exists but is empty
                            // sends nothing.
                            if (singleItem.bCheckFlag && !singleItem.bHasCommited) {
                                if (singleItem.arrImages != null) {
                                    for (int j = 0; j < singleItem.arrImages.size(); j++) {
                                        String strFileName = singleItem.arrImages.get(j);
                                        File imagefile = Tools.getImageFileByName(strFileName);
                                        // strItemValue is empty and strName null here; only the
                                        // item id and the file vary.
                                        boolean bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_ITEMUP, getYuBanLiId.snInfo.new_YuBanLiId, singleItem.id, "", null, imagefile);

                                        if (!bSubRet) {
                                            myHandler.sendEmptyMessage(1);
                                            return;
                                        } else {
                                            singleItem.bHasCommited = true;
                                        }
                                    }
                                } else {
                                    boolean bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_ITEMUP, getYuBanLiId.snInfo.new_YuBanLiId, singleItem.id, "", null, null);
                                    if (!bSubRet) {
                                        myHandler.sendEmptyMessage(1);
                                        return;
                                    } else
                                        singleItem.bHasCommited = true;
                                }
                            }
                        }
                        // Reached only after every selected row uploaded; code 4 opens
                        // CommitJieShuActivity.
                        myHandler.sendEmptyMessage(4);
                    } else {
                        // A row list that was never loaded gives code 0, after RunData has already
                        // succeeded.
                        myHandler.sendEmptyMessage(0);
                    }
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    //预办理修改上传操作
    public void commitHasModify() {
        // Modify-mode commit: RunData sends strapp_tcapid, ApplicationId, phone and remark, then
        // rows that are new selections or carry new photos are uploaded under ApplicationId
        // instead of a new id. The first failed upload ends the thread with code 1.
        progressDialog = ProgressDialog.show(this, "提示", "正在获取数据，请稍等.....");

        new Thread() {
            @Override
            public void run() {


                getYuanBanLiId getYuBanLiId = new getYuanBanLiId();
                getYuBanLiId.strApp_UserID = Const.strUserID;
                getYuBanLiId.strTCapId = strapp_tcapid;
                getYuBanLiId.app_newappid = ApplicationId;
                getYuBanLiId.strPhone = strTelPhone;
                getYuBanLiId.strRemark = strNrRemark;

                boolean bRet = getYuBanLiId.RunData();
                if (bRet) {
                    if (arrSubItems != null) {
                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleYuBanLiSubItem singleItem = arrSubItems.get(i);
                            // A row is sent when it is checked and not committed, checked with new
                            // photos, or committed with new photos. Examples: checked, committed,
                            // unchanged is skipped; unchecked, committed, new photo is sent;
                            // unchecked, not committed, new photo is skipped.
                            if ((singleItem.bCheckFlag && !singleItem.bHasCommited) ||
                                    (singleItem.bCheckFlag && singleItem.bHasChanged) ||
                                    (singleItem.bHasCommited && singleItem.bHasChanged)
                                    ) {
                                if (singleItem.arrImages != null) {
                                    for (int j = 0; j < singleItem.arrImages.size(); j++) {
                                        String strFileName = singleItem.arrImages.get(j);
                                        // Every local photo is sent; the server's own copies
                                        // (http) were uploaded before.
                                        if (strFileName.startsWith("http")) {
                                            continue;
                                        }
                                        File imagefile = Tools.getImageFileByName(strFileName);
                                        // Only local files reach this line; the row is marked
                                        // committed after each successful upload.
                                        boolean bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_ITEMUP, ApplicationId, singleItem.id, "", null, imagefile);

                                        if (!bSubRet) {
                                            myHandler.sendEmptyMessage(1);
                                            return;
                                        } else {
                                            singleItem.bHasCommited = true;
                                        }
                                    }
                                } else {

                                    boolean bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_ITEMUP, ApplicationId, singleItem.id, "", null, null);
                                    if (!bSubRet) {
                                        myHandler.sendEmptyMessage(1);
                                        return;
                                    } else
                                        singleItem.bHasCommited = true;
                                }
                            }
                        }
                        // Code 4 shows a toast and closes the screen.
                        myHandler.sendEmptyMessage(4);
                    } else {
                        myHandler.sendEmptyMessage(0);
                    }
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }


    //处理预办理数据提交需要进行的条目操作，将数据上传到服务器
    public boolean SendItemInfo(String url, String strApplicationId, String strItemId, String strItemValue, String strName, File fileImage) {
        // False when the upload did not reach the server; the callers then stop with message 1.
        return Tools.UpLoadRes(url, strApplicationId, strItemId, strItemValue, strName, fileImage);
    }

    /**
     * getCount and getView read the static arrSubItems, so that list must be set before the
     * adapter is attached.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;//动态布局映射

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared list; changes to it show after
            // notifyDataSetChanged, as code 3 and request 3 call.
            return arrSubItems.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSubItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final singleYuBanLiSubItem item = arrSubItems.get(position);
            // A fresh view is inflated on each call and convertView is ignored, so no listener or
            // visibility from another row carries over.
            View view = inflater.inflate(R.layout.newyubanliinfoitem, null);
            // The download link appears only in the editable modes (new, modify) and only for rows
            // with a non-empty item_downurl; it is opened with ACTION_VIEW.
            if ((strType.equals("new"))
                    ||
                    (strType.equals("modify")))
            {
                if (!item.item_downurl.equals("")) {
                    Button filedown = (Button) view.findViewById(R.id.yanglifiledown);
                    filedown.setVisibility(View.VISIBLE);
                    filedown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = item.item_downurl;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                }
            }
            // Photo controls exist only for item_type "1" or "2"; other rows show neither the
            // camera button nor the photo manager.
            if (item.item_type != null &&
                    (item.item_type.equals("1") || item.item_type.equals("2"))) {
                final Button butimage = (Button) view.findViewById(R.id.getcapture);

                // The camera button stays hidden in info and shouli, and in hasmoni, which
                // switches strType to "info"; its listener is still bound.
                if((!strType.equals("info"))&&
                        (!strType.equals("shouli"))) {
                    butimage.setVisibility(View.VISIBLE);
                }
                butimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Position and file name are stored before the camera starts, so result 5
                        // can find both.
                        nCurrItem = position;
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        strCurrCapFile = Tools.getFileCurrDateStr() + ".jpg";
                        File capFile = Tools.getImageFileByName(strCurrCapFile);
                        // With a target file, the camera writes the full-size photo there through
                        // EXTRA_OUTPUT; without one, the name is cleared and result 5 shows the
                        // failure toast.
                        if (capFile!=null) {
                            Uri imageUri = Uri.fromFile(capFile);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        } else {
                            strCurrCapFile = null;
                        }

                        startActivityForResult(cameraIntent, 5);
                    }
                });

                // The manager button appears once the row has a photo list, from camera captures
                // or merged server URLs. Example: three entries give the label "照片管理（3张）".
                if (item.arrImages != null) {
                    Button butmanage = (Button) view.findViewById(R.id.imagemanager);
                    butmanage.setVisibility(View.VISIBLE);
                    int nCount = item.arrImages.size();
                    butmanage.setText("照片管理（" + Integer.toString(nCount) + "张）");
                    butmanage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's list object is handed over; request 3 then stores
                            // ImageListActivity.arrList back into row nCurrSelectItem.
                            ImageListActivity.arrList = item.arrImages;
                            nCurrSelectItem = position;
                            Intent myIntent = new Intent(newYuBanliInfoActivity.this, ImageListActivity.class);
                            startActivityForResult(myIntent, 3);
                        }
                    });
                }

            }
            if (item.item_name != null) {
                CheckBox cbItemName = (CheckBox) view.findViewById(R.id.yubanliitemname);
                cbItemName.setText(item.item_name);
                // Committed rows show checked even when bCheckFlag is false. The state is set
                // before the listener is attached, so binding does not write back into the row.
                if (item.bCheckFlag || item.bHasCommited) {
                    cbItemName.setChecked(true);
                }
                if(strType.equals("info")||strType.equals("shouli"))
                    cbItemName.setEnabled(false);
                // Unchecking a committed row only clears bCheckFlag; commitHasModify still resends
                // it if it has new photos, and the box shows checked again on the next redraw.
                cbItemName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The row is looked up again by position; it is the same element as the
                        // captured item while the list is unchanged.
                        singleYuBanLiSubItem item = arrSubItems.get(position);
                        item.bCheckFlag = isChecked;
                    }
                });

            }
            return view;

        }

    }
}
