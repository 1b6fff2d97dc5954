/*
 * Base class for JSON requests: a subclass supplies the request fields and parses the reply, and
 * RunData runs the exchange. The constructor puts optstring and appid into inJsonObject. RunData
 * then fills optdata through prepareCustomData, then PacketData, then uid. Results reach the UI
 * through dataHandler as a Message: arg1 is 1 on failure, and otherwise the message is whatever
 * the subclass prepared.
 */
package com.renvora.data2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.net.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class JsonBase {

	public String LogTAG = "JSONBASE";

	public String recvString = "";

	public String interfaceUrl = "";

	public String currentPage = "1";

	public JSONObject inJsonObject;
	public JSONObject optData;

	public JSONObject outJsonObject;
	public ArrayList<String> RevFieldNameArrList;

	public HashMap<String, String> sendArrList;

	public String strUserId;

	public Handler dataHandler = null;

	public Message dataMessage = null;

	/**
	 * Static, so every instance shares it and it holds the opt of the most recently constructed
	 * instance.
	 */
	public static String optString = "";

	public JsonBase(String opt) {
		optString = opt;
		inJsonObject = new JSONObject();
		optData = new JSONObject();
		strUserId = Const.strUserID;
		try {
			inJsonObject.put("optstring", optString);
			inJsonObject.put("appid", Const.strAppId);
		} catch (Exception ex) {
			Log.e(LogTAG, ex.getMessage());
		}
	}

	public abstract boolean ParsReturnData();

	public abstract void PacketData();

	public abstract void prepareCustomData();

	public boolean RunData(String strHttp) {
		prepareCustomData();
		boolean bRet = false;
		try {
			PacketData();
			// Put after both subclass hooks, so uid always carries strUserId even if a hook wrote
			// its own uid.
			optData.put("uid", strUserId);
			inJsonObject.put("optdata", optData);
			Log.d(LogTAG, "待发数据：" + inJsonObject.toString());
			recvString = HttpConnection.GetConnectionPostResult(strHttp,
					inJsonObject.toString());

			Log.d(LogTAG, "返回数据：" + recvString);
			// A reply that contains the text error anywhere, even inside a data value, is treated
			// as a failure and is not parsed.
			if (recvString.indexOf("error") >= 0) {
				dataMessage = new Message();
				dataMessage.arg1 = 1;
				dataMessage.obj = recvString;

				if (dataMessage != null && dataHandler != null) {

					dataHandler.sendMessage(dataMessage);
				}
				Log.e(LogTAG, recvString);
			} else {
				outJsonObject = new JSONObject(recvString);
				Log.d(LogTAG, recvString);
				bRet = true;
				if (bRet == true)
					bRet = ParsReturnData();

				// On success, ParsReturnData decides what is sent. If it left dataMessage null,
				// nothing is sent.
				if (dataMessage != null && dataHandler != null) {

					dataHandler.sendMessage(dataMessage);
				}
			}

		} catch (Exception ex) {
			// an unreadable reply fails as an error reply does
			dataMessage = new Message();
			dataMessage.arg1 = 1;
			dataMessage.obj = recvString;
			if (dataHandler != null)
				dataHandler.sendMessage(dataMessage);
			Log.e(LogTAG, ex.getMessage());
		}
		return bRet;
	}

	/**
	 * Runs on a new thread, so the boolean result is discarded and callers learn the outcome only
	 * through dataHandler.
	 */
	public void RunDataAsync() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RunData(interfaceUrl);

			}
		}).start();
	}

	public boolean RunData() {
		return RunData(interfaceUrl);
	}
}
