/*
 * Builds the request for one level of the e-archive category tree and reads the reply: PacketData
 * puts the four selector fields into optData, and ParsReturnData turns the reply's result object
 * into category rows and archive item rows. Both lists are created once in the constructor and
 * this code only appends to them, so a second parse on the same object adds to the earlier rows.
 */
package com.renvora.dzdangdata;

import android.util.Log;

import com.renvora.data.Const;
import com.renvora.xml.JsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets one level of the e-archive category tree: the sub-categories of the given category
 * (retCategoryRows) and, for a leaf category, its archive items (retItemRows). The empty
 * defaults ask for the top level.
 */
public class getDzDangClass extends JsonBase{
	public static String optString="nsr_get_edoc_category";
	public ArrayList<singleDzDangClass> retCategoryRows=null;
	public ArrayList<singleDzDangSubItems> retItemRows=null;
	public String CATEGORY_ID="";
	public String CATEGORY_TYPE="";
	public String TREE_NODE="";
	public String PARENT_TREE_NODE="";
	public getDzDangClass(){
        super(optString);
        this.interfaceUrl=Const.JSON_INTERFACE_URL_FORSGY;
        // The lists exist from construction, so callers can read them even when the parse fails.
        retCategoryRows=new ArrayList<singleDzDangClass>();
        retItemRows=new ArrayList<singleDzDangSubItems>();
	}
    public boolean ParsReturnData(){
    	boolean bRet=false;
    	try {
    		// With no reply object nothing is parsed and false is returned.
    		if( outJsonObject!=null){
    			// Both arrays are required (either may be empty): "category" holds the
    			// sub-categories, "layout" the archive items.
    			JSONArray jaCategory =this.outJsonObject.getJSONObject("result").getJSONArray("category");
    			JSONArray jaLayout=this.outJsonObject.getJSONObject("result").getJSONArray("layout");
    			// A missing key in any entry throws: if entry 3 of 5 lacks CATEGORY_NAME, the
    			// first two rows stay in the list but the method returns false.
    			for(int i=0;i<jaCategory.length();i++){
    				JSONObject js=jaCategory.getJSONObject(i);

    				singleDzDangClass snInfo=new singleDzDangClass();
    				snInfo.CATEGORY_ID=js.getString("CATEGORY_ID");
    				snInfo.CATEGORY_NAME=js.getString("CATEGORY_NAME");
    				snInfo.CATEGORY_TYPE=js.getString("CATEGORY_TYPE");
    				snInfo.TREE_NODE=js.getString("TREE_NODE");
    				snInfo.PARENT_TREE_NODE=js.getString("PARENT_TREE_NODE");
    				retCategoryRows.add(snInfo);
    			}
    			for(int i=0;i<jaLayout.length();i++){
    				JSONObject js=jaLayout.getJSONObject(i);

    				singleDzDangSubItems snItem=new singleDzDangSubItems();
    				snItem.ARCHIVE_ID=js.getString("ARCHIVE_ID");
    				snItem.ARCHIVE_NAME=js.getString("ARCHIVE_NAME");
    				retItemRows.add(snItem);
    			}
    			bRet= true;  // 解析成功并设定返回值为TRUE
    		}
    	} catch (Exception e) {
    		Log.e(LogTAG,e.getMessage());
    	}
    	return bRet;
    }

    /**
     * The selectors are always sent, so the empty defaults go out as empty strings rather than
     * being left out.
     */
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
