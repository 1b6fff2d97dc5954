package com.renvora.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches the user's notice list (personal or of one notice class) as XML from Const.XML_INTERFACE_URL.
 * Each item of listnotifys is a getNotifyInfo with date, title, id, read mark and content url.
 */
public class getNotifyInfo {

	public String strGeren = "";
	public String lastnewDate = "";
	public String strNoticeClass = "";
	public String strGetType = "1";

	public ArrayList<getNotifyInfo> listnotifys;

	public String strTitle;
	public String strDate;
	public String strSubId;
	// "" means the user has not read this notice yet
	public String strHavedRead;
	// a web address ("http...") or "" when the notice is read by id
	public String strContentUrl;

	public getNotifyInfo() {
		strTitle = "";
		strDate = "";
		strSubId = "";
		strHavedRead = "";
		strContentUrl = "";
	}

	/**
	 * Returns true when a reply was parsed; listnotifys is then the list (possibly empty), and
	 * stays null otherwise.
	 */
	public boolean getNewsNotify(int nType) {
		XmlPost reply = XmlPost.post("getnotifyinfo", "appid", Const.strAppId,
				"userid", Const.strUserID, "geren", strGeren, "noticeclass",
				strNoticeClass, "gettype", strGetType, "newdate", lastnewDate);
		// Only a reply that parsed to its end replaces the list.
		if (!reply.readItems("onenotify", "date", "title", "notifyid",
				"readflag", "contenturl")) {
			return false;
		}
		ArrayList<getNotifyInfo> list = new ArrayList<getNotifyInfo>();
		for (Map<String, String> item : reply.items) {
			getNotifyInfo newNotify = new getNotifyInfo();
			newNotify.strDate = item.get("date");
			newNotify.strTitle = item.get("title");
			newNotify.strSubId = item.get("notifyid");
			newNotify.strHavedRead = item.get("readflag");
			newNotify.strContentUrl = item.get("contenturl");
			list.add(newNotify);
		}
		listnotifys = list;
		return true;
	}
}
