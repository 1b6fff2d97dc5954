package com.renvora.data;

/**
 * Fetches the text of one news item (strGetType "1") or one notice (strGetType "2") by id as XML
 * from Const.XML_INTERFACE_URL. The text ends up in subContent.strContent.
 */
public class SubNewsContent {

	public String strGetType = "1";
	public String strContent = "";

	public SubNewsContent subContent;

	/**
	 * Returns true when a reply was parsed. subContent is always set; on failure its strContent
	 * stays "".
	 */
	public boolean getDetail(String strId) {
		subContent = new SubNewsContent();
		XmlPost reply = XmlPost.post("getsubcontent", "appid", Const.strAppId,
				"userid", Const.strUserID, "gettype", strGetType, "id",
				strId == null ? "" : strId);
		boolean parsed = reply.readTexts("content");
		subContent.strContent = reply.texts.get("content");
		return parsed;
	}
}
