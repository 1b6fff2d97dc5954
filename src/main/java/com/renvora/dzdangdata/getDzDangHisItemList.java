package com.renvora.dzdangdata;

import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets one submitted e-archive application: the archive items of its category (retItemRows)
 * and the files already uploaded to it (retFileRows).
 */
public class getDzDangHisItemList extends JsonBase{
	public static String optString="nsr_get_an_edoc";
	public ArrayList<singleDzDangSubItems> retItemRows=null;
	public ArrayList<singleDzDangHisItemList> retFileRows=null;
	public String CATEGORY_ID="";
	public String Has_Appid="";
	public getDzDangHisItemList(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
        retItemRows=new ArrayList<singleDzDangSubItems>();
        retFileRows=new ArrayList<singleDzDangHisItemList>();
	}
  public boolean ParsReturnData(){
  	boolean bRet=false;
  	try {
  		if( outJsonObject!=null){
  			// Both arrays are read before either loop, so if layout or datas is missing neither
  			// list gets anything and the parse returns false.
  			JSONArray jaLayout =this.outJsonObject.getJSONObject("result").getJSONArray("layout");
  			JSONArray jaDatas=this.outJsonObject.getJSONObject("result").getJSONArray("datas");
  			for(int i=0;i<jaLayout.length();i++){
  				JSONObject js=jaLayout.getJSONObject(i);

  				singleDzDangSubItems snItem=new singleDzDangSubItems();
  				snItem.ARCHIVE_ID=js.getString("ARCHIVE_ID");
  				snItem.ARCHIVE_NAME=js.getString("ARCHIVE_NAME");
  				retItemRows.add(snItem);
  			}
  			for(int i=0;i<jaDatas.length();i++){
  				JSONObject js=jaDatas.getJSONObject(i);

  				singleDzDangHisItemList snFile=new singleDzDangHisItemList();
  				snFile.ARCHIVE_ID=js.getString("ARCHIVE_ID");
  				snFile.attachfile=js.getString("attachfile");
  				retFileRows.add(snFile);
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
      	// This appid sits inside optdata; the top-level appid is set by JsonBase.
      	this.optData.put("appid", Has_Appid);
      	this.optData.put("CATEGORY_ID", CATEGORY_ID);
      }
      catch(Exception e){
      	Log.e(LogTAG,e.getMessage());
      }
  }

}
