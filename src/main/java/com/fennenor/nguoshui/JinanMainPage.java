/*
 * Builds the home screen as swipeable pages of icon grids and sends each icon tap to a screen, a
 * browser page, another installed app, a phone call or a confirmation dialog. onCreate works in a
 * fixed order: it draws the rounded background, starts the background services, builds and pages
 * the item list, and then registers the receivers. prepareAppToolsList fills app_Infos, and
 * setPagesInfo hands that list to the inherited splitTypes and turns each resulting group into a
 * four-column GridView. A tap passes the cell's item to startAppByAppInfo. Login state comes from
 * Const.strUserID, where "0" is treated as not logged in, and from the stored "userid" value; a
 * login-success broadcast rebuilds every page so the entries can follow the new state.
 */
package com.fennenor.nguoshui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvora.activity.AboutActivity;
import com.renvora.activity.BanShuiDateActivity;
import com.renvora.activity.BaseHorizontalMutipageActivity;
import com.renvora.activity.GeneralReadServerListActivity;
import com.renvora.activity.GuoShuiListActivity;
import com.renvora.activity.JsMsgActivity;
import com.renvora.activity.JuBaoActivity;
import com.renvora.activity.LandNoteActivity;
import com.renvora.activity.LoginActivity;
import com.renvora.activity.MapListActivity;
import com.renvora.activity.MydDcActivity;
import com.renvora.activity.NewRegisterActivity;
import com.renvora.activity.ReXianActivity;
import com.renvora.activity.RegisterActivity;
import com.renvora.activity.UserAdviceActivity;
import com.renvora.activity.WaitingActivity;
import com.renvora.activity.WenDanListActivity;
import com.renvora.activity.banlizhinanActivity;
import com.renvora.activity.tuiJianActivity;
import com.renvora.activity.yubanliYZActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data.HomePageGridViewAdapter;
import com.renvora.dzdang.dzdFirstActivity;
import com.renvora.net.SocketService;
import com.renvora.net.Tools;
import com.renvora.service.notifyService;
import com.renvora.xml.single_App_Info;
import com.renvora.yubanli.MoniInitActivity;
import com.renvora.yubanli.YubanliMainActivity;
import com.renvora.yuyuepaidui.halllistActivity;
import com.view.barge.AbstractCwdtActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parent activity owns viewList, lay_dots, btm_dots, pagesAdapter, appGroupByTypes, splitTypes
 * and addDot; this class only fills and uses them.
 */
public class JinanMainPage extends BaseHorizontalMutipageActivity {
    /**
     * Entries shown on the home pages. prepareAppToolsList replaces this with a new list on every
     * initApps call, so each rebuild reflects the login state at that moment.
     */
    private ArrayList<single_App_Info> app_Infos;

    /**
     * Rebuilds every page when the "com.guoshui.loginsuccess" action arrives. This is what moves
     * the entry built from Const.strUserID from LoginActivity to the password-change screen once
     * the ID is no longer "0".
     */
    private BroadcastReceiver LoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initApps();
        }
    };

    /**
     * Listens for the "cwdt_unread_data" action. It is registered and unregistered together with
     * LoginReceiver.
     */
    private BroadcastReceiver DealUnreadBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){

        }
    };

    /**
     * 生命周期函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts requestWindowFeature before content is added, so removing the title
        // must stay above setContentView or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jinanmainpage);
        // parseMiddlePic looks up img_middle in the layout, so it can only run after
        // setContentView.
        parseMiddlePic();
        initExtService();
        initApps();
        // Receivers are registered last and unregistered in onDestroy. The two must stay paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerRev();
    }

    /**
     * 打开相关的后台服务
     */
    private void initExtService()
    {
        //启动监控服务
        Intent myIntent = new Intent();
        // Both services are started on every onCreate. For a service that is already running,
        // startService delivers another start request rather than creating a second instance.
        myIntent.setClass(this, notifyService.class);
        this.startService(myIntent);
        Intent myService = new Intent(JinanMainPage.this, SocketService.class);
        startService(myService);
        // notifyService.bNotifyFlag is a static flag read only at this moment. When it is set, the
        // home screen opens BActivity on top of itself straight away.
        if (notifyService.bNotifyFlag){
            //打开通知页面
            Intent mySubIntent = new Intent(JinanMainPage.this, BActivity.class);
            startActivity(mySubIntent);
        }
    }

    /**
     * 初始化程序
     */
    private void initApps(){
        // prepareAppToolsList must fill app_Infos before setPagesInfo splits it into pages. Both
        // the first build and every login-broadcast rebuild go through this same sequence.
        initPages();
        prepareAppToolsList();
        setPagesInfo();
    }

    private void unregisterRev(){
        // Called only from onDestroy and mirrors the two registerReceiver calls in registerRev.
        unregisterReceiver(LoginReceiver);
        unregisterReceiver(DealUnreadBroadcast);
    }

    private void registerRev() {
        // Each receiver gets its own filter with a single action, so each receiver sees only its
        // own broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.guoshui.loginsuccess");
        registerReceiver(LoginReceiver, filter);

        IntentFilter unreadFilter = new IntentFilter();
        unreadFilter.addAction("cwdt_unread_data");
        registerReceiver(DealUnreadBroadcast, unreadFilter);
    }

    /**
     * 绘制中间主体部分的背景图
     */
    private void parseMiddlePic(){
        ImageView img_middle = (ImageView) findViewById(R.id.img_middle);
        // The decoded resource is passed through Tools.getRoundedCornerBitmap and the result is
        // shown. The source bitmap is then recycled to release its pixel memory.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.p_middle_bg);
        img_middle.setImageBitmap(Tools.getRoundedCornerBitmap(bmp, 20.0F));
        bmp.recycle();
    }

    /**
     * 图标程序分页并呈现出来
     */
    private void setPagesInfo(){
        //重置相关参数
        viewList.clear();
        // Old pages and indicator dots are cleared first because this method runs again on every
        // login broadcast. Without the reset, a rebuild would add a second set of pages and dots.
        lay_dots.removeAllViews();
        btm_dots.clear();

        splitTypes(app_Infos);
        // The page count is the number of groups splitTypes produced. The loop then fetches groups
        // by the keys "0", "1" … up to count-1, so the groups must be keyed by consecutive page
        // numbers written as strings. The entries built here use pageindex 0 to 3.
        int pcount = appGroupByTypes.keySet().size();

        for (int i=0;i<pcount;i++){
            ArrayList<single_App_Info> val = appGroupByTypes.get(String.valueOf(i));

            GridView appPage = new GridView(this);
            appPage.setGravity(Gravity.CENTER_HORIZONTAL);
            appPage.setAdapter(new HomePageGridViewAdapter(this, val));
            // Four columns per grid, so page 0's eight entries fill two rows.
            appPage.setNumColumns(4);
            appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /**
                 * 点击 gridview 某项时调用，参数（gridview,该项的view，位置，id）
                 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the cell view's tag, so HomePageGridViewAdapter has to
                    // tag each cell with its entry. The position argument is not used.
                    single_App_Info sai = (single_App_Info)view.getTag();
                    startAppByAppInfo(sai);
                }
            });
            viewList.add(appPage);
            // One indicator dot is added per page, passing that page's index.
            addDot(i);
        }
        // The pager adapter receives the rebuilt page list only after every grid has been created.
        pagesAdapter.setListViews(viewList);
    }

    /**
     * 执行释放本控件以及相关的功能
     */
    @Override
    protected void onDestroy() {
        // Receivers are released before the activity is torn down. Both the exit and logout
        // dialogs call finish, so they end up here too.
        unregisterRev();
        super.onDestroy();
    }

    /**
     * 初始化主要App列表信息
     */
    private void prepareAppToolsList(){
        // Each entry pairs an itemclass with a label, an icon, a page number and bundle extras.
        // itemclass is either a fully qualified class name from getName() or a short token that
        // startAppByAppInfo compares against.
        app_Infos = new ArrayList<single_App_Info>();

        single_App_Info saInfo = new single_App_Info();
        // No token matches this class name, so a tap reaches the fallback branch. That branch
        // opens it by reflection with the "type" and "datatype" extras.
        saInfo.itemclass = AActivity.class.getName();
        saInfo.itemText = "资      讯";
        saInfo.itemImage = R.drawable.zhixun;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        saInfo.bundle.putString("type", "资讯");
        saInfo.bundle.putString("datatype","zhixun");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // "czcfg" is a token, not a class. With nSpecialFunc 1, a tap opens
        // GeneralReadServerListActivity with a fixed server command instead of a class of that
        // name.
        saInfo.itemclass = "czcfg";
        saInfo.itemText = "政策法规";
        saInfo.itemImage = R.drawable.zhengcefg;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        saInfo.nSpecialFunc = 1;
        saInfo.bundle.putString("type", "政策法规");
        saInfo.bundle.putString("datatype","czcfg");
        saInfo.nSpecialFunc = 1;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // With nSpecialFunc 1 this token leads to WenDanListActivity, which is sent "cbszn" as its
        // "class" field. The "gonggao" entry below works the same way.
        saInfo.itemclass = "cbszn";
        saInfo.itemText = "办税指南";
        saInfo.itemImage = R.drawable.banshizina;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        saInfo.nSpecialFunc = 1;
        saInfo.bundle.putString("type", "办税指南");
        saInfo.bundle.putString("datatype","cbszn");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = GuoShuiListActivity.class.getName();
        saInfo.itemText = "营  改  增";
        saInfo.itemImage = R.drawable.yinggz;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        saInfo.bundle.putString("type", "营改增专题");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "weibo" token opens the "url" extra of this bundle in a browser via ACTION_VIEW.
        saInfo.itemclass = "weibo";
        saInfo.itemText = "国税微博";
        saInfo.itemImage = R.drawable.tengweibo;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        String url = "http://m.3g.qq.com/wbread/copage/singleguest?lp=0,0,5,0,6&id=lxgs12366";
        saInfo.bundle.putString("url", url);
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "weixin" and "qq" tokens each launch another installed app by package name. These
        // entries carry no extras.
        saInfo.itemclass = "weixin";
        saInfo.itemText = "国税微信";
        saInfo.itemImage = R.drawable.weixin;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = "qq";
        saInfo.itemText = "国税QQ";
        saInfo.itemImage = R.drawable.qq;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "nashuifuwu" token opens a fixed web address that lives in startNaShuiFuWu, not in
        // this entry.
        saInfo.itemclass = "nashuifuwu";
        saInfo.itemText = "纳税服务";
        saInfo.itemImage = R.drawable.wangzhannsfu;
        saInfo.itemdepend = "";
        saInfo.pageindex = 0;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "fpcx" token goes through startFpcx, which asks first and then opens
        // LandNoteActivity.
        saInfo.itemclass = "fpcx";
        saInfo.itemText = "发票查询";
        saInfo.itemImage = R.drawable.fapcx;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        saInfo.bundle.putString("url","http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp");
        saInfo.bundle.putString("urltype","");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "12366" token opens the confirm-and-dial dialog in startDial12366.
        saInfo.itemclass = "12366";
        saInfo.itemText = "12366";
        saInfo.itemImage = R.drawable.d12366;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = MydDcActivity.class.getName();
        saInfo.itemText = "满意度调查";
        saInfo.itemImage = R.drawable.manyiddc;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        saInfo.bundle.putString("type", "满意度调查");
        saInfo.bundle.putString("datatype","cbszn");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = JuBaoActivity.class.getName();
        saInfo.itemText = "投诉举报";
        saInfo.itemImage = R.drawable.tushujb;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = "gonggao";
        saInfo.itemText = "政务公开";
        saInfo.itemImage = R.drawable.gonggao;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        saInfo.nSpecialFunc = 1;
        saInfo.bundle.putString("type", "政务公开");
        saInfo.bundle.putString("datatype","gonggao");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = halllistActivity.class.getName();
        saInfo.itemText = "排队预约";
        saInfo.itemImage = R.drawable.paidui;
        saInfo.itemdepend = "";
        saInfo.pageindex = 1;
        saInfo.bundle.putString("type", "排队预约");
        saInfo.bundle.putString("datatype","gonggao");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = JsMsgActivity.class.getName();
        saInfo.itemText = "在线问答";
        saInfo.itemImage = R.drawable.zaixwd;
        // An itemdepend containing "01" marks an entry that shows a login toast instead of opening
        // while Const.strUserID is "0". The check uses contains, so any value that includes "01"
        // counts.
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = ReXianActivity.class.getName();
        saInfo.itemText = "热线电话";
        saInfo.itemImage = R.drawable.renxiandh;
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = BActivity.class.getName();
        saInfo.itemText = "我的通知";
        saInfo.itemImage = R.drawable.wodetz;
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // "realyubanli" is handled before the login check. When Const.strUserID is "0" a tap
        // returns without any message; otherwise startYuBanLiActivity chooses the screen.
        saInfo.itemclass = "realyubanli";
        saInfo.itemText = "预  办  理";
        saInfo.itemImage = R.drawable.yubanli;
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = MoniInitActivity.class.getName();
        saInfo.itemText = "模拟预办理";
        saInfo.itemImage = R.drawable.yubanlimoni;
        saInfo.itemdepend = "";
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = dzdFirstActivity.class.getName();
        saInfo.itemText = "电子档案";
        saInfo.itemImage = R.drawable.yjcban;
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        saInfo.bundle.putString("type","first");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = banlizhinanActivity.class.getName();
        saInfo.itemText = "办理指南";
        saInfo.itemImage = R.drawable.manyiddc;
        saInfo.itemdepend = "01";
        saInfo.pageindex = 2;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = NewRegisterActivity.class.getName();
        saInfo.itemText = "注     册";
        saInfo.itemImage = R.drawable.wodezx;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        saInfo.bundle.putString("type", "getcode");
        app_Infos.add(saInfo);


        saInfo = new single_App_Info();
        // The target is fixed when the list is built. A logged-in user gets RegisterActivity with
        // type "modify", anyone else gets LoginActivity. Only a rebuild, such as the one
        // LoginReceiver triggers, updates this entry after a login.
        if (!Const.strUserID.equals("0"))
        {
            saInfo.itemclass = RegisterActivity.class.getName();
            saInfo.itemText = "修改密码";
            saInfo.bundle.putString("type", "modify");
        }
        else
        {
            saInfo.itemclass = LoginActivity.class.getName();
            saInfo.itemText = "登      录";
        }
        saInfo.itemImage = R.drawable.wodezx;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        // The "exit" token opens doexitorlogout, which picks an exit or a logout dialog from the
        // stored user ID.
        saInfo.itemclass = "exit";
        saInfo.itemText = "注 销/退出";
        saInfo.itemImage = R.drawable.zhuxiao;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = AboutActivity.class.getName();
        saInfo.itemText = "关      于";
        saInfo.itemImage = R.drawable.guanyu;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        saInfo.bundle.putString("abouttype","about");
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = MapListActivity.class.getName();
        saInfo.itemText = "办税地图";
        saInfo.itemImage = R.drawable.banshidt;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = tuiJianActivity.class.getName();
        saInfo.itemText = "推荐应用";
        saInfo.itemImage = R.drawable.banshidt1;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = BanShuiDateActivity.class.getName();
        saInfo.itemText = "征期日历";
        saInfo.itemImage = R.drawable.zhengqirili1;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

        saInfo = new single_App_Info();
        saInfo.itemclass = UserAdviceActivity.class.getName();
        saInfo.itemText = "意见反馈";
        saInfo.itemImage = R.drawable.yjianfk;
        saInfo.itemdepend = "";
        saInfo.pageindex = 3;
        app_Infos.add(saInfo);

    }

    /**
     * 根据信息执行相应跳转页面的操作
     */
    private void startAppByAppInfo(single_App_Info sai){
        // Dispatch order: string tokens are compared first, then nSpecialFunc is checked, then the
        // login check and class lookup run. A new token must be added above the final else, or it
        // will be treated as a class name.
        try{
            if (sai.itemclass.equals("weibo")){
                //国税微博，在浏览器中打开
                String url = sai.bundle.getString("url");
                Intent intent= new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }else if (sai.itemclass.equals("weixin")){
                //国税微信，直接拉起手机中的微信客户端
                startInstalledApp("com.tencent.mm");
            }else if (sai.itemclass.equals("qq")){
                //国税QQ
                startInstalledApp("com.tencent.mobileqq");
            }else if (sai.itemclass.equals("fpcx")){
                //发票查询
                startFpcx(sai);
            }else if (sai.itemclass.equals("12366")){
                //12366拨打功能
                startDial12366();
            }
            else if (sai.itemclass.equals("realyubanli")){
                //预办理界面
                if (Const.strUserID.equals("0"))
                {
                    return;
                }
                startYuBanLiActivity();
            }
            else if (sai.itemclass.equals("bjcx")){
                //办结查询拉起
                startBjcx();
            }
            else if (sai.itemclass.equals("nashuifuwu")){
                //拉起纳税服务
                startNaShuiFuWu();
            }
            else if (sai.itemclass.equals("exit")){
                //退出或注销拉起
                doexitorlogout();
            }
            else if (sai.itemclass.equals("waiting")){
                //排队
                startWaiting();
            }
            else{
                // An nSpecialFunc 1 entry starts a list screen here. Control then continues into
                // the login check and the class lookup below, because no return follows.
                if (sai.nSpecialFunc == 1) {
                    if (sai.itemclass.equals("czcfg")) {
                        //政策法规
                        String condition = "";
                        Intent myIntent = new Intent(this, GeneralReadServerListActivity.class);
                        // GeneralReadServerListActivity is set up through three extras:
                        // commandstr, senddata (a map carrying "condition") and revdatakeys, which
                        // asks for I_ID and VC_NAME.
                        myIntent.putExtra("commandstr", "nsr_get_fagui_list");
                        myIntent.putExtra(AbstractCwdtActivity.APP_TITLE, "政策法规");
                        HashMap<String, String> sendArrList = new HashMap<String, String>();
                        sendArrList.put("condition", condition);
                        myIntent.putExtra("senddata", sendArrList);
                        ArrayList<String> RevFieldNameArrList = new ArrayList<String>();
                        RevFieldNameArrList.add("I_ID");
                        RevFieldNameArrList.add("VC_NAME");
                        myIntent.putExtra("revdatakeys", RevFieldNameArrList);
                        startActivity(myIntent);
                    }
                    else{
                        // Every other special entry uses WenDanListActivity with the same command
                        // and title. Only senddata's "class" differs, taken from the token, for
                        // example "gonggao" for 政务公开.
                        Intent myIntent = new Intent(this, WenDanListActivity.class);
                        myIntent.putExtra("commandstr", "nsr_get_allnotes_list");
                        myIntent.putExtra(AbstractCwdtActivity.APP_TITLE, "掌税通");
                        HashMap<String, String> sendArrList = new HashMap<String, String>();
                        sendArrList.put("class", sai.itemclass);
                        myIntent.putExtra("senddata", sendArrList);
                        ArrayList<String> RevFieldNameArrList = new ArrayList<String>();
                        RevFieldNameArrList.add("contenturl");
                        RevFieldNameArrList.add("title");
                        RevFieldNameArrList.add("date");
                        RevFieldNameArrList.add("content");
                        myIntent.putExtra("revdatakeys", RevFieldNameArrList);
                        startActivity(myIntent);
                    }
                }
                // Example: 在线问答 has itemdepend "01". With strUserID "0" the user sees the toast
                // and JsMsgActivity is not started.
                if (sai.itemdepend.contains("01") && Const.strUserID.equals("0")) {
                    Toast.makeText(this, "本功能需要您登录后使用", Toast.LENGTH_LONG).show();
                } else {
                    //按类名打开对应页面
                    Class appClazz = Class.forName(sai.itemclass);
                    Intent intent = new Intent(this, appClazz);
                    intent.putExtra("title", sai.itemText);
                    intent.putExtras(sai.bundle);
                    startActivity(intent);
                }
            }
        }catch (ClassNotFoundException e){
            // An itemclass that Class.forName cannot resolve ends up here. The stack trace is
            // printed and nothing further is started.
            e.printStackTrace();
        }
    }

    /**
     * 拉起预办理，首先是查询是否填写相关信息
     */
    private void startYuBanLiActivity()
    {
        //预办理
        Const.nIsYuBanLiFlag = 0;
        // Const.nIsYuBanLiFlag is reset to 0 before either screen opens. A strRegGrade of exactly
        // "1" picks YubanliMainActivity; any other value picks yubanliYZActivity.
        if(Const.strRegGrade.equals("1"))
        {
            Intent subIntent = new Intent(JinanMainPage.this, YubanliMainActivity.class);
            startActivity(subIntent);
        }
        else
        {
            Intent subIntent = new Intent(JinanMainPage.this, yubanliYZActivity.class);
            startActivity(subIntent);
        }
    }

    /**
     * 退出程序，点击事件
     */
    private void doexitorlogout(){
        // The choice uses the stored "userid" value rather than Const.strUserID. An empty stored
        // ID leads to the exit dialog, anything else to the logout dialog.
        String strCurUserId = (String) GlobalData.getSharedData(JinanMainPage.this, "userid");
        if (strCurUserId.equals("")) {
            //未登录，点击是结束程序
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定进行程序退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On exit, the in-memory IDs go back to "0" and the server address to
                    // Const.STATICADDR. The stored phone, user ID and real_areaid are then emptied
                    // before the activity finishes.
                    Const.strRealAreaId = "0";
                    Const.strUserID = "0";
                    GlobalData.SetSharedData(JinanMainPage.this, "userphone", "");
                    GlobalData.SetSharedData(JinanMainPage.this, "userid", "");
                    GlobalData.SetSharedData(JinanMainPage.this, "real_areaid", "");
                    Const.SERVER_ADDR = Const.STATICADDR;
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returning here only lets the dialog close; no state changes.
                    return;
                }
            }).create();
            alertDialog.show();
        } else {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定进行账号注销吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout empties the stored phone and ID, and resets both the stored areainfo
                    // and Const.curArea_data to an empty JSON object. Unlike exit, it leaves
                    // real_areaid and Const.strRealAreaId as they were.
                    GlobalData.SetSharedData(JinanMainPage.this, "userphone", "");
                    GlobalData.SetSharedData(JinanMainPage.this, "userid", "");
                    GlobalData.SetSharedData(JinanMainPage.this, "areainfo", "{}");
                    Const.strUserID = "0";
                    Const.curArea_data.fromJsonStr("{}");
                    Const.SERVER_ADDR = Const.STATICADDR;
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            }).create();
            alertDialog.show();
        }
    }

    /**
     * 拉起办结查询
     */
    private void startBjcx(){
        // The browser opens only after the user confirms; cancel just closes the dialog.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("本功能连接山东国税局网站数据，是否进行连接？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "http://www.sd-n-tax.gov.cn/inquiry/inquiry09/dhcx/wsspcx.jsp";
                Intent intent= new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).create();
        alertDialog.show();
    }

    private void startNaShuiFuWu(){
        // Opens a fixed address in the browser with ACTION_VIEW, without the confirmation dialog
        // that startBjcx shows.
        String url = "http://www.lixianashuifuwu.com/";
        Intent intent= new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 拨打12366电话
     */
    private void startDial12366(){
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定拨打电话：12366").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission.
                Intent phoneIntent =  new Intent("android.intent.action.CALL", Uri.parse("tel:12366"));
                startActivity(phoneIntent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).create();
        alertDialog.show();
    }

    /**
     * 拉起发票查询
     */
    private void startFpcx(single_App_Info sai){
        String url = sai.bundle.getString("url");
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("本功能连接山东国税局网站数据，是否进行连接？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // LandNoteActivity receives a fixed address and an empty urltype, the same values
                // set on the fpcx entry in prepareAppToolsList.
                Intent subIntent = new Intent(JinanMainPage.this, LandNoteActivity.class);
                subIntent.putExtra("url","http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp");
                subIntent.putExtra("urltype","");
                startActivity(subIntent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).create();
        alertDialog.show();
    }

    private void startInstalledApp(String pacakageName){
        try {
            PackageManager manager = getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. startActivity then throws, and the catch turns that into the
            // install toast.
            Intent intent = manager.getLaunchIntentForPackage(pacakageName);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "没有找到应用" + pacakageName + "，请首先安装！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 拉起预约排队界面
     */
    private void startWaiting(){
        // Reached only through the "waiting" token in startAppByAppInfo, and opens WaitingActivity
        // with no extras.
        Intent intent = new Intent(this,WaitingActivity.class);
        startActivity(intent);
    }

}
