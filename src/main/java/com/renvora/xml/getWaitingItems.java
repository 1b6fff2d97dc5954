/*
 * Requests nsr_get_waiting_infor with no extra fields. Each result element's BusinessId, Name,
 * Waiting and Doing values fill a singleWaitingItem in retRows.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getWaitingItems extends JsonBase{
	public static String optString="nsr_get_waiting_infor";
	public ArrayList<singleWaitingItem> retRows=null;	
	public getWaitingItems(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleWaitingItem>();
	}    
    public boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleWaitingItem snInfo=new singleWaitingItem();
    				// getString throws on a missing key, which ends the loop and returns false.
    				// Items added before it remain in retRows.
    				snInfo.id=js.getString("BusinessId");
    				snInfo.name=js.getString("Name");
    				snInfo.waiting=js.getString("Waiting");
    				snInfo.doing=js.getString("Doing");
    				retRows.add(snInfo);
    			}
    			
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }
    /**
     * Empty, so the request carries only the base envelope with uid and currentpage.
     */
    public void PacketData() {
       
    }
}
