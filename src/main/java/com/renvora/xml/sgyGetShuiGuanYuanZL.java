/*
 * Requests the required items for a tcapid via nsr_get_tcap_require_items and collects each
 * element of the result array as a singleShuiGuanYZL in retRows. tcapid must be set before
 * PacketData runs, and currentpage is fixed at 1.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//取得水管员要资料列表
public class sgyGetShuiGuanYuanZL extends JsonBase {

    public static String optString = "nsr_get_tcap_require_items";

    public String tcapid = "";


    public ArrayList<singleShuiGuanYZL> retRows = null;

    public sgyGetShuiGuanYuanZL() {
        super(optString);
        interfaceUrl = Const.JSON_INTERFACE_URL_FORSGY;
        retRows = new ArrayList<singleShuiGuanYZL>();
    }

    @Override
    public boolean ParsReturnData() {
        boolean bRet = false;

        if (outJsonObject != null) {
            try {

                JSONArray jaArray = outJsonObject.getJSONArray("result");
                // Results accumulate across repeated parses because retRows is never cleared here.
                for (  int i = 0 ; i < jaArray.length();i++) {
                    JSONObject js =jaArray.getJSONObject(i);
                    singleShuiGuanYZL snInfo = new singleShuiGuanYZL();
                    // The id is read from the upper-case key ID, unlike the lower-case keys of the
                    // other fields; a reply carrying only a lower-case id would leave it empty.
                    snInfo.id          = js.optString("ID");
                    snInfo.parent      = js.optString("parent");
                    snInfo.item_name   = js.optString("item_name");
                    snInfo.item_remark = js.optString("item_remark");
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
            optData.put("tcapid",        tcapid);
            optData.put("currentpage",   "1");
        } catch (Exception ex) {
            Log.e(LogTAG, ex.getMessage());
        }
    }


}
