package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

/**
 * 提交满意度调查: posts the four ratings of the satisfaction survey (依法行政, 工作效率, 服务态度,
 * 廉洁自律) and the free text; RunData is true when the server answers with a "result" object.
 */
public class sendMydDcData extends JsonBase {

	public static String optString = "nsr_post_myd_survey";

	public String stryfxz = "";
	public String strgzxl = "";
	public String strfwtd = "";
	public String strljzl = "";
	public String strContent = "";

	public sendMydDcData() {
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
	}

	@Override
	public boolean ParsReturnData() {
		boolean bRet = false;
		if (outJsonObject != null) {
			try {
				outJsonObject.getJSONObject("result").optString("id");
				bRet = true;
			} catch (Exception e) {
				Log.e(LogTAG, "" + e.getMessage());
			}
		}
		return bRet;
	}

	@Override
	public void PacketData() {
		try {
			optData.put("yfxz", stryfxz);
			optData.put("gzxl", strgzxl);
			optData.put("fwtd", strfwtd);
			optData.put("ljzl", strljzl);
			optData.put("content", strContent);
		} catch (Exception ex) {
			Log.e(LogTAG, "" + ex.getMessage());
		}
	}

}
