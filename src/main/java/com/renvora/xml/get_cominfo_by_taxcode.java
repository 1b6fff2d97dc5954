package com.renvora.xml;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;

import org.json.JSONObject;

/**
 * Looks up the company registered under a tax code at the area's server; the handler gets arg1 0
 * with a singleComponyInfo, or arg1 1 on failure.
 */
public class get_cominfo_by_taxcode extends JsonBase{
	public static String optString="get_cominfo_by_taxcode";
	public String tax_code="";
	public get_cominfo_by_taxcode(){
	        super(optString);
	        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
	}
    public  boolean ParsReturnData(){
	boolean bRet=false;
	dataMessage=new Message();
	dataMessage.arg1=1;
	dataMessage.obj=recvString;
    try{
    	if(outJsonObject!=null){
    		// result is one object with the singleComponyInfo keys.
    		JSONObject js=outJsonObject.getJSONObject("result");
    		singleComponyInfo snInfo=new singleComponyInfo();
    		snInfo.fromJson(js);
    		if(snInfo.company_name!=null){
    			bRet=true;
    			dataMessage.arg1=0;
    			dataMessage.obj=snInfo;
    		}
    	}
    }catch(Exception e){
    	Log.e(LogTAG, e.getMessage());
    }
    return bRet;
	}

    public  void PacketData() {
    	try{
    		optData.put("tax_code", tax_code);
    	}catch(Exception e){
    		Log.e(LogTAG, e.getMessage());
    	}
    }

}
