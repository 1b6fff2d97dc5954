/*
 * Requests nsr_get_com_lnglat for the company in strCompanyId and stores the reply's result.lng
 * and result.lat strings in strlng and strlat. Unlike the list requests, "result" is read as a
 * single object.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONObject;

public class getCompanyJingWeiData extends JsonBase{
	public static String optString="nsr_get_com_lnglat";
	public ArrayList<String> retRows=null;	
	public String  strlng=""; 
    public String  strlat="";
    public String strCompnayId="";
    /**
     * This field, not strCompnayId, is the one PacketData sends as comid.
     */
    public String strCompanyId="1";
	public getCompanyJingWeiData(){
	        super(optString);
	        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
	        retRows=new ArrayList<String>();
	}
	public boolean ParsReturnData(){
   	boolean bRet=false;
   	if( outJsonObject!=null){
   			JSONObject jaobject;
			try {
				jaobject = outJsonObject.getJSONObject("result");
				
	   			strlng=jaobject.getString("lng");
	   			// If lng is present but lat is missing, strlng keeps the new value while the
	   			// method returns false.
	   			strlat=jaobject.getString("lat");
	   			bRet= true;  // 解析成功并设定返回值为TRUE
			} catch (Exception e) {
				Log.e(LogTAG,e.getMessage());
			}
   			
   		
   	}
   	return bRet;
	}
	public void PacketData() {
   		try{
   			optData.put("comid",this.strCompanyId);   			
   		}catch (Exception e) {
   			Log.e(LogTAG, e.getMessage());
   		}  
	}
}
