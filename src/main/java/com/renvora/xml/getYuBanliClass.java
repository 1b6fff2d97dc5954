/*
 * Requests nsr_get_tcap_class with the base fields and page 1. Each result element's ID and
 * type_name become the classid and classname of a singleYuBanLiClass in retRows.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanliClass extends JsonBase{
	public static String optString="nsr_get_tcap_class";
	public ArrayList<singleYuBanLiClass> retRows=null;
	public String strApp_UserID="1";
	public String strTCapId="1";
	public String strPhone="";
	public String strRemark="";
	public getYuBanliClass(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleYuBanLiClass>();
	}
    public boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);
    				
    				singleYuBanLiClass snInfo=new singleYuBanLiClass();
    				// A missing ID or type_name throws, so the method returns false and keeps the
    				// rows read so far.
    				snInfo.classid=js.getString("ID");
    				snInfo.classname=js.getString("type_name");
    				retRows.add(snInfo);
    			}
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }
    
    public   void PacketData() {
        try{
        	// RunData overwrites this currentpage with the inherited currentPage field after
        	// PacketData returns.
        	this.optData.put("currentpage", "1");       	
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
