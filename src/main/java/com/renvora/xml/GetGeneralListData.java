/*
 * Issues a generic list request through the JsonBase request cycle and turns each element of the
 * reply's "result" array into a string map keyed by field names the caller chooses. The caller
 * fills sendArrList with request parameters, which PacketData copies into optData, and sets
 * RevFieldNameArrList before running. ParsReturnData then reads back only those keys. Rows are
 * appended to retRows and never cleared here, and the list reaches the handler as the message
 * object with arg1 0.
 */
package com.renvora.xml;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依据配置号提交参数获得列表
 */
public class GetGeneralListData extends JsonBase{
	public static String optString = "";
	public  String softidString = "";
	public ArrayList<HashMap<String, String>> retRows;
	public GetGeneralListData(){
        // Passes this class's static optString, which is empty unless a caller assigns it before
        // construction. The base constructor copies it into the request's optstring field at this
        // point, so later changes to the static do not reach this instance's request.
        super(optString);
        this.interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;       
        retRows=new ArrayList<HashMap<String,String>>();    
	}

    public  boolean ParsReturnData(){
    	// 只取 RevFieldNameArrList 中列出的字段，未设置时不返回任何行
    boolean bRet=false;
	dataMessage=new Message();
    try{
    	if(outJsonObject!=null){
    		JSONArray jaArray=this.outJsonObject.getJSONArray("result");
    		for(int i=0;i<jaArray.length();i++){
    			JSONObject js=jaArray.getJSONObject(i);
    			
    			HashMap<String, String> hashitem=new HashMap<String, String>();
    			if(RevFieldNameArrList!=null){    						
    				for(int m=0;m<RevFieldNameArrList.size();m++){
    					String strKey=RevFieldNameArrList.get(m);
    					// optString gives an empty string for a key the element lacks, so every
    					// row holds every requested key.
    					hashitem.put(strKey, js.optString(strKey));
    				}
    				retRows.add(hashitem);
    			}
    			
    		}
    		bRet=true;
    		dataMessage.arg1=0;
    		dataMessage.obj=this.retRows;
    	}                    
    }catch(Exception e){
    	Log.e(LogTAG, e.getMessage());
    	// arg1 1 tells the handler the object is the raw reply text, not a row list.
    	dataMessage.arg1=1;
    	dataMessage.obj=recvString;                     
    }
    return bRet;
    }
    
    public  void PacketData() {
        try{        	
        	if(this.sendArrList!=null){
        		
        		Set<String> keys=this.sendArrList.keySet();
        		if(keys!=null){
        			Iterator iterator = keys.iterator();
        			while(iterator.hasNext()){
        				Object key=iterator.next();
        				Object value=this.sendArrList.get(key);
        				// Each value is cast to String. RunData adds uid and currentpage after
        				// this returns, so those two keys override same-named parameters.
        				this.optData.put((String)key, (String)value);
        			}
        		}        		
        	}        	
        }        
        catch(JSONException e){
        	Log.e(LogTAG,e.getMessage());
        }    
    }

}
