/*
 * Shows the archive items a category needs, lets the user photograph each one, and uploads the
 * photos as one application. onCreate picks a mode from the launch extras: with no "type" it is a
 * new submission (DataCommitDisplaySets), and with a type ending in "info" it edits an existing
 * application (ChangeInfoCommitDisplaySets). Each mode installs its own myHandler. Worker threads
 * download the items or upload the files and report back through numbered messages, which the
 * handler turns into list updates, toasts or a move to CommitJieShuActivity. The item list lives
 * in the static arrSubItems, which MyAdapter reads directly and which camera and photo-manager
 * results change before message 3 redraws the list.
 */
package com.renvora.dzdang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data2.Utility;
import com.renvora.dzdangdata.getDzDangClass;
import com.renvora.dzdangdata.getDzDangHisItemList;
import com.renvora.dzdangdata.getDzDangId;
import com.renvora.dzdangdata.singleDzDangHisItemList;
import com.renvora.dzdangdata.singleDzDangSubItems;
import com.renvora.net.Tools;
import com.renvora.xml.singleHasData;
import com.renvora.yubanli.CommitJieShuActivity;
import com.renvora.yubanli.ImageListActivity;
import com.fennenor.nguoshui.R;

import java.io.File;
import java.util.ArrayList;

public class dzdInfoActivity  extends Activity {

    /**
     * Rows shown by MyAdapter. Each row's arrImages holds local photo file names, or attachfile
     * values from the server in edit mode. Filled by message 2 or 5, and read by CheckImages and
     * both upload loops.
     */
    public static ArrayList<singleDzDangSubItems> arrSubItems = null;
    public static ArrayList<singleHasData> arrSubItemsData = null;
    public static String ApplicationId = "1";
    public ProgressDialog progressDialog = null;
    /**
     * Assigned by DataCommitDisplaySets or ChangeInfoCommitDisplaySets. Codes: 0 download failed,
     * 1 upload failed, 2 new-mode items ready, 3 redraw the list, 4 upload done, 5 edit-mode items
     * and files ready. Only the edit-mode handler acts on 5.
     */
    public Handler myHandler;
    /**
     * Static, like nCurrSelectItem, so that a screen recreated while the camera app is in front
     * still knows the row and the file (strCurrCapFile) of the photo that request 5 returns.
     */
    private static int nCurrItem;

    private getDzDangClass getdzdangclass;

    private String strType = null;
    private ListView myListView;
    private getDzDangHisItemList getdzdangHisItemList;
    private String strapp_tcapid = null;
    private static String strCurrCapFile = null;
    private String strTelPhone = "";
    private String strOrderYuBanDate = "";
    private String strNrRemark = "";
    private String strCommitWorkStep = "";
    private String strSubTypeDeal = "";
    private String strShuiGuanYuanPone = "";

    private String CATEGORY_TYPE = "";
    private String TREE_NODE = "";
    private String PARENT_TREE_NODE = "";
    private String CATEGORY_ID = "";

    /**
     * Only "2" lets the edit screen resubmit; any other value turns the commit button into a back
     * button.
     */
    private String work_step ="";
    private String strBoHuiTishi="";
    private Button btOrderYuBan;
    //提交部分
    public Button btCommit;
    public EditText etPhone;
    public EditText etRemark;
    private String strLocalPhoneNum;
    private String strLocalRemark;
    /**
     * Id of the existing application in edit mode, used both for the history download and for the
     * resubmitted uploads.
     */
    private String Has_Appid = "";
    private String strBohuiContent;

    /**
     * Row whose photo list ImageListActivity is editing; request 3 writes the returned list back
     * to this row.
     */
    private static int nCurrSelectItem = 0;

    @Override
    public void onCreate(Bundle myBundle){
        super.onCreate(myBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newyubanliinfoactivity);

        myListView = (ListView) findViewById(R.id.yubanlilistitems);
        // A new start drops the items of an earlier archive. A screen that Android recreates (its
        // saved state comes back) keeps them, with their photos, and shows them again instead of
        // downloading new ones.
        if (myBundle == null) arrSubItems = null;

        // The extras decide the mode. A missing "type" means a new submission keyed by the four
        // category values, and a type ending in "info" opens an existing application by Has_Appid.
        // Any other type, or no extras at all, runs neither setup, so no handler or button
        // listener is installed.
        Intent myIntent = getIntent();
        Bundle inBundle = myIntent.getExtras();
        if (inBundle != null) {
            strType = inBundle.getString("type");
            if (strType == null) {
                strType = "new";
                PARENT_TREE_NODE = inBundle.getString("PARENT_TREE_NODE");
                CATEGORY_TYPE = inBundle.getString("CATEGORY_TYPE");
                TREE_NODE = inBundle.getString("TREE_NODE");
                CATEGORY_ID = inBundle.getString("CATEGORY_ID");
                DataCommitDisplaySets();
            } else if (strType.endsWith("info")) {
                Has_Appid = inBundle.getString("Has_Appid");
                CATEGORY_ID = inBundle.getString("CATEGORY_ID");
                work_step = inBundle.getString("work_step");
                strBoHuiTishi =  inBundle.getString("app_retremark");
                ChangeInfoCommitDisplaySets();
            }
        }
    }

    /**
     * Rebuilt whenever arrSubItems is replaced (messages 2 and 5, or a kept list); message 3 and
     * request 3 only notify it.
     */
    private MyAdapter mydapter;

    /**
     * New-submission mode. It hides the hint and input fields, wires the commit button, defines
     * the handler, then starts the download (a recreated screen shows the items it kept).
     * myHandler must be assigned before getDzDangItemsList runs, because its worker thread posts
     * to it.
     */
    public void DataCommitDisplaySets()
    {
        TextView tvTiShi = (TextView) findViewById(R.id.yubanlitijiaots);

        etPhone =  (EditText)findViewById(R.id.lianxiphone);
        etRemark = (EditText)findViewById(R.id.advicecontent);

        if (!Const.strUserPhone.equals("")) {
            etPhone.setHint("联系电话:" + Const.strUserPhone);
        }

        tvTiShi.setVisibility(View.GONE);
        etPhone.setVisibility(View.GONE);
        etRemark.setVisibility(View.GONE);

        btCommit = (Button) findViewById(R.id.buttoncommit);

        btCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Const.strUserID equal to "0" is treated as cleared login data and blocks the
                // upload, since getDzDangAppId sends this id to getDzDangId.
                if (Const.strUserID.equals("0")){
                    Toast.makeText(dzdInfoActivity.this,"数据已被清除，请回到主界面，电子档案管理！",Toast.LENGTH_LONG).show();
                    return ;
                }

                // Every item needs at least one photo before anything is sent.
                if (CheckImages() == false) {
                    Toast.makeText(dzdInfoActivity.this, "请对所有的资料进行拍照！", Toast.LENGTH_LONG).show();
                    return;
                }

                getDzDangAppId();
            }
        });

        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0:
                        // Codes 0, 1, 2 and 4 close the progress dialog that was opened before the
                        // worker thread started; code 3 comes from photo results, which open no
                        // dialog.
                        progressDialog.dismiss();
                        Toast.makeText(dzdInfoActivity.this,
                                "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 1:
                        progressDialog.dismiss();
                        Toast.makeText(dzdInfoActivity.this,
                                "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        progressDialog.dismiss();

                        // Runs on the UI thread. retItemRows was filled on the worker thread before
                        // message 2 was posted.
                        arrSubItems = getdzdangclass.retItemRows;

                        mydapter = new MyAdapter(dzdInfoActivity.this);
                        myListView.setAdapter(mydapter);
                        Utility myUtil = new Utility();
                        // Resizes the list from the rows the new adapter supplies, so it has to
                        // run after setAdapter.
                        myUtil.setListViewHeightBasedOnChildren(myListView);

                        break;
                    case 3:
                        mydapter.notifyDataSetChanged();
                        break;
                    case 4: {
                        progressDialog.dismiss();
                        // Upload finished: the screen opens CommitJieShuActivity with type
                        // "dzdang" and finishes, so Back does not return to this filled-in screen.
                        Intent myIntent = new Intent(dzdInfoActivity.this,
                                CommitJieShuActivity.class);
                        myIntent.putExtra("type", "dzdang");
                        startActivity(myIntent);
                        finish();
                    }
                    break;
                    default:
                        break;
                }

            }
        };
        // A recreated screen still has arrSubItems, so its rows and photos are shown at once;
        // otherwise the items are downloaded and message 2 fills the list.
        if (arrSubItems != null) {
            mydapter = new MyAdapter(dzdInfoActivity.this);
            myListView.setAdapter(mydapter);
            new Utility().setListViewHeightBasedOnChildren(myListView);
        } else
            getDzDangItemsList();
    }

    /**
     * Returns true only when the list exists and every item has a non-empty arrImages. Example:
     * three items with 2, 0 and 1 photos stop at the second item and return false. An empty list
     * passes, because the loop never runs.
     */
    boolean CheckImages()
    {
        if (arrSubItems == null) {
            return false;
        }

        for (int i = 0; i < arrSubItems.size(); i++) {
            singleDzDangSubItems subdata = arrSubItems.get(i);

            if (subdata.arrImages == null)
                return false;

            if (subdata.arrImages.size() == 0)
                return false;

        }
        return true;
    }

    /**
     * Edit mode for an existing application. It wires the button and builds a handler that adds
     * message 5. It then shows the kept list, or downloads both items and files with
     * getHasDzdItemsList.
     */
    public void ChangeInfoCommitDisplaySets() {
        TextView tvTiShi = (TextView) findViewById(R.id.yubanlitijiaots);

        etPhone = (EditText) findViewById(R.id.lianxiphone);
        etRemark = (EditText) findViewById(R.id.advicecontent);

        if (!Const.strUserPhone.equals("")) {
            etPhone.setHint("联系电话:" + Const.strUserPhone);
        }

        etPhone.setVisibility(View.GONE);
        etRemark.setVisibility(View.GONE);

        btCommit = (Button) findViewById(R.id.buttoncommit);

        // work_step "2" is the only state that allows resubmission: the rejection reason is shown
        // and the button keeps its commit label. Any other step turns the button into a plain back
        // button.
        if (work_step.equals("2") == false)
        {
            btCommit.setText("返回");
        }
        else
        {
            tvTiShi.setVisibility(View.VISIBLE);
            tvTiShi.setText("驳回原因："+ strBoHuiTishi);
        }

        btCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (work_step.equals("2") == false)
                {
                    finish();
                    return;
                }

                if (Const.strUserID.equals("0")){
                    Toast.makeText(dzdInfoActivity.this,"数据已被清除，请回到主界面，电子档案管理！",Toast.LENGTH_LONG).show();
                    return ;
                }

                if (CheckImages() == false) {
                    Toast.makeText(dzdInfoActivity.this, "请对所有的资料进行拍照！", Toast.LENGTH_LONG).show();
                    return;
                }

                // Resubmits under the existing Has_Appid instead of requesting a new application
                // id.
                commitModifyDzDang();
            }
        });

        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int nId = msg.what;
                switch (nId) {
                    case 0:
                        progressDialog.dismiss();
                        Toast.makeText(dzdInfoActivity.this,
                                "数据获取失败，请返回上级界面重新进入此功能项！", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 1:
                        progressDialog.dismiss();
                        Toast.makeText(dzdInfoActivity.this,
                                "数据提交失败，重新进行数据提交！", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        progressDialog.dismiss();
                        arrSubItems = getdzdangclass.retItemRows;

                        mydapter = new MyAdapter(dzdInfoActivity.this);
                        myListView.setAdapter(mydapter);
                        Utility myUtil = new Utility();
                        myUtil.setListViewHeightBasedOnChildren(myListView);

                        break;
                    case 3:
                        mydapter.notifyDataSetChanged();
                        break;
                    case 4: {
                        progressDialog.dismiss();
                        Intent myIntent = new Intent(dzdInfoActivity.this,
                                CommitJieShuActivity.class);
                        myIntent.putExtra("type", "dzdang");
                        startActivity(myIntent);
                        finish();
                    }
                    break;
                    case 5:
                    {
                        progressDialog.dismiss();
                        // attach the already uploaded files to their archive items
                        for (int i = 0; i <  getdzdangHisItemList.retItemRows.size();i++)
                        {
                            // Matched by ARCHIVE_ID, with every file row scanned for each item.
                            // Example: file rows for ARCHIVE_IDs A, A and B, with items A, B and
                            // C, give A two images, B one and C none.
                            singleDzDangSubItems singleData = getdzdangHisItemList.retItemRows.get(i);
                            String strCatagId = singleData.ARCHIVE_ID;
                            for (int j = 0 ; j <  getdzdangHisItemList.retFileRows.size(); j++)
                            {
                                singleDzDangHisItemList subData =   getdzdangHisItemList.retFileRows.get(j);
                                // One image entry is added per matching file, in retFileRows order.
                                // Items with no match keep a null list and fail CheckImages until
                                // photographed. These entries come from attachfile, and
                                // commitModifyDzDang skips those starting with "http".
                                if (subData.ARCHIVE_ID.equals(strCatagId))
                                {
                                    if (singleData.arrImages == null)
                                        singleData.arrImages = new ArrayList<String>();
                                    singleData.arrImages.add(subData.attachfile);
                                }
                            }
                        }

                        // The history items, now carrying their files, replace the static list
                        // that MyAdapter reads.
                        arrSubItems = getdzdangHisItemList.retItemRows;

                        mydapter = new MyAdapter(dzdInfoActivity.this);
                        myListView.setAdapter(mydapter);
                        myUtil = new Utility();
                        myUtil.setListViewHeightBasedOnChildren(myListView);
                    }
                    break;
                    default:
                        break;
                }

            }
        };
        if (arrSubItems != null) {
            mydapter = new MyAdapter(dzdInfoActivity.this);
            myListView.setAdapter(mydapter);
            new Utility().setListViewHeightBasedOnChildren(myListView);
        } else
            getHasDzdItemsList();
    }

    /**
     * New-mode download. The progress dialog is shown on the UI thread first. The worker thread
     * then gives getdzdangclass the four category values, runs RunData and posts 2 on success or 0
     * on failure. Message 2 reads getdzdangclass.retItemRows, so the field is set before the
     * message is sent.
     */
    public void getDzDangItemsList() {

        progressDialog = ProgressDialog.show(this, "提示", "正在下载数据.....");

        new Thread() {
            @Override
            public void run() {

                getdzdangclass = new getDzDangClass();
                getdzdangclass.CATEGORY_ID = CATEGORY_ID;
                getdzdangclass.CATEGORY_TYPE = CATEGORY_TYPE;
                getdzdangclass.PARENT_TREE_NODE = PARENT_TREE_NODE;
                getdzdangclass.TREE_NODE = TREE_NODE;

                boolean bRet = getdzdangclass.RunData();

                if (bRet) {
                    myHandler.sendEmptyMessage(2);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Edit-mode download keyed by CATEGORY_ID and Has_Appid. It posts 5 on success, whose handling
     * reads both retItemRows and retFileRows, or 0 on failure.
     */
    public void getHasDzdItemsList() {

        progressDialog = ProgressDialog.show(this, "提示", "正在下载数据.....");

        new Thread() {
            @Override
            public void run() {

                getdzdangHisItemList = new getDzDangHisItemList();

                getdzdangHisItemList.CATEGORY_ID = CATEGORY_ID;
                getdzdangHisItemList.Has_Appid = Has_Appid;

                boolean bRet = getdzdangHisItemList.RunData();

                if (bRet) {
                    myHandler.sendEmptyMessage(5);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Handles three requests. Request 2 takes a bitmap from the result's "data" extra and stores
     * it through Tools.createImageFile, request 3 takes back the list edited in ImageListActivity,
     * and request 5 turns the full-size camera file into a compressed copy. resultCode is not
     * consulted; request 5 instead checks that the camera file exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        switch (requestCode) {
            case 2: {

                super.onActivityResult(requestCode, resultCode, data);

                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap myBitmap = (Bitmap) extras.get("data");
                    if (myBitmap != null) {
                        String strImageName = Tools.createImageFile(myBitmap);
                        singleDzDangSubItems singleItem = arrSubItems.get(nCurrItem);

                        if (singleItem.arrImages == null) {
                            singleItem.arrImages = new ArrayList<String>();
                        }

                        singleItem.arrImages.add(strImageName);
                        myHandler.sendEmptyMessage(3);
                    }
                } else {
                    // With no extras the method returns here, before the trailing super call.
                    return;
                }
            }
            break;
            case 3: {
                // The row chosen by nCurrSelectItem receives whatever list
                // ImageListActivity.arrList holds on return, which started out as that row's own
                // arrImages.
                singleDzDangSubItems item = arrSubItems.get(nCurrSelectItem);
                item.arrImages = ImageListActivity.arrList;
                mydapter.notifyDataSetChanged();
            }
            break;
            case 5: {
                // strCurrCapFile is null when the capture button could not get a file, and then
                // only a toast is shown. If the file does not exist because no photo was written,
                // nothing changes and the name stays until the next capture overwrites it.
                if (strCurrCapFile != null) {
                    File exfile = Tools.getImageFileByName(strCurrCapFile);
                    if (exfile.exists()) {
                        String strpath = exfile.getPath();

                        // store a compressed copy prefixed with "1" and drop the camera original
                        Bitmap camorabitmap = BitmapFactory.decodeFile(exfile
                                .getPath());
                        // Example: a capture saved as name.jpg ends up as 1name.jpg, and that
                        // prefixed name is the one stored in arrImages and later uploaded.
                        File compressedFile = Tools.getImageFileByName("1" + strCurrCapFile);
                        Tools.compressDZBmpToFile(camorabitmap, compressedFile);
                        // The decoded bitmap is recycled right after compression to free its
                        // pixels before the original file is deleted.
                        camorabitmap.recycle();
                        exfile.delete();
                        singleDzDangSubItems singleItem = arrSubItems.get(nCurrItem);
                        singleItem.bHasChanged = true;
                        if (singleItem.arrImages == null) {
                            singleItem.arrImages = new ArrayList<String>();
                        }

                        singleItem.arrImages.add("1" + strCurrCapFile);
                        myHandler.sendEmptyMessage(3);
                        // Cleared so that a later result without a new capture does not reuse the
                        // same name.
                        strCurrCapFile = null;
                    }
                } else {
                    Toast.makeText(this, "无法完成拍照", Toast.LENGTH_LONG).show();
                }
            }

            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * New-mode upload on a worker thread. getDzDangId.RunData first obtains an application id
     * (strRet_AppId) for this user and category. Every photo of every item is then sent with that
     * id and the item's ARCHIVE_ID. The first failed upload posts 1 and stops, leaving earlier
     * files on the server. A failed id request also posts 1, and 4 is posted once all uploads
     * succeed.
     */
    public void getDzDangAppId() {

        progressDialog = ProgressDialog.show(this, "提示", "正在提交数据，请稍等.....");

        new Thread() {
            @Override
            public void run() {
                boolean bSubRet = false;

                getDzDangId getDzDangId = new getDzDangId();
                getDzDangId.strApp_UserID = Const.strUserID;
                getDzDangId.CATEGORY_ID = CATEGORY_ID;

                boolean bRet = getDzDangId.RunData();

                if (bRet) {

                    if (arrSubItems !=null) {
                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleDzDangSubItems singleItem = arrSubItems.get(i);

                            if (singleItem.arrImages != null) {
                                for (int j = 0; j < singleItem.arrImages.size(); j++) {
                                    String strFileName = singleItem.arrImages.get(j);
                                    File imagefile = null;
                                    imagefile = Tools.getImageFileByName(strFileName);
                                    bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_DIANZI_ITEMUP,
                                            getDzDangId.strRet_AppId, singleItem.ARCHIVE_ID, "", null, imagefile);
                                    if (bSubRet == false) {
                                        myHandler.sendEmptyMessage(1);
                                        return;
                                    }
                                    // Set after each successful file, so an item counts as
                                    // committed once its first photo has been uploaded.
                                    singleItem.bHasCommited = true;
                                }
                            }
                        }
                        myHandler.sendEmptyMessage(4);
                    }
                } else
                    myHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Edit-mode resubmission. It follows the same sequence as getDzDangAppId, but getDzDangId is
     * given the existing appid, and the uploads use Has_Appid rather than strRet_AppId.
     */
    public void commitModifyDzDang() {

        progressDialog = ProgressDialog.show(this, "提示", "正在提交数据，请稍等.....");

        new Thread() {
            @Override
            public void run() {
                boolean bSubRet = false;

                getDzDangId getDzDangId = new getDzDangId();
                getDzDangId.strApp_UserID = Const.strUserID;
                getDzDangId.CATEGORY_ID = CATEGORY_ID;
                getDzDangId.appid = Has_Appid;

                boolean bRet = getDzDangId.RunData();

                if (bRet) {

                    if (arrSubItems !=null) {
                        for (int i = 0; i < arrSubItems.size(); i++) {
                            singleDzDangSubItems singleItem = arrSubItems.get(i);

                            if (singleItem.arrImages != null) {
                                for (int j = 0; j < singleItem.arrImages.size(); j++) {
                                    String strFileName = singleItem.arrImages.get(j);
                                    File imagefile = null;
                                    // remote files were uploaded before, only local ones are sent
                                    if (strFileName.startsWith("http")) {
                                        continue;
                                    }

                                    imagefile = Tools.getImageFileByName(strFileName);
                                    bSubRet = SendItemInfo(Const.JSON_INTERFACE_URL_DIANZI_ITEMUP,
                                            Has_Appid, singleItem.ARCHIVE_ID, "", null, imagefile);
                                    if (bSubRet == false) {
                                        myHandler.sendEmptyMessage(1);
                                        return;
                                    }
                                    singleItem.bHasCommited = true;
                                }
                            }
                        }
                        myHandler.sendEmptyMessage(4);
                    }
                } else
                    myHandler.sendEmptyMessage(1);
            }
        }.start();

    }

    /**
     * Passes its arguments straight to Tools.UpLoaDzDangdRes and returns its success flag. Both
     * callers run it on their worker threads, with an empty catalog name and a null remark.
     */
    public boolean SendItemInfo(String url,String applicationid,
                                String catalog_id,String catalog_name,
                                String remark,File file)
    {
        return Tools.UpLoaDzDangdRes(url,applicationid,catalog_id,catalog_name,remark,file);
    }

    /**
     * Reads the static arrSubItems on every call, so assigning a new list there and notifying is
     * enough to redraw. Positions index that list directly.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrSubItems.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSubItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView. The disabled checkbox
         * only shows state: it is checked once the item has at least one photo.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final singleDzDangSubItems item = arrSubItems.get(position);
            View v = inflater.inflate(R.layout.newyubanliinfoitem, null);

            CheckBox cbItemName = (CheckBox) v
                    .findViewById(R.id.yubanliitemname);
            cbItemName.setText(item.ARCHIVE_NAME);
            Button butimage = (Button) v.findViewById(R.id.getcapture);
            cbItemName.setEnabled(false);
                butimage.setVisibility(View.VISIBLE);
                butimage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Records the row and the target file for request 5. EXTRA_OUTPUT makes
                        // the camera write the full-size image to that file, which
                        // onActivityResult then compresses.
                        nCurrItem = position;
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        strCurrCapFile = Tools.getFileCurrDateStr() + ".jpg";
                        File file = Tools.getImageFileByName(strCurrCapFile);
                        if (file != null) {
                            Uri imageUri = Uri.fromFile(file);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    imageUri);
                        } else {
                            // Without a file the camera starts with no EXTRA_OUTPUT, and the null
                            // name makes request 5 show the failure toast.
                            strCurrCapFile = null;
                        }
                        startActivityForResult(cameraIntent, 5);
                    }
                });

            // The manage button appears as soon as a list exists, even an empty one. Example: with
            // 3 photos its label reads 照片管理（3张）.
            if (item.arrImages != null) {

                Button butmanage = (Button) v.findViewById(R.id.imagemanager);
                butmanage.setVisibility(View.VISIBLE);
                int nCount = item.arrImages.size();
                butmanage.setText("照片管理（" + Integer.toString(nCount) + "张）");
                if (nCount > 0) {
                    cbItemName.setChecked(true);
                }
                butmanage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The row's own list object is handed to ImageListActivity through a
                        // static field, and nCurrSelectItem records which row request 3 must
                        // update.
                        ImageListActivity.arrList = item.arrImages;
                        nCurrSelectItem = position;
                        Intent myIntent = new Intent(dzdInfoActivity.this,
                                ImageListActivity.class);
                        startActivityForResult(myIntent, 3);
                    }
                });
            }

            return v;
        }
    }
}
