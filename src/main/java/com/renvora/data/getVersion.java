/*
 * Asks the server whether a newer app version exists, using an XML request and an XML reply.
 * runVersion drives the exchange. PacketXml serializes the app id, the user id and strOldVersion,
 * and HttpConnection posts that body to httphead. A non-empty reply is turned into a UTF-8 stream
 * by StringTOInputStream and read by ParseXml. The parsed values land on the nested getversion
 * object, not on the instance that sent the request, so callers read the outcome from getversion.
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

public class getVersion
{
	public getVersion getversion;
	
	public String strAccount;
	public String strPwd;
	/**
	 * These defaults stay on getversion for any tag the reply omits, since ParseXml assigns only
	 * the fields whose tags appear.
	 */
	public String strIsNewVersion = "0";
	public String strNewVersion = "";
	public String strOldVersion = "";
	public String strUrl = "";
	public String httphead = Const.XML_INTERFACE_URL;
	
	public boolean runVersion()
	{
		boolean sRet = false;
		String strXml = PacketXml();
		String resultXml = ""; 
		resultXml = HttpConnection.GetConnectionPostResult(httphead,strXml);
		try
		{
			// An empty reply skips parsing entirely. A parse exception is printed and leaves
			// getversion holding whatever was read before the failure.
			if(!resultXml.equals(""))
			{
				ParseXml(StringTOInputStream(resultXml));
			}
		} catch(Exception e) 
		{
			e.printStackTrace();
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
					// getEventType reports START_DOCUMENT before any tag, so this runs once per
					// parse and gives each reply a fresh result object with default values.
					getversion = new getVersion();
					break;
				 
				case XmlPullParser.START_TAG:
					if ("isnewversion".equals(pullParser.getName())) {
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, which the following next call moves past.
						getversion.strIsNewVersion = pullParser.nextText(); 
					 }else if ("newversion".equals(pullParser.getName())) {
						 getversion.strNewVersion = pullParser.nextText();
					 }else if ("url".equals(pullParser.getName())) {
						 getversion.strUrl = pullParser.nextText();
					 }
					 
					break;
				 
				case XmlPullParser.END_TAG:
						
					break;
			}
			 
			eventType = pullParser.next();
		}
	}

	/**
	 * Any serializer failure is printed and an empty string is returned, because strRet is
	 * assigned only after endDocument succeeds.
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
			serializer.startTag(null, "getversion");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null,"appid");
			
			/*用户id*/
			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");
			
			/*当前版本*/
			serializer.startTag(null, "version");
			serializer.text(strOldVersion);
			serializer.endTag(null, "version");
			
			serializer.endTag(null, "getversion");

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
