package com.renvora.dzdangdata;

import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import org.json.JSONObject;

/**
 * Creates an e-archive application for a category, or reopens the given one (appid) for
 * resubmission, and returns the id the photos are uploaded under.
 */
public class getDzDangId extends JsonBase {
	public static String optString = "nsr_post_an_edoc";

	/**
	 * Not sent: the callers set it to Const.strUserID, which RunData already sends as uid.
	 */
	public String strApp_UserID = "";
	public String CATEGORY_ID = "";
	public String appid = "";//已提交的申请ID，为空时新建

	public String strRet_AppId = "";

	public getDzDangId(){
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
	}

	@Override
	public boolean ParsReturnData() {
		// Succeeds only when "result" holds an integer "id".
		boolean bRet = false ;
		if(outJsonObject!=null){
			try{
				JSONObject js = outJsonObject.getJSONObject("result");

				int  nId = js.getInt("id");

				strRet_AppId = Integer.toString(nId);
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
			// appid is sent only when resubmitting an existing application.
			if(!appid.equals("")){
				optData.put("appid", appid);
			}
			optData.put("CATEGORY_ID", CATEGORY_ID);
		}catch(Exception ex){
			Log.e(LogTAG, ex.getMessage());
		}
	}

}
