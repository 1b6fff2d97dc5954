package com.renvora.data;

/**
 * Asks the server (XML post to Const.XML_INTERFACE_URL) how many notices the logged-in user has not read
 * yet. The answer goes into getunreadcount.strUnreadCount.
 */
public class getUnReadCount {

	public String strGeren = "";
	public String lastnewDate = "";
	public String strNoticeClass = "";
	public String strGetType = "1";

	public String strUnreadCount = "";

	public getUnReadCount getunreadcount;

	/**
	 * Returns true when a reply was parsed. getunreadcount is always set; on failure its
	 * strUnreadCount stays "".
	 */
	public boolean RunGetUnreadCount(int nType) {
		getunreadcount = new getUnReadCount();
		XmlPost reply = XmlPost.post("getunreadcount", "appid", Const.strAppId,
				"userid", Const.strUserID, "geren", strGeren, "noticeclass",
				strNoticeClass, "gettype", strGetType, "newdate", lastnewDate);
		// Set only after the whole reply parsed, so a broken reply leaves "".
		if (!reply.readTexts("unreadcount")) {
			return false;
		}
		getunreadcount.strUnreadCount = reply.texts.get("unreadcount").trim();
		return true;
	}
}
