/*
 * Requests nsr_get_tcap_download_items for the item in tid. Each result element's item_name and
 * item_downurl become a singleDownInfo appended to retRows.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanliDownInfoList extends JsonBase{
	public static String optString="nsr_get_tcap_download_items";
	public ArrayList<singleDownInfo> retRows=null;
	/**
	 * Has no default value. If a caller never sets it, PacketData passes null, and on Android
	 * JSONObject.put with a null value removes the key rather than storing it.
	 */
	public String tid;
	public getYuBanliDownInfoList(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleDownInfo>();
	}
    public  boolean ParsReturnData(){
    	/*
    	 * {
    	 * 	"success": "true",
	    		"message": "",
	    		"result": [{
	    					"item_name": "xxxxx",
	    					"item_downurl": "下载地址"
                        }]
                    }
            */
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleDownInfo snInfo=new singleDownInfo();
    				snInfo.item_name=js.getString("item_name");
    				// Both keys must be present; a missing one throws and ends the loop with
    				// earlier rows kept.
    				snInfo.item_downurl=js.getString("item_downurl");
    				retRows.add(snInfo);
    			}
    			
    			// Reached only when every element was read, including an empty array, which leaves
    			// retRows unchanged.
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }
    
    public void PacketData() {
        try{
        	this.optData.put("tid", this.tid);
        	this.optData.put("currentpage", "1"); 
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
