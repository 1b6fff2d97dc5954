/*
 * Fetches appointment counts for one date through "nsr_get_yycount", always asking for page "1".
 * Each result row becomes a singleTimeQuantum with id, datetime and count strings, stored in
 * retRows. Unlike the list requests, it sets no arg1 or obj on dataMessage, so the results are
 * available only through retRows. RunJsonData is overridden to call RunData with the interface
 * URL.
 */
package com.renvora.yuyuepaidui;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class sgyGetTime extends JsonBase {

	public static String optString = "nsr_get_yycount";
	public String riqiString = "";
	public ArrayList<singleTimeQuantum> retRows = null;
	public sgyGetTime()
    {
        super(optString);        
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<singleTimeQuantum>();
    }

	@Override
    public boolean ParsReturnData()
    {
       dataMessage = new Message();
       if(null != outJsonObject)
		{
			try
			{
				JSONArray jaArray = outJsonObject.getJSONArray("result");
				JSONObject js;
				for (int i=0; i<jaArray.length(); i++)
				{
					js = jaArray.getJSONObject(i);
					singleTimeQuantum snInfo = new singleTimeQuantum();
					snInfo.id = js.getString("id");
					snInfo.datetime = js.getString("datetime");		//日期
					snInfo.sums = js.getString("sums");		//预约数
                    retRows.add(snInfo);
				}

				// retRows is appended to and never cleared, so reusing one instance adds up rows
				// across calls. On a parse error, rows added before the failure stay in retRows
				// and false is returned.
				return true;
			}catch (Exception e){
				Log.e(LogTAG, e.getMessage());
			}
		}
       return false;
    }
	
    @Override
	public void PacketData()
    {
        try
        {
            optData.put("currentpage",  "1");
			optData.put("date", riqiString);
        } 
        catch (Exception e)
        {
            Log.e(LogTAG, e.getMessage());
        }
    }
    @Override
    public boolean RunJsonData()                //执行提交网络操作
    {
        return RunData(interfaceUrl);
    }
}
