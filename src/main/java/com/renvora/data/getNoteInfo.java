package com.renvora.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches the notes of one message class (strMsgClass, e.g. "cbszn" guides or "czcfg" rules) as
 * XML from Const.XML_INTERFACE_URL. Each item of arrList is a getNoteInfo with a title and a page url.
 */
public class getNoteInfo {

	public String strMsgClass = "";

	public ArrayList<getNoteInfo> arrList;

	public String strTitle = "";
	public String strUrl = "";

	public getNoteInfo() {
	}

	/**
	 * Returns true when a reply was parsed; arrList then holds its items (possibly none).
	 */
	public boolean runNoteInfo() {
		XmlPost reply = XmlPost.post("getnoteinfo", "appid", Const.strAppId,
				"userid", Const.strUserID, "msgclass",
				strMsgClass == null ? "" : strMsgClass);
		if (!reply.readItems("onenote", "title", "url")) {
			return false;
		}
		ArrayList<getNoteInfo> list = new ArrayList<getNoteInfo>();
		for (Map<String, String> item : reply.items) {
			getNoteInfo note = new getNoteInfo();
			note.strTitle = item.get("title");
			note.strUrl = item.get("url");
			list.add(note);
		}
		arrList = list;
		return true;
	}
}
