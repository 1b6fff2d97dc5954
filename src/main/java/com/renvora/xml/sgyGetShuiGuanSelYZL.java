/*
 * Requests the items selected under a given app_parent via nsr_get_tcap_required_selected and
 * collects each element of the result array as a singleShuiGuanSelYZL in retRows. Set app_parent
 * before PacketData runs; the request always asks for page 1.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//取得水管员要资料列表
public class sgyGetShuiGuanSelYZL extends JsonBase {

    public static String optString = "nsr_get_tcap_required_selected";

    public String app_parent = "";


    public ArrayList<singleShuiGuanSelYZL> retRows = null;

    public sgyGetShuiGuanSelYZL() {
        super(optString);
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<singleShuiGuanSelYZL>();
    }

    @Override
    public boolean ParsReturnData() {
        boolean bRet = false;

        if (outJsonObject != null) {
            try {

                // Rows are appended without clearing retRows; a reply whose result is not an array
                // throws and returns false with no rows added.
                JSONArray jaArray = outJsonObject.getJSONArray("result");
                for (  int i = 0 ; i < jaArray.length();i++) {
                    JSONObject js =jaArray.getJSONObject(i);
                    singleShuiGuanSelYZL snInfo = new singleShuiGuanSelYZL();
                    // Each field uses optString, so a missing key leaves that field as an empty
                    // string rather than failing the row.
                    snInfo.id             = js.optString("id");
                    snInfo.app_itemid     = js.optString("app_itemid");
                    snInfo.app_parent     = js.optString("app_parent");
                    snInfo.app_iteminfo   = js.optString("app_iteminfo");
                    snInfo.item_name      = js.optString("item_name");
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
            optData.put("app_parent",     app_parent);
            optData.put("currentpage",   "1");
        } catch (Exception ex) {
            Log.e(LogTAG, ex.getMessage());
        }
    }


}
