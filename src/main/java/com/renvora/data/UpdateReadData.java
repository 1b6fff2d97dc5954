package com.renvora.data;

/**
 * Tells the server (XML post to Const.XML_INTERFACE_URL) that the logged-in user has read the notice
 * strNotifyId.
 */
public class UpdateReadData {

	public String strNotifyId = "";

	public UpdateReadData() {
	}

	/**
	 * Returns true when the server replied with result "1", i.e. accepted the read mark.
	 */
	public boolean runUpdateRead() {
		XmlPost reply = XmlPost.post("updateread", "appid", Const.strAppId,
				"userid", Const.strUserID, "notifyid", strNotifyId);
		return reply.readTexts("result")
				&& "1".equals(reply.texts.get("result"));
	}
}
