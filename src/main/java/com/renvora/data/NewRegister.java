package com.renvora.data;

/**
 * The new-registration request, a variant of registerData posting the same register XML to
 * Const.XML_INTERFACE_URL: strType "1" looks up the company by tax code, "4" checks tax code, identity and
 * role, "3" registers phone and password. The answer is in registerdata.
 */
public class NewRegister {

	public NewRegister registerdata;

	public String strRetFlag = "";
	public String strCompanyName = "";

	public String strType = "";
	public String strTax = "";
	public String strAreaId = "";
	public String strIndentity = "";
	public String strPhone = "";
	public String strPwd = "";
	public String strGrade = "";

	/**
	 * Returns true when a reply was parsed.
	 */
	public boolean runRegister() {
		// A new holder per call keeps the reply apart from this object's input fields.
		registerdata = new NewRegister();
		XmlPost reply = XmlPost.post("register", "appid", Const.strAppId,
				"type", strType,
				"account", strPhone, /* 用户联系方式 */
				"areaid", strAreaId, /* 地域id */
				"taxcode", strTax, /* 税号 */
				"usercode", strPwd, /* 密码 */
				"identity", strIndentity, /* 法人证件号码后四位 */
				"grade", strGrade); /* 身份: faren, caiwu, kuaiji */
		boolean parsed = reply.readTexts("result", "companyname");
		registerdata.strRetFlag = reply.texts.get("result");
		registerdata.strCompanyName = reply.texts.get("companyname");
		return parsed;
	}
}
