/*
 * Requests nsr_get_an_application for one application, identified by strItemAppId and tcapid, and
 * reads a result object holding two arrays. Entries in layout become singleYuBanLiSubItem rows in
 * retRows, and entries in datas become singleHasData rows. Layout is read in full before datas is
 * touched.
 */
package com.renvora.xml;

import android.util.Log;

import com.renvora.data.Const;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getYuBanLiHisInfoXX extends JsonBase{
	public static String optString="nsr_get_an_application";
	public ArrayList<singleYuBanLiSubItem> retRows=null;
	public String strItemAppId="";
	public String tcapid="";
	public ArrayList<singleHasData> retDataRows=null;
	public getYuBanLiHisInfoXX(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;        
        retRows=new ArrayList<singleYuBanLiSubItem>();
        retDataRows=new ArrayList<singleHasData>();
	}
  public boolean ParsReturnData(){
  	boolean bRet=false;
  	try {
  		if( outJsonObject!=null){
  			// result is looked up twice, once per array. A missing layout or datas key throws
  			// before either loop runs, so the method returns false with both lists unchanged.
  			JSONArray jaArray =this.outJsonObject.getJSONObject("result").getJSONArray("layout");
  			JSONArray jaDataArray=this.outJsonObject.getJSONObject("result").getJSONArray("datas");
  			for(int i=0;i<jaArray.length();i++){
  				JSONObject js=jaArray.getJSONObject(i);
  				
  				singleYuBanLiSubItem snInfo=new singleYuBanLiSubItem();
  				snInfo.id=js.getString("ID");
  				snInfo.item_name=js.getString("item_name");
  				snInfo.item_requires=js.getString("item_requires");
  				snInfo.item_type=js.getString("item_type");
  				snInfo.item_downurl=js.getString("item_downurl");
  				// The reply's parent key becomes parentid, the same mapping getYuBanLiSubItems
  				// uses.
  				snInfo.parentid=js.getString("parent");
  				retRows.add(snInfo); 				
  			} 
  			for(int i=0;i<jaDataArray.length();i++){
  				singleHasData singledata=new singleHasData();
  				JSONObject js=jaDataArray.getJSONObject(i);
  				// datas entries fill retDataRows, separate from the layout rows in retRows.
  				singledata.app_itemid=js.getString("app_itemid");
  				singledata.app_attachurl=js.getString("app_attachurl");
  				singledata.app_content=js.getString("app_content");
  				retDataRows.add(singledata);
  			}
  			bRet= true;  // 解析成功并设定返回值为TRUE
  		}
  	} catch (Exception e) {
  		Log.e(LogTAG,e.getMessage());
  	}
  	return bRet;
  }
  
  public void PacketData() {
      try{
      	// This appid sits inside optdata and is separate from the top-level appid that the base
      	// constructor sets from Const.strAppId.
      	this.optData.put("appid", strItemAppId);
      	this.optData.put("tcapid",tcapid);
      	// RunData then overwrites currentpage with the inherited currentPage field.
      	this.optData.put("currentpage", "1");  
      }        
      catch(Exception e){
      	Log.e(LogTAG,e.getMessage());
      }
  }
   
}
