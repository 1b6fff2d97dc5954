package com.renvora.dzdangdata;

import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets one level of the e-archive category tree: the sub-categories of the given category
 * (retRows1) and, for a leaf category, its archive items (retRows0). The empty defaults ask for
 * the top level.
 */
public class getDzDangClass extends JsonBase{
	public static String optString="nsr_get_edoc_category";
	public ArrayList<singleDzDangClass> retRows1=null;
	public ArrayList<singleDzDangSubItems> retRows0=null;
	public String CATEGORY_ID="";
	public String CATEGORY_TYPE="";
	public String TREE_NODE="";
	public String PARENT_TREE_NODE="";
	public getDzDangClass(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
        retRows1=new ArrayList<singleDzDangClass>();
        retRows0=new ArrayList<singleDzDangSubItems>();
	}
    public boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		if( outJsonObject!=null){
    			// Both arrays are required (either may be empty): "category" holds the
    			// sub-categories, "layout" the archive items.
    			JSONArray jaArray =this.outJsonObject.getJSONObject("result").getJSONArray("category");
    			JSONArray jaArray2=this.outJsonObject.getJSONObject("result").getJSONArray("layout");
    			for(int i=0;i<jaArray.length();i++){
    				JSONObject js=jaArray.getJSONObject(i);

    				singleDzDangClass snInfo=new singleDzDangClass();
    				snInfo.CATEGORY_ID=js.getString("CATEGORY_ID");
    				snInfo.CATEGORY_NAME=js.getString("CATEGORY_NAME");
    				snInfo.CATEGORY_TYPE=js.getString("CATEGORY_TYPE");
    				snInfo.TREE_NODE=js.getString("TREE_NODE");
    				snInfo.PARENT_TREE_NODE=js.getString("PARENT_TREE_NODE");
    				retRows1.add(snInfo);
    			}
    			for(int i=0;i<jaArray2.length();i++){
    				JSONObject js=jaArray2.getJSONObject(i);

    				singleDzDangSubItems snItem=new singleDzDangSubItems();
    				snItem.ARCHIVE_ID=js.getString("ARCHIVE_ID");
    				snItem.ARCHIVE_NAME=js.getString("ARCHIVE_NAME");
    				retRows0.add(snItem);
    			}
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }

    public   void PacketData() {
        try{
        	this.optData.put("CATEGORY_ID", CATEGORY_ID);
        	this.optData.put("CATEGORY_TYPE", CATEGORY_TYPE);
        	this.optData.put("TREE_NODE", TREE_NODE);
        	this.optData.put("PARENT_TREE_NODE", PARENT_TREE_NODE);
        }
        catch(Exception e){
        	Log.e(LogTAG,e.getMessage());
        }
    }

}
