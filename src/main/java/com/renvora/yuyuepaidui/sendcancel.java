/*
 * Cancels an appointment through "nsr_cancel_yyinfo". It sends the hall code, business group and
 * appointment number from the public fields, which must be set before the request is packed.
 * ParsReturnData reads the cancel flag from the first result element. RunJsonData is overridden to
 * call RunData with the interface URL.
 */
package com.renvora.yuyuepaidui;

import android.app.ProgressDialog;
import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;
import com.renvora.xml.single_yuyue_data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class sendcancel extends JsonBase {

	public static String optString = "nsr_cancel_yyinfo";
	public String uid;
	public ArrayList<single_yuyue_data> retRows = null;
	public single_yuyue_data sub_single_data;
	private ProgressDialog progressdialog;
	boolean biaoji = false ;
	public String datingdaima = "";
	public String yewufenzu = "";
	public String strPhone = "";
	public String riqiString = "";
	public String kaishishijian = "";
	public String jiezhishijian = "";
	public String yyh = "";
	public String taxcode = "";
	public String qdly= "4";
	public int nRet = -1;
	public String biaozhiString = "";
    public sendcancel()
    {
        super(optString);        
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<single_yuyue_data>();
    }
    
	@Override
	public void PacketData()
    {
        try
        { 	
        
        	optData.put("dtdm", datingdaima);
            optData.put("ywfz", yewufenzu);
            optData.put("yyh", yyh);
			// The channel is sent as the literal "4"; the qdly field is not read.
			optData.put("qdly",  "4");
        } 
        catch (Exception e)
        {
            Log.e(LogTAG, e.getMessage());
        }        
        
    }
    @Override
    public boolean ParsReturnData()
    {
       boolean bRet = false;
       dataMessage = new Message();
	  
       if(outJsonObject != null)
		{
			try
			{
				JSONArray jaArray = outJsonObject.getJSONArray("result");
				JSONObject js = jaArray.getJSONObject(0);
				// biaozhiString keeps the raw flag, and biaoji becomes true only for the value
				// "1".
				biaozhiString = js.getString("QXBZ"); 
				if(biaozhiString.equals("1"))
				{
					biaoji = true;
				}else
				{
					biaoji = false;
				}

				// True here only means the reply parsed, not that the cancel was accepted, so
				// callers must check biaozhiString. An empty result array throws at
				// getJSONObject(0) and leaves the result false.
				bRet = true;
			}catch (Exception e){
				Log.e(LogTAG, e.getMessage());
			}
		}
       return bRet;
    }
	
    public void prepareCustomData()
    {

    	
    }
    @Override
    public boolean RunJsonData()                //执行提交网络操作
    {
        return RunData(interfaceUrl);
    }
}
