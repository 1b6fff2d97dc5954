/*
 * Fetches the list of rolling pictures under nsr_get_rollingpics and turns each element of the
 * result array into a singleRollingPicItem in retRows. The request carries fixed softid and areaid
 * values, so nothing has to be set on the object before it is sent.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sgyGetRollingPics extends JsonBase {

    public static String optString = "nsr_get_rollingpics";

    public String softidString = "";


    public ArrayList<singleRollingPicItem> retRows;

    public sgyGetRollingPics() {
        super(optString);
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<singleRollingPicItem>();
    }

    @Override
    public boolean ParsReturnData() {
        boolean bRet = false;

        if (outJsonObject != null) {
            try {

                // retRows is not cleared, so parsing twice appends a second copy; an empty array
                // still returns true with no rows.
                JSONArray jaArray = outJsonObject.getJSONArray("result");
                for (  int i = 0 ; i < jaArray.length();i++) {
                    JSONObject js =jaArray.getJSONObject(i);
                    singleRollingPicItem snInfo = new singleRollingPicItem();
                    // optString yields an empty string for a missing key, so absent fields never
                    // stop the loop; a non-object element does, keeping the rows added so far and
                    // returning false.
                    snInfo.id        = js.optString("id");
                    snInfo.areaid    = js.optString("areaid");
                    snInfo.softid    = js.optString("softid");
                    snInfo.picpath   = js.optString("picpath");
                    snInfo.navtype   = js.optString("navtype");
                    snInfo.navurl    = js.optString("navurl");
                    snInfo.navtitle  = js.optString("navtitle");
                    snInfo.navcontent= js.optString("navcontent");
                    snInfo.postdate   = js.optString("postdate");
                    retRows.add(snInfo);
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
        try {
            optData.put("softid", "2");
            optData.put("areaid", "1");
        } catch (JSONException e) {
            Log.e(LogTAG, e.getMessage());
        }
    }


}
