/*
 * Base activity for paged screens: a subclass sets a layout that holds a dots container and a
 * pager, then calls initPages before it adds pages and dots. One dot per page is kept in btm_dots,
 * and the page-change listener moves the focused background from the previously selected dot to
 * the new one. splitTypes groups app entries into lists keyed by page index and drops the entries
 * that isCanShow rejects for the current area.
 */
package com.renvora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvora.data.Const;
import com.renvora.data.CustomViewPagersAdapter;
import com.renvora.xml.single_App_Info;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseHorizontalMutipageActivity extends Activity {

    public int APP_PAGE_SIZE=4;
    public LayoutInflater inflater; // 引入布局资源对象，将里面的布局数据转换为一个View对象
    public LinearLayout lay_dots; // 下部的导航点图片引用
    public ViewPager view_pager; // ViewPager引用，绑定上部的水平图片集合
    public ArrayList<View> viewList; // ViewPager数据，用于和ViewPager绑定
    public ArrayList<View> btm_dots; // 底部导航数据视景集合
    public CustomViewPagersAdapter pagesAdapter; // 可水平滚动的图片集合适配器
    /**
     * The key is the entry's pageindex as a string, e.g. "0"; each list keeps the input order of
     * the entries on that page.
     */
    public HashMap<String,ArrayList<single_App_Info>> appGroupByTypes;
    protected int iCurrentRoll = 0; // 当前页面索引
    protected int oldPosition = 0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    protected void initPages(){

        // Must run after setContentView, because both views are looked up by id.
        inflater = getLayoutInflater();
        btm_dots = new ArrayList<View>();
        viewList = new ArrayList<View>();
        lay_dots = (LinearLayout) findViewById(R.id.lay_dots);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setOnPageChangeListener(onpgchange); // 注册水平滚动事件监听器
        pagesAdapter = new CustomViewPagersAdapter();
        view_pager.setAdapter(pagesAdapter);
    }

    @SuppressWarnings("deprecation")
    protected void addDot(int index) {
        // A 15 by 15 pixel dot with a 10-pixel left gap; LayoutParams sizes are in pixels.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                15, 15);
        margin.setMargins(10, 0, 0, 0); // 设置底部点图标之间的间距
        View dotView = inflater.inflate(R.layout.lay_dot, null);
        dotView.setLayoutParams(margin);// 设置点的外边距
        // Only the dot for page 0 starts focused, which matches oldPosition's initial value of 0.
        if (index == 0) {
            dotView.setBackgroundResource(R.drawable.dot_focused); // 设置背景图片
        } else {
            dotView.setBackgroundResource(R.drawable.dot_normal); // 设置背景图片
        }
        btm_dots.add(dotView);
        lay_dots.addView(dotView); // 将视景加到容器上面
    }



    private ViewPager.OnPageChangeListener onpgchange = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            try {
                iCurrentRoll = position; // 当前页面选项索引
                // Any exception here, such as a position with no dot, is swallowed and oldPosition
                // is then not updated.
                btm_dots.get(oldPosition).setBackgroundResource(
                        R.drawable.dot_normal);
                btm_dots.get(position).setBackgroundResource(
                        R.drawable.dot_focused);
                oldPosition = position;
            } catch (Exception e) {
                ;
            }
        }

        // 在滚动过程中会有大量的实时回调方法
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };

    protected void splitTypes(ArrayList<single_App_Info> app_Infos){
        appGroupByTypes = new HashMap<String,ArrayList<single_App_Info>>();
        for(single_App_Info sai:app_Infos) {
                if (isCanShow(sai)) {
                    ArrayList<single_App_Info> asai = appGroupByTypes.get(String.valueOf(sai.pageindex));
                    // The page's list is created on first use, so a page becomes a key only if it
                    // holds at least one shown entry.
                    if(asai==null) {asai= new ArrayList<single_App_Info>();appGroupByTypes.put(String.valueOf(sai.pageindex),asai);}
                    asai.add(sai);
                }
        }
    }
    // 未列出的功能项默认显示
    private boolean isCanShow(single_App_Info sai){
        // Item classes not listed below stay visible; the four classes weibo, weixin, qq and
        // nashuifuwu need the area's aid to be "1", and "waiting" needs its paidui flag to be "1".
        boolean bRet = true;
        try {
            if (sai.itemclass.equals("weibo")) {
                if(Const.curArea_data.aid.equals("1")) bRet = true;
                else bRet = false;
            } else if (sai.itemclass.equals("weixin")) {
                if(Const.curArea_data.aid.equals("1")) bRet = true;
                else bRet = false;
            } else if (sai.itemclass.equals("qq")) {
                if(Const.curArea_data.aid.equals("1")) bRet = true;
                else bRet = false;
            }  else if (sai.itemclass.equals("nashuifuwu")) {
                if(Const.curArea_data.aid.equals("1")) bRet = true;
                else bRet = false;
            }else if(sai.itemclass.equals("waiting")){
                if(Const.curArea_data.paidui.equals("1")) bRet = true;
                else bRet = false;
            }
        }catch(Exception e){
            // Any exception hides the entry, for example when a listed class is checked while no
            // current area data is loaded.
            bRet = false;
        }
        return bRet;
    }





}
