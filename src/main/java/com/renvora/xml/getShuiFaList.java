/*
 * Requests the nsr_get_fagui_list listing filtered by conditions. Each result element's I_ID,
 * VC_NAME and FIELD_15002 become the id, title and keyword of a singleShuiFa in retRows. The list
 * goes to the handler with arg1 0, or the raw reply goes with arg1 1 if the array cannot be read.
 */
package com.renvora.xml;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getShuiFaList extends JsonBase{
	public static String optString="nsr_get_fagui_list";
	public ArrayList<singleShuiFa> retRows;
	public String conditions="";
	public getShuiFaList(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleShuiFa>();
	}
    public  boolean ParsReturnData(){
    boolean bRet=false;
	dataMessage=new Message();
    try{
    	if(outJsonObject!=null){
    		JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    		for(int i=0;i<jaArray.length();i++){
    			JSONObject js=jaArray.getJSONObject(i);
    				    		
    			singleShuiFa snInfo=new singleShuiFa();    			
    			// optString turns missing keys into empty strings, so an incomplete element still
    			// yields a row instead of aborting the parse.
    			snInfo.id=js.optString("I_ID");
    			snInfo.title=js.optString("VC_NAME");
    			snInfo.keyword=js.optString("FIELD_15002");
    			retRows.add(snInfo);
    		}
    		bRet=true;
    		dataMessage.arg1=0;
    		dataMessage.obj=this.retRows;
    	}                    
    }catch(Exception e){
    	Log.e(LogTAG, e.getMessage());
    	dataMessage.arg1=1;
    	dataMessage.obj=recvString;                     
    }
    return bRet;
    }
    
    public  void PacketData() {
        try{
        	this.optData.put("condition", this.conditions);
        	// RunData later overwrites currentpage with the inherited currentPage field, so that
        	// field, not this "1", decides the page sent.
        	this.optData.put("currentpage", "1");        	
        }        
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    
    }

}
