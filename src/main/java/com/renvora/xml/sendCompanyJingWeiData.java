/*
 * Sends a company id with a longitude and latitude, all as strings, under nsr_post_com_lnglat.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

/**
 * 提交公司经纬度
 */
public class sendCompanyJingWeiData extends JsonBase {

	public static String optString = "nsr_post_com_lnglat";
    public ArrayList<String> retRows = null;
    public String strlng = "";
	public String strlat = "";
	public String strCompnayId = "";

	public sendCompanyJingWeiData() {
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<>();
	}

	@Override
	public boolean ParsReturnData() {
		boolean bRet = false ;
		if(outJsonObject != null){
			try{
				// The result object is fetched only to check that it exists; a missing or
				// non-object result throws and leaves the return false.
				outJsonObject.getJSONObject("result");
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
            // All three keys are sent even when empty.
            optData.put("comid", strCompnayId);
            optData.put("lng", strlng);
            optData.put("lat", strlat);
		}catch(Exception ex){
			 Log.e(LogTAG, ex.getMessage());
		}
	}
}
