/*
 * Posts a feedback record under nsr_post_tcap_feedback: PacketData puts every string field into
 * optData, and ParsReturnData only confirms that the reply has a result object.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

/**
 * 提交办理反馈
 */
public class sendYblFanKuiData extends JsonBase {

	public static String optString = "nsr_post_tcap_feedback";

	public ArrayList<String> retRows = null;
	public String strId = "";
	public String stryewuappid = "";
	public String stryfxz = "";
	public String strgzxl = "";
	public String strfwtd = "";
	public String strljzl = "";
	public String strContent = "";
    public String strArea_Id = "1";  //地区码

	  
	public sendYblFanKuiData() {
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<>();  
	}



	@Override
	public boolean ParsReturnData() {
		boolean bRet = false ;
		if(outJsonObject != null){
			try{
			    // The id read here is discarded; success depends only on result being a JSON
			    // object, since optString gives an empty string for a missing id.
			    outJsonObject.getJSONObject("result").optString("id");
				bRet = true;
			}catch(Exception e){
				Log.e(LogTAG, e.getMessage());
			}
		}
		return bRet;
	}

	@Override
	public void PacketData() {
		try{
			optData.put("id",			 strId);
			optData.put("appid", 		 stryewuappid);
			optData.put("yfxz", 		 stryfxz);
			optData.put("gzxl", 		 strgzxl);
			optData.put("fwtd", 		 strfwtd);
			optData.put("ljzl", 		 strljzl);
			optData.put("content", 		 strContent);
            // area_id falls back to "1" unless the caller sets strArea_Id.
            optData.put("area_id",       strArea_Id);
		}catch(Exception ex){
			 Log.e(LogTAG, ex.getMessage());
		}
	}

}
