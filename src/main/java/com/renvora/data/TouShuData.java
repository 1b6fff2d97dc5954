package com.renvora.data;

/**
 * Sends a complaint (投诉举报) to the server as XML: real-name or anonymous, contact phone and
 * content. The answer is kept in toushudata; strRetFlag "1" means it was accepted.
 */
public class TouShuData {

	public String strRetFlag = "";
	public String strUserId = "";
	public String strType = "";// shiming 实名 / niming 匿名
	public String strPhone = "";
	public String strContent = "";

	public TouShuData toushudata;

	/**
	 * Returns true when a reply was parsed. toushudata is always set; on failure its strRetFlag
	 * stays "".
	 */
	public boolean runTouShu() {
		toushudata = new TouShuData();
		XmlPost reply = XmlPost.post("committoushu", "appid", Const.strAppId,
				"userid", strUserId, "type", strType, "phone", strPhone,
				"content", strContent);
		boolean parsed = reply.readTexts("result");
		toushudata.strRetFlag = reply.texts.get("result");
		return parsed;
	}
}
