package com.renvora.data;

/**
 * Sends the SMS check code the user typed (strCheckCode, user strUserId) to the server as XML for
 * the pre-handling verification. The answer is in yubanlidata; strRetFlag "true" means it matched.
 */
public class getYuBanLiCheckcode {

	public String strUserId = "";
	public String strCheckCode = "";
	public String strRetFlag = "";

	public getYuBanLiCheckcode yubanlidata;

	/**
	 * Returns true when a reply was parsed.
	 */
	public boolean runYuBanLiCheckCode() {
		yubanlidata = new getYuBanLiCheckcode();
		XmlPost reply = XmlPost.post("yubanlicheckcode", "appid",
				Const.strAppId, "userid", strUserId, "checkcode", strCheckCode);
		boolean parsed = reply.readTexts("result");
		yubanlidata.strRetFlag = reply.texts.get("result");
		return parsed;
	}
}
