/*
 * Requests nsr_get_tcap for the id in strParentId, sent as tid. Each result element's ID,
 * item_name, item_requires, item_type, item_downurl and parent values become a
 * singleYuBanLiSubItem in retRows.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanLiSubItems extends JsonBase{
	public static String optString="nsr_get_tcap";
	public ArrayList<singleYuBanLiSubItem> retRows=null;	
	/**
	 * Defaults to "1", so a caller that never sets it sends tid 1.
	 */
	public String strParentId="1";
	public getYuBanLiSubItems(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleYuBanLiSubItem>();
	}
    public  boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleYuBanLiSubItem snInfo=new singleYuBanLiSubItem();
    				snInfo.id=js.getString("ID");
    				snInfo.item_name=js.getString("item_name");
    				snInfo.item_requires=js.getString("item_requires");
    				snInfo.item_type=js.getString("item_type");
    				snInfo.item_downurl=js.getString("item_downurl");
    				// Any missing key stops the loop; the method then returns false and keeps the
    				// rows read so far.
    				snInfo.parentid=js.getString("parent");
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
        	// Only tid is added here; RunData supplies uid and currentpage.
        	this.optData.put("tid", strParentId);
        	
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
