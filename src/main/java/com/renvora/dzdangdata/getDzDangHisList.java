package com.renvora.dzdangdata;

import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the e-archive applications the user has submitted, with their review step.
 */
public class getDzDangHisList extends JsonBase{
	public static String optString="nsr_get_edoc_application";
	public ArrayList<singleDzDangHisItem> retRows=null;
	public getDzDangHisList(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
        retRows=new ArrayList<singleDzDangHisItem>();
	}
    public   boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);

    				singleDzDangHisItem snInfo=new singleDzDangHisItem();
    				// All keys are required. app_hasappid comes from "ID", app_tcapid from
    				// "CATEGORY_ID" and strAppName from "CATEGORY_NAME".
    				snInfo.app_hasappid=js.getString("ID");
    				snInfo.app_tcapid=js.getString("CATEGORY_ID");
    				snInfo.strAppName=js.getString("CATEGORY_NAME");
    				snInfo.app_workstep=js.getString("app_workstep");
    				snInfo.app_lastupdate=js.getString("app_lastupdate");
    				snInfo.app_retremark=js.getString("app_retremark");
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
     * No parameters of its own; the user is the uid that RunData adds.
     */
    public  void PacketData() {
    }

}
