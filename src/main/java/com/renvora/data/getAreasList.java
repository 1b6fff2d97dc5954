package com.renvora.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches the list of areas as XML from Const.XML_INTERFACE_URL. Each item of areaslist is a getAreasList
 * holding the area's name.
 */
public class getAreasList {

	public String strGetType = "1";

	public ArrayList<getAreasList> areaslist;

	public String strAreaName = "";

	public getAreasList() {
	}

	/**
	 * Returns true when a reply was parsed; areaslist then holds its items.
	 */
	public boolean getAreas() {
		XmlPost reply = XmlPost.post("getareaslist", "appid", Const.strAppId,
				"gettype", strGetType);
		if (!reply.readItems("onearea", "areaname")) {
			return false;
		}
		ArrayList<getAreasList> list = new ArrayList<getAreasList>();
		for (Map<String, String> item : reply.items) {
			getAreasList area = new getAreasList();
			area.strAreaName = item.get("areaname");
			list.add(area);
		}
		areaslist = list;
		return true;
	}
}
