/*
 * Abstract base for JSON requests: it builds a request envelope, posts it, parses the reply and
 * reports to an Android Handler. The constructor seeds inJsonObject with optstring and appid.
 * RunData then calls the subclass's PacketData to fill optData, adds uid and currentpage, and
 * nests optData under "optdata". It posts the whole object to the URL and, unless the reply
 * contains "error:", parses it into outJsonObject and calls the subclass's ParsReturnData. On
 * success a message reaches the handler only if dataMessage is non-null.
 */
package com.renvora.xml;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.net.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * JSON 接口基类
 * 所有的协议解析利用JSON进行解析；
 * 在JSONBASE中定义了一些公用的操作方式（例如获取JSON和上传数据的一些共用地方），
 * 并定义了操作流程的顺序。
 */
public abstract class JsonBase{
	/**
	 * Static, so each constructor call overwrites it for every instance of every subclass. Each
	 * request keeps the string copied in at its own construction.
	 */
	public static String optString="";
	public String LogTAG="JSONBASE";
	public String recvString="";
	public String interfaceUrl=Const.JSON_INTERFACE_URL;
	public String interfaceJsonUrl=Const.JSON_INTERFACE_URL;/**定义了JSON接口的访问地址**/
	public  String currentPage="1";
	public String strUserId;
	public  Handler dataHandler=null;/**调用窗口，主要用于回调接口数据的时候使用**/
	public   Message  dataMessage=null;/**传递过来的message。用于回调接口之后，主要用来传递解析之后的数据***/	
	public  String strNetError="";
	/**
	 * 关于@ArrayList<String> RevFieldNameArrList的使用说明：
	 * 要获得接口返回字段的值，需要在调用JsonBase的方法时，把要获得值的字段名称用集合的形式传递进来
	 */
	public  ArrayList<String> RevFieldNameArrList;
	public  HashMap<String, String> sendArrList;			/**需要传递到后台返回需要的参数**/
    public JSONObject outJsonObject;
	public JSONObject inJsonObject,optData; 

	public JsonBase(String optString_input)
	{
		optString	=optString_input;
		inJsonObject=new JSONObject();
		optData=new JSONObject();
		this.strUserId=Const.strUserID;
		try {
			inJsonObject.put("optstring",optString);
			inJsonObject.put("appid", Const.strAppId);
		} catch (Exception e) {
			Log.e(LogTAG,e.getMessage());
		}
	}
	
	public  boolean RunData(String interfaceStrUrl)
	{
		boolean bRet=false;
		try {
			PacketData();
			// Added after PacketData, so these two keys win over any same-named values a subclass
			// put.
			optData.put("uid", strUserId);
			optData.put("currentpage", currentPage);
			inJsonObject.put("optdata",optData);
			Log.d(LogTAG,"待发数据："+inJsonObject.toString());		
			recvString=HttpConnection.GetConnectionPostResult(interfaceStrUrl,inJsonObject.toString());
			Log.d(LogTAG,"返回数据："+recvString);
			// The reply is scanned as plain text. Any occurrence of "error:", even inside
			// otherwise valid JSON, takes the failure path without parsing.
			if(recvString.indexOf("error:")>=0){
				dataMessage=new Message();
		    	dataMessage.arg1=1;
		    	dataMessage.obj=recvString; 
		    	if(dataMessage!=null&&dataHandler!=null){
		    		dataHandler.sendMessage(dataMessage);
					}
				Log.e(LogTAG,recvString);
				strNetError="error";
				bRet=false;
			}
			else{
				outJsonObject=new JSONObject(recvString);
				Log.d(LogTAG,recvString);
				bRet=true;
				if(bRet==true){
					bRet=ParsReturnData();
					}
				// Sends only a non-null dataMessage: the one ParsReturnData set, or one left by an
				// earlier run on this instance.
				if(dataMessage!=null&&dataHandler!=null){
					dataHandler.sendMessage(dataMessage);
					}
			}
		}catch (Exception e) {
			// an unreadable reply fails as an "error:" reply does
			dataMessage=new Message();
			dataMessage.arg1=1;
			dataMessage.obj=recvString;
			if(dataHandler!=null){
				dataHandler.sendMessage(dataMessage);
				}
			Log.e(LogTAG,e.getMessage());
			strNetError="error";
		}
		return bRet;
	}
	public void RunDataAsync()
	{		
		// Runs the whole cycle on a new thread, so the boolean result is dropped and results come
		// back only through dataHandler. This instance's fields are written from that thread.
		new Thread(new Runnable(){
			public void run(){
				RunData(interfaceUrl);
			}
		}).start();
	}
	public  boolean RunData()
	{		
		return RunData(interfaceUrl);
	}
	public  boolean RunJsonData()
	{		
		// Same cycle as RunData(), but it reads interfaceJsonUrl instead of interfaceUrl.
		return RunData(interfaceJsonUrl);
	}	
	/**
	 * Called only after the reply has been parsed into outJsonObject; its return value becomes
	 * RunData's result.
	 */
	public abstract boolean ParsReturnData();
	/**
	 * Called first in every RunData, before uid and currentpage are added, to put request-specific
	 * fields into optData.
	 */
	public abstract void PacketData();
}
