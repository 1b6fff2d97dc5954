/*
 * Submits an appointment through "nsr_post_yyinfo" with tax code, hall, business group, date,
 * start and end time, and timedate taken from public fields the caller sets. When the reply's
 * appointment serial is longer than one character, ParsReturnData builds sub_single_data. It fills
 * that object from the reply plus display names read from yuyueActivity's static fields. It
 * returns true whenever the reply parses, so callers must check biaoji or sub_single_data to know
 * whether a booking was made.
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

public class sendcommit extends JsonBase {

	public static String optString = "nsr_post_yyinfo";
	public String uid;
	public ArrayList<single_yuyue_data> retRows = null;
	public single_yuyue_data sub_single_data;
	private ProgressDialog progressdialog;
	boolean biaoji = false ;
	public String datingdaima = "";
	public String yewufenzu = "";
	public String datingdaimaNO = "";
	public String yewufenzuNO = "";
	public String strPhone = "";
	public String riqiString = "";
	public String kaishishijian = "";
	public String jiezhishijian = "";
	public String timedate = "";
	public String yyxlh = "";
	public String taxcode = "";
	public String qdly= "4";
	public int nRet = -1;
	public String biaozhiString = "";
    public sendcommit()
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
        	optData.put("code", taxcode);
        	optData.put("dtdm", datingdaima);
            optData.put("ywfz", yewufenzu);
            optData.put("yyrq", riqiString);
            optData.put("kssj", kaishishijian);
            optData.put("jzsj",jiezhishijian);
            optData.put("timedate", timedate);
			// The channel is always the literal "4"; the qdly field is not read.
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
				biaozhiString = js.getString("YYXLH"); 
				// A serial of length 0 or 1, e.g. "" or "0", counts as no booking: biaoji stays
				// false and sub_single_data is not rebuilt.
				if(biaozhiString != null && biaozhiString.length()>1)
				{
					biaoji = true;
					sub_single_data = new single_yuyue_data();
					// The hall and group codes go into the NO fields, while datingdaima and
					// yewufenzu hold the names shown to the user.
					sub_single_data.datingdaimaNO = js.getString("DT_DM");//预约大厅
					sub_single_data.yewufenzuNO = js.getString("YWFZ_DM");//预约业务分组
					sub_single_data.datingdaima = yuyueActivity.nameString;
					sub_single_data.yewufenzu = yuyueActivity.yewufenzuname;
					sub_single_data.yyxlh = js.getString("YYXLH");//预约序列号
					sub_single_data.riqiString = js.getString("YYRQ");	//预约日期
					sub_single_data.kaishishijian = js.getString("KSSJ");	//开始时间
					sub_single_data.jiezhishijian = js.getString("JZSJ");	//结束时间
				}
				bRet = true;
			}catch (Exception e){
				// A missing key or an empty result array ends here with bRet false;
				// sub_single_data may already have been created but only partly filled.
				Log.e(LogTAG, e.getMessage());
			}
		}
       return bRet;
    }
	
    public void prepareCustomData()
    {

    	
    }
}
