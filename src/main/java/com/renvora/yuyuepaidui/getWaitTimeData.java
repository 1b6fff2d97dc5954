/*
 * Fetches per-business-group duration figures through "nsr_get_dtyw_time" for the hall in
 * yewulistActivity.daima over a date range. Callers set kaishiriqi and jiezhiriqi before the
 * request is packed. Parsed rows go to retRows and to dataMessage with arg1 0; on a parse error
 * arg1 is 1 and obj carries the raw reply text.
 */
package com.renvora.yuyuepaidui;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getWaitTimeData extends JsonBase {
	
	public static String optString = "nsr_get_dtyw_time";
	public String nid;
	public singledata single_data = null;
	public ArrayList<singledata> retRows = null;
	/**
	 * Sent as jzrq; kaishiriqi is sent as ksrq, and both go out exactly as the caller set them.
	 */
	public String jiezhiriqi;
	public String kaishiriqi;
	public static int renshu;

    public getWaitTimeData()
    {
        super(optString);        
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<singledata>();
    }
    
    @Override
    public void PacketData()
    {
        try
        {
        	optData.put("dtdm", yewulistActivity.daima);
	        optData.put("ksrq", kaishiriqi);
	        optData.put("jzrq", jiezhiriqi);
        } 
        catch (Exception e)
        {
            Log.e(LogTAG, e.getMessage());
        }
    }

    @Override
    public boolean ParsReturnData()
    {
    	renshu = 0;
       dataMessage = new Message();
       if(outJsonObject != null)
		{
			try
			{

				JSONArray jaArray = outJsonObject.getJSONArray("result");
				JSONObject js;
				for (int i=0; i<jaArray.length(); i++)
				{
					js = jaArray.getJSONObject(i);
					single_data = new singledata();
					single_data.yewufenzuid = js.getString("YWFZ_DM");
					single_data.yewufenzuname = js.getString("YWFZ_MC");
					// Both duration values are kept as the strings the server sent; no parsing or
					// unit conversion happens here.
					single_data.pingjundengdaishichang = js.getString("PJDDSC");
					single_data.pingjunbanlishichang = js.getString("PJBLSC");	
					retRows.add(single_data);
				}

				dataMessage.arg1 = 0;
				dataMessage.obj = retRows;
				return true;
			}catch (Exception e){
				dataMessage.arg1 = 1;
				dataMessage.obj = recvString;
				Log.e(LogTAG, e.getMessage());
				return true;
			}
		}
       // Only a missing JSON object gives false; parse failures still return true, with arg1 set
       // to 1.
       return false;
    }	
}
