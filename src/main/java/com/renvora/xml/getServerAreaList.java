/*
 * Fetches all service areas from a separate endpoint on port 9001 of the static host, adding no
 * request fields beyond the base ones. Each element of the reply's result array is passed to
 * single_area_data.fromJson and appended to retRows. The filled list then goes to the handler as
 * the message object.
 */
package com.renvora.xml;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得所有的服务区域，这个接口不是interface.aspx，使用单独的接口地址
 */
public class getServerAreaList extends JsonBase{
	public static String optString="get_all_area_list";
	public ArrayList<single_area_data> retRows=null;	
	public getServerAreaList(){
	        super(optString);
	        // Replaces the shared interface URL; the address is built once at construction from
	        // Const.STATICADDR.
	        this.interfaceUrl="http://" + Const.STATICADDR + ":9001/interface/areainfointerface.aspx";
	        retRows=new ArrayList<single_area_data>();
	}
    public  boolean ParsReturnData(){
	/**
	 * 返回结果样例 {
	    				"success": "true",
	    				"message": "",
	    				"result": [{
	    					"id": "2199",
	    					"name": "长清供电中心",
                        }] 
                    }
         */
    
	boolean bRet=false;
	// Created before parsing so both the success and failure branches can fill it; RunData sends
	// it after this returns.
	dataMessage=new Message();
    try{
    	if(outJsonObject!=null){
    		JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    		for(int i=0;i<jaArray.length();i++){
    			JSONObject js=jaArray.getJSONObject(i);   			
    			single_area_data snInfo=new single_area_data();
    			snInfo.fromJson(js);			
    			retRows.add(snInfo);    			
    		}
    		bRet=true;
    		dataMessage.arg1=0;
    		dataMessage.obj=this.retRows;
    	}                    
    }catch(Exception e){
    	Log.e(LogTAG, e.getMessage());
    	// arg1 1 marks that the object is the raw reply text rather than a list. Rows appended
    	// before the failure stay in retRows.
    	dataMessage.arg1=1;
    	dataMessage.obj=recvString;                     
    	Log.e(LogTAG, e.getMessage());
    }
    return bRet;
	}

    public  void PacketData() {
    }

}
