/*
 * Requests nsr_get_tcap_application and reads each element of the result array into a
 * singleYuBanLiHisInfo in retRows, copying thirteen string fields. An element is added only if all
 * its keys are present. One missing key stops the loop and makes the method return false, while
 * earlier elements stay in retRows. No message for the handler is built here.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanLiHisInfo extends JsonBase{
	public static String optString="nsr_get_tcap_application";
	public ArrayList<singleYuBanLiHisInfo> retRows=null;	
	public getYuBanLiHisInfo(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleYuBanLiHisInfo>();
	}
    public   boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleYuBanLiHisInfo snInfo=new singleYuBanLiHisInfo();
    				snInfo.app_tcapid=js.getString("app_tcapid");
    				snInfo.app_date=js.getString("app_date");
    				snInfo.app_lastupdate=js.getString("app_lastupdate");
    				snInfo.app_nsrremark=js.getString("app_nsrremark");
    				snInfo.app_workstep=js.getString("app_workstep");
    				snInfo.app_retremark=js.getString("app_retremark");
    				// The reply's key names differ from the field names here: tcap_name fills
    				// strAppName and ID fills app_hasappid.
    				snInfo.strAppName=js.getString("tcap_name");
    				snInfo.app_hasappid=js.getString("ID");
    				snInfo.app_order_date=js.getString("app_order_date");
    				snInfo.app_privateremark=js.getString("app_privateremark");
    				snInfo.app_tel=js.getString("app_tel");
    				snInfo.app_retremark1=js.getString("app_retremark1");
    				snInfo.app_isassess=js.getString("app_isassess");    				
    				retRows.add(snInfo);
    			}
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }
    
    public  void PacketData() {
        try{
        	// RunData then writes currentpage again from the inherited currentPage, so this value
        	// is replaced.
        	this.optData.put("currentpage", "1");  
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
