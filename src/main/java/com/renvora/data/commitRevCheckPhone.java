package com.renvora.data;

/**
 * Asks the server (XML post to Const.XML_INTERFACE_URL) to send an SMS check code to strPhone for user
 * strUserId. The answer is in commitPhone; strRetFlag "true" means the code was sent.
 */
public class commitRevCheckPhone {

	public String strUserId = "";
	public String strPhone = "";
	public String strRetFlag = "";

	public commitRevCheckPhone commitPhone;

	/**
	 * Returns true when a reply was parsed.
	 */
	public boolean runCommitPhone() {
		commitPhone = new commitRevCheckPhone();
		XmlPost reply = XmlPost.post("commitcheckphone", "appid",
				Const.strAppId, "userid", strUserId, "phone", strPhone);
		boolean parsed = reply.readTexts("result");
		commitPhone.strRetFlag = reply.texts.get("result");
		return parsed;
	}
}
