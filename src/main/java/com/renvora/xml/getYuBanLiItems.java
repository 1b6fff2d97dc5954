/*
 * Requests nsr_get_tcap_list for the class in tcap_classid. Each result element's ID, tcap_name
 * and tcap_detail become a singleYuBanLiItem in retRows.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanLiItems extends JsonBase{
	public static String optString="nsr_get_tcap_list";
	public ArrayList<singleYuBanLiItem> retRows=null;	
	public String tcap_classid="";
	public getYuBanLiItems(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleYuBanLiItem>();
	}
    public  boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleYuBanLiItem snInfo=new singleYuBanLiItem();
    				snInfo.id=js.getString("ID");
    				// Each key must be present. A missing one stops the loop and returns false,
    				// keeping earlier rows.
    				snInfo.tcap_name=js.getString("tcap_name");
    				snInfo.tcap_detail=js.getString("tcap_detail");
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
        	// Sent under the key tcap_class; if the caller never sets tcap_classid, an empty
        	// string is sent.
        	this.optData.put("tcap_class", tcap_classid);
        	// Replaced afterwards by RunData, which writes currentpage from the inherited
        	// currentPage field.
        	this.optData.put("currentpage", "1");  
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
