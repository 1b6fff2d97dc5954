/*
 * Asks for page one of a list and turns the reply's "result" array into singleYewu rows in
 * retRows. Both methods override JsonBase hooks: PacketData puts the page into optData, and
 * ParsReturnData reads outJsonObject.
 */
package com.renvora.yuyuepaidui;

import android.os.Message;
import android.util.Log;

import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class sgyGetYewu extends JsonBase{

	static public String optString = "";
	/**
	 * Rows only grow: the constructor creates the list and each parse appends to it.
	 */
	public ArrayList<singleYewu> retRows = null;

	public sgyGetYewu( ) {
		super(optString);
		retRows = new ArrayList<singleYewu>();
	}

	@Override
	public boolean ParsReturnData() {
	    dataMessage = new Message();
	    // Becomes true only if every element of "result" is read; a null reply or any JSON error
	    // leaves it false, and rows added before the error stay in retRows.
	    boolean bRet = false;
        JSONArray  jaArray;
        if(this.outJsonObject != null){
            try {
                jaArray = this.outJsonObject.getJSONArray("result");
                JSONObject js;
                for(int i=0;i<jaArray.length();i++){
                    js = jaArray.getJSONObject(i);
                    singleYewu snInfo = new singleYewu();
                    snInfo.id = js.getString("id");
                    snInfo.yewuname  = js.getString("");
                    this.retRows.add(snInfo);
                }
                bRet = true;
            } catch (Exception e) {
                Log.e(LogTAG, e.getMessage());
            }
        }
		return bRet;
	}
	@Override
	public void PacketData() {
		try{
			// The page is fixed at "1", so later pages are never requested here.
			optData.put("currentpage", "1");
		}catch(Exception e){
			Log.e(LogTAG, e.getMessage());
		}
	}

}
