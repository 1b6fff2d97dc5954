/*
 * Requests nsr_get_bszq for the month in strCurrYearMonth and splits the reply's "bszq_date" value
 * on "|" into strings in retRows. Each result element must carry id, bszq_month and bszq_date. A
 * missing key throws, and the method returns false while keeping strings already added.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getBanShuiDateData extends JsonBase{
	public static String optString="nsr_get_bszq";
	public ArrayList<String> retRows=null;
	/**
	 * Sent unchanged as the "month" request field.
	 */
	public String strCurrYearMonth="2013-12";	
	public getBanShuiDateData(){
	        super(optString);
	        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
	        retRows=new ArrayList<String>();
	}
	public boolean ParsReturnData(){
   	boolean bRet=false;
   	try {
   		if( outJsonObject!=null){
   			JSONArray jaArray=this.outJsonObject.getJSONArray("result");
   			for(int i=0;i<jaArray.length();i++){
   				JSONObject js=jaArray.getJSONObject(i);
   				js.getString("id");
   				js.getString("bszq_month");
   				String bszq_date=js.getString("bszq_date");   				
   				// split takes a regular expression, so the bar is escaped; unescaped, it would
   				// split between every character. For example, "5|10|15" yields three parts.
   				String[] strSubs=bszq_date.split("\\|");
   				for(;i<strSubs.length;i++){
   					retRows.add(strSubs[i]);
   				}  
   				if(jaArray.length()>1){
   					break;
   				}
   			}   			
   			// dataMessage is not set here, so callers rely on retRows and the return value.
   			bRet= true;  // 解析成功并设定返回值为TRUE
   		}
   	} catch (Exception e) {
   		Log.e(LogTAG,e.getMessage());
   	}
   	return bRet;
	}
	public void PacketData() {
   		try{
   			optData.put("month",this.strCurrYearMonth);   			
   		}catch (Exception e) {
   			Log.e(LogTAG, e.getMessage());
   		}  
	}
}
