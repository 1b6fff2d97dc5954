package com.renvora.xml;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;

import org.json.JSONObject;

/**
 * Looks up the service area of a tax code at the central area service; the handler gets arg1 0
 * with the area as a single_area_data, or arg1 1 on failure.
 */
public class get_areainfo_by_taxcode extends JsonBase{
	public static String optString="get_areainfo_by_taxcode";
	public String tax_code="";
	public get_areainfo_by_taxcode(){
	        super(optString);
	        // The fixed central address: the area's own BASE_URL comes from this reply.
	        this.interfaceUrl=Const.Http_Login_Address;
	}
    public  boolean ParsReturnData(){
	/**
	 * 返回结果样例 {
	    				"success": "true",
	    				"message": "",
	    				"result": {
	    					"id": "1",
	    					"aid": "1",
	    					"areaname": "...",
	    					"url": "http://host:port",
	    					...
                        }
                    }
         */
	boolean bRet=false;
	dataMessage=new Message();
	dataMessage.arg1=1;
	dataMessage.obj=recvString;
    try{
    	if(outJsonObject!=null){
    		JSONObject js=outJsonObject.getJSONObject("result");
    		single_area_data snInfo=new single_area_data();
    		snInfo.fromJson(js);
    		// An area without aid is no area: the callers use aid at once.
    		if(snInfo.aid!=null){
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
