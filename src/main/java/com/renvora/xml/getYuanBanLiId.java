/*
 * Builds the request for the nsr_post_an_application operation and reads back the id the server
 * assigns. PacketData copies the public string fields into optData, and ParsReturnData turns the
 * numeric id under result in outJsonObject into a string on snInfo, so an id of 42 becomes "42".
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import org.json.JSONObject;

//提交常规申请
public class getYuanBanLiId extends JsonBase {
	public static String optString = "nsr_post_an_application";
	public singleYuBanLiId snInfo = null;
	
	public String strApp_UserID = "1";
	public String strTCapId = "1";
	public String strBanLiId = "";
	public String strPhone   = "";//预约手机号码
	public String strRemark  = "";//备注
	public String strRemark1 = "";//备注1
	public String strOrderDate= "";//预约的日期
	public String app_workstep = "";//当前进行到的步骤
	public String app_newappid = ""; //预生成的appid 
	
	public getYuanBanLiId(){
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
		snInfo = new singleYuBanLiId();				
	}

	@Override
	public boolean ParsReturnData() {
		boolean bRet = false ;
		if(outJsonObject!=null){
			try{  	 
				JSONObject js = outJsonObject.getJSONObject("result");
				// snInfo is replaced before the id is read, so on a failed parse the previous
				// result is already gone and the method returns false.
				snInfo = new singleYuBanLiId();
				
				int  nId = js.getInt("id");
				
				snInfo.new_YuBanLiId = Integer.toString(nId);
		        bRet = true;
			}catch(Exception e){
				 Log.e(LogTAG, e.getMessage());
			}
		}
		return bRet;
	}

	@Override
	public void PacketData() {
		try{
			// Empty optional fields are left out of the request; app_tcapid, app_tel and
			// app_nsrremark are always sent, even when empty.
			if(!app_newappid.equals("")){
				optData.put("appid", app_newappid);
			}
			if(!strBanLiId.equals("")){
				optData.put("ID", strBanLiId);
			}
			optData.put("app_tcapid", strTCapId);
			if(!strOrderDate.equals("")){
				optData.put("app_order_date", strOrderDate);
			}
			optData.put("app_tel", strPhone);
			optData.put("app_nsrremark", strRemark);	
			if(!strRemark1.equals("")){
				optData.put("app_nsrremark1", strRemark1);	
			}
			if(!app_workstep.equals("")){
				optData.put("app_workstep", app_workstep);	
			}
		}catch(Exception ex){
			Log.e(LogTAG, ex.getMessage());
		}
	}

}
