package com.renvora.data;

/**
 * Sends the user's suggestion text (strContent) to the server as XML and keeps the answer in
 * writeadvicedata; strRetFlag "1" means it was accepted.
 */
public class WriteAdviceData {

	public String strRetFlag = "";
	public String strContent = "";

	public WriteAdviceData writeadvicedata;

	/**
	 * Returns true when a reply was parsed. writeadvicedata is always set; on failure its
	 * strRetFlag stays "".
	 */
	public boolean runSendTouShu() {
		writeadvicedata = new WriteAdviceData();
		XmlPost reply = XmlPost.post("writeadvice", "appid", Const.strAppId,
				"userid", Const.strUserID, "content", strContent);
		boolean parsed = reply.readTexts("result");
		writeadvicedata.strRetFlag = reply.texts.get("result");
		return parsed;
	}
}
