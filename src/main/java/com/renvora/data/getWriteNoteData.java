/*
 * Fetches one written note by id from the server over XML and keeps the parsed fields. runGetData
 * builds a getwritenote request from the app id, the user id and strWriteNoteId, and posts it to
 * httphead. It then parses a non-empty reply into the nested getdata object. getdata is recreated
 * before every parse, so fields from an earlier reply never carry over. The caller sets
 * strWriteNoteId before the call and reads the note from getdata afterwards.
 */
package com.renvora.data;

import android.util.Xml;

import com.renvora.net.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class getWriteNoteData 
{
	public getWriteNoteData getdata;	
	
	/**
	 * Defaults to empty, so an unset id is sent as an empty writenoteid element.
	 */
	public String strWriteNoteId = "";
	public String strClientName;
	public String strClientPhone;
	public String strTitle;
	public String strContent;
	public String strCheck;
	public String httphead = Const.XML_INTERFACE_URL;
	
	public getWriteNoteData()
	{
		
	}
	
	/**
	 * Returns true only when the reply was non-empty and parsed without an exception. Any
	 * exception is swallowed and yields false.
	 */
	public boolean runGetData(int nType)
	{
		boolean sRet = false;
		String strXml = PacketXml();
		String resultXml = ""; 
		resultXml = HttpConnection.GetConnectionPostResult(httphead,strXml);
		try
		{
			// Created before the reply check, so even an empty reply leaves getdata as a fresh
			// object with every field still null.
			getdata = new getWriteNoteData();
			if(!resultXml.equals(""))
			{
				ParseXml(StringTOInputStream(resultXml));
				sRet = true;
			}
		}
		catch(Exception ex)
		{
			
		}
		return sRet;
	}

	public InputStream StringTOInputStream (String in) throws Exception 
	{ 
		
		ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("UTF-8")); 
		return is; 
	} 
	
	public void ParseXml(InputStream inputStream) throws Exception
	{
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inputStream, "UTF-8"); //为Xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
	
			switch (eventType) 
			{
		 
				case XmlPullParser.START_DOCUMENT:
				
	
					break;
				 
				case XmlPullParser.START_TAG:
					pullParser.getName();
					// Values are written only into getdata. Calling ParseXml directly, before
					// runGetData has created getdata, walks the whole reply and stores nothing.
					if(getdata != null)
					{
						if ("advice_caption".equals(pullParser.getName())) 
						{
							getdata.strTitle = pullParser.nextText();
						 }
						 else if ("user_name".equals(pullParser.getName())) 
						 {
							 getdata.strClientName = pullParser.nextText();
						 }
						 else if ("user_phone".equals(pullParser.getName())) 
						 {
							 getdata.strClientPhone = pullParser.nextText();
						 }
						 else if ("content".equals(pullParser.getName())) 
						 {
							 getdata.strContent = pullParser.nextText();
						 }
						 else if ("shenpistatus".equals(pullParser.getName())) 
						 {
							 getdata.strCheck = pullParser.nextText();
						 }			 
					}
					break;
				 
				case XmlPullParser.END_TAG:
						
					break;
			}
			 
			eventType = pullParser.next();
		}
	}
	
	/**
	 * On a serializer failure this prints the error and returns an empty string, and runGetData
	 * still posts that empty body.
	 */
	private String PacketXml()
	{	
		String strRet = "";
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		//得到序列化xml
		XmlSerializer serializer = Xml.newSerializer();
		try 
		{ 
			
			serializer.setOutput(writer, "utf-8");//定义xml输出流
			serializer.startDocument("utf-8",true);
			serializer.startTag(null, "getwritenote");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null,"appid");
			
			/*用户id*/
			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");
			
			serializer.startTag(null, "writenoteid");
			serializer.text(strWriteNoteId);
			serializer.endTag(null, "writenoteid");
			
			serializer.endTag(null, "getwritenote");

			serializer.endDocument();
			strRet = new String(writer.toByteArray(),"utf-8");
			writer.close();
		}
		catch(IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch(IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch(IOException e) 
		{
			e.printStackTrace();
		}
		return strRet;
	}
}
