/*
 * Runs a paged keyword query against JSON_INTERFACE_URL_ZGY through JsonBase. It collects each
 * object in the reply's result array into retRows as a map of strings, and hands that list to
 * dataHandler.
 */
package com.renvora.data2;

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
 * 办理指南
 */
public class Jsonbanlizhinan extends JsonBase {

	public String keyword;

	public String id;

	/**
	 * Never cleared, so each successful run appends its rows after those of earlier runs.
	 */
	public ArrayList<HashMap<String, String>> retRows;

	public Jsonbanlizhinan(String opt) {
		super(opt);
		interfaceUrl = Const.JSON_INTERFACE_URL_ZGY;
		retRows = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public boolean ParsReturnData() {
		boolean bRet = false;
		if (outJsonObject != null)
			try {
				dataMessage = new Message();
				JSONArray jaArray = outJsonObject.getJSONArray("result");
				for (int i = 0; i < jaArray.length(); i++) {
					JSONObject js = jaArray.getJSONObject(i);
					HashMap<String, String> hashitem = new HashMap<String, String>();
					Iterator<?> it = js.keys();
					for (int m = 0; m < js.length(); m++) {
						while (it.hasNext()) {
							String strKey = it.next().toString();
							// optString turns every value, including numbers and nested objects,
							// into its string form.
							hashitem.put(strKey, js.optString(strKey));
						}
					}
					retRows.add(hashitem);
				}

				// dataHandler receives arg1 0 with the whole retRows list. A reply without a
				// result array lands in the catch instead, which sends the raw reply with arg1 1.
				dataMessage = new Message();
				dataMessage.arg1 = 0;
				dataMessage.obj = retRows;
				bRet = true;
			} catch (Exception exx) {
				dataMessage.arg1 = 1;
				dataMessage.obj = recvString;
			}
		return bRet;
	}

	@Override
	public void PacketData() {
		try {
			if (sendArrList != null) {
				Set<String> set = sendArrList.keySet();
				if (set != null) {
					Iterator<String> keyIterator = set.iterator();
					while (keyIterator.hasNext()) {
						String key = keyIterator.next();

						String val = sendArrList.get(key);
						optData.put(key, val);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(LogTAG, e.getMessage());
		}

	}

	@Override
	public void prepareCustomData() {
		try {
			optData.put("currentpage", currentPage);
			// In org.json, putting a null value removes the key, so an unset keyword or id is
			// simply absent from optdata.
			optData.put("keyword", keyword);
			optData.put("id", id);
		} catch (Exception ex) {
			Log.e(LogTAG, ex.getMessage());
		}

	}

}
