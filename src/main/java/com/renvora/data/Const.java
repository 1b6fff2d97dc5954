/*
 * Holds the app-wide settings and session state as static fields that other classes read and write
 * directly. Server addresses are read once, at class load, from the nguoshui.server and
 * nguoshui.download system properties, and the interface URLs are built from them. BASE_URL and
 * the URLs derived from it are plain mutable statics, so initUrls must be called after BASE_URL
 * changes for those URLs to follow.
 */
package com.renvora.data;

import com.renvora.xml.single_area_data;

import java.util.ArrayList;
import java.util.Timer;

/***************************************************************
 * @ClassName: Const 
 * @Description: 存放系统常量
 *
 **************************************************************/
public class Const {
	// 静态化地址 (the "nguoshui.server" setting points the app at another server)
	public static final String STATICADDR = System.getProperty("nguoshui.server", "203.0.113.10");
	// 推荐应用的下载地址 (the "nguoshui.download" setting points it at another server)
	public static final String DOWNLOADADDR = System.getProperty("nguoshui.download", "203.0.113.20");
	/**
	 * Uses port 9001 on STATICADDR and is final, so initUrls never changes it.
	 */
	public static final String Http_Login_Address = "http://" + STATICADDR + ":9001/interface/areainfointerface.aspx";

	// 界面的版本号
	public static final String version = "2.2";
	// 应用的Id
	public static final String strAppId = "A00001";
	// 地区列表
	public static ArrayList<single_area_data> gAreasRows = null;
	// 当前选中的地区
	public static single_area_data curArea_data;

	// 当前已经登陆的用户的ID，默认为0，表示未注册
	static public String strUserID = "0";
	// 当前选中的地区ID
	public static String strAreaId = "1";
	// 区分真正地区的id
	public static String strRealAreaId = "0";
	// 保存当前新闻的篇数
	public static int nNewsCount = 0;
	// 判断时间是否可以写记事
	public static int nIsZiXunFlag = 0;
	// 记事的Id
	public static String strWriteNoteId = "0";
	// 自动提交的时间
	public static int nZiXunCount = 0;
	// 自动提交时间的限制
	public static int nMaxZiXunCountTime = 1440 / 5;
	// 专管员的Id
	public static String strZhuanGuanYuanId = "0";
	// 用户的手机号码
	public static String strUserPhone = "";
	// 个人用户的公司Id
	public static String strCompanyId = "0";
	// 当前的用户登陆等级
	public static String strRegGrade = "0";
	// 心跳定时器
	public static Timer mygHeartTimer = null;
	// 判断是否通过预办理验证
	public static int nIsYuBanLiFlag = 0;
	// Notification的Id
	public static final int NotifyId = 12;
	// 记事写一条记录时Notification的Id
	public static final int writeNotifyId = 14;

	// 新闻图片
	public static final int nImageNews = 1;
	// 新闻列表
	public static final int nNewsList = 2;
	// 公告
	public static final int nNotify = 3;

	/**
	 * Starts equal to STATICADDR; unlike BASE_URL, it is not read by initUrls.
	 */
	public static String SERVER_ADDR = STATICADDR;

	/**
	 * Static initializers run in text order, so this must be declared before the URLs that are
	 * built from it.
	 */
	public static String BASE_URL = "http://" + STATICADDR + ":9011";
	public static int SERVER_PORT = 9003;

	public static String XML_INTERFACE_URL = BASE_URL + "/interface/interface.aspx";
	public static String JSON_INTERFACE_URL = BASE_URL
			+ "/interface/interfacejson.aspx";
	public static String JSON_INTERFACE_URL_FORSGY = BASE_URL
			+ "/interface/nsrinterfacejson.aspx";
	public static String JSON_INTERFACE_URL_ITEMUP = BASE_URL
			+ "/interface/tcapapplicationpost.aspx";
	public static String JSON_INTERFACE_URL_FORSGY_PICS = BASE_URL
			+ "/interface/zgyinterface.aspx";
	public static String HTTP_GET_TOPNEWS_CONTENT = BASE_URL
			+ "/interface/rollingread.aspx";
	public static String JSON_INTERFACE_URL_DIANZI_ITEMUP = BASE_URL
			+ "/interface/edocfileupload.aspx";

	/**
	 * 政策法规接口
	 */
	public static String FaGui_READ_URL = "http://" + STATICADDR + ":9020/interface/readfagui.aspx";
	
	/**
	 * 法规解读接口
	 */
	public static String GUIFAN_READ_URL = BASE_URL
			+ "/interface/readnsguifancontent.aspx";
	
	/**
	 * 主管员接口
	 */
	public static String JSON_INTERFACE_URL_ZGY = "http://" + STATICADDR + ":9001/interface/zgyinterface.aspx";
	
	/**
	 * Rebuilds eight URLs from the current BASE_URL and STATICADDR; GUIFAN_READ_URL,
	 * JSON_INTERFACE_URL_ZGY and Http_Login_Address keep their load-time values. Objects that
	 * copied a URL earlier, such as CuiBanData and GetNewNotify in their constructors, are not
	 * updated.
	 */
	public static void initUrls() {
		XML_INTERFACE_URL = BASE_URL + "/interface/interface.aspx";
		JSON_INTERFACE_URL = BASE_URL + "/interface/interfacejson.aspx";
		JSON_INTERFACE_URL_FORSGY = BASE_URL
				+ "/interface/nsrinterfacejson.aspx";
		JSON_INTERFACE_URL_ITEMUP = BASE_URL
				+ "/interface/tcapapplicationpost.aspx";
		JSON_INTERFACE_URL_FORSGY_PICS = BASE_URL
				+ "/interface/zgyinterface.aspx";
		HTTP_GET_TOPNEWS_CONTENT = BASE_URL + "/interface/rollingread.aspx";
		JSON_INTERFACE_URL_DIANZI_ITEMUP = BASE_URL
				+ "/interface/edocfileupload.aspx";
		// STATICADDR is final, so this reassignment always yields the same value.
		FaGui_READ_URL = "http://" + STATICADDR + ":9020/interface/readfagui.aspx";
	}

}
