/*
 * Requests the hall list through the "nsr_get_swdt_list" operation and adds no request parameters.
 * ParsReturnData turns each element of the reply's "result" array into a singledata holding the
 * hall name, hall code and waiting count. The rows go into dataMessage, which halllistActivity's
 * handler reads.
 */
package com.renvora.yuyuepaidui;

import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getHallListData extends JsonBase {

	public static String optString = "nsr_get_swdt_list";
	public String nid;
	public singledata single_data = null;
	public ArrayList<singledata> retRows = null;

	public getHallListData() {
		super(optString);
		interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
		retRows = new ArrayList<singledata>();
	}

	@Override
	public void PacketData() {
	}

	@Override
	public boolean ParsReturnData() {
		dataMessage = new Message();
		// Returns false only when no JSON object came back. A parse error still returns true, but
		// sets arg1 to 1 and passes the raw reply text as obj instead of the rows.
		if (outJsonObject != null) {
			try {
				JSONArray jaArray = outJsonObject.getJSONArray("result");
				JSONObject js;
				for (int i = 0; i < jaArray.length(); i++) {
					js = jaArray.getJSONObject(i);
					single_data = new singledata();
					single_data.name = js.getString("DT_MC");
					single_data.daima = js.getString("DT_DM");
					single_data.dengdairenshu = js.getString("DDRS");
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
