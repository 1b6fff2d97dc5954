/*
 * Fetches the business groups of one hall through "nsr_get_dtyw_list", sending the hall code held
 * statically in yewulistActivity.daima, so that code must be set before the request is packed.
 * Each result row becomes a singledata with group id, group name and waiting count. The waiting
 * counts of all rows are summed into renshu.
 */
package com.renvora.yuyuepaidui;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getHallYewuData extends JsonBase {

	public static String optString = "nsr_get_dtyw_list";
	public String nid;
	public singledata single_data = null;
	public ArrayList<singledata> retRows = null;
	/**
	 * Static, so every instance shares it; it is reset to zero at the start of each parse, e.g.
	 * rows with DDRS "3" and "5" leave it at 8.
	 */
	public static int renshu;

	public getHallYewuData() {
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
		retRows = new ArrayList<singledata>();
	}

	@Override
	public void PacketData() {
		try {
			optData.put("dtdm", yewulistActivity.daima);
		} catch (Exception e) {
			Log.e(LogTAG, e.getMessage());
		}
	}

	@Override
	public boolean ParsReturnData() {
		renshu = 0;
		dataMessage = new Message();
		if (outJsonObject != null) {
			try {
				JSONArray jaArray = outJsonObject.getJSONArray("result");
				JSONObject js;
				for (int i = 0; i < jaArray.length(); i++) {
					js = jaArray.getJSONObject(i);
					single_data = new singledata();
					single_data.yewufenzuid = js.getString("YWFZ_DM");
					single_data.yewufenzuname = js.getString("YWFZ_MC");
					single_data.dengdairenshu = js.getString("DDRS");
					// A non-numeric DDRS throws here and jumps to the catch, which reports arg1 1
					// even though earlier rows were already added to retRows.
					renshu = renshu + Integer.parseInt(single_data.dengdairenshu);
					retRows.add(single_data);
				}
				dataMessage.arg1 = 0;
				dataMessage.obj = retRows;
				return true;
			} catch (Exception e) {
				dataMessage.arg1 = 1;
				dataMessage.obj = recvString;
				Log.e(LogTAG, e.getMessage());
				return true;
			}
		}
		return false;
	}

}
