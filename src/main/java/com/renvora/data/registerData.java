/*
 * Registers a user with the server through one XML request and reply. runRegister first replaces
 * registerdata with a fresh object. PacketXml then writes a register request from the type, phone,
 * area id, company name, tax code and password fields of the calling instance, and HttpConnection
 * posts it. ParseXml copies the result, grade and other tagged values of the reply onto
 * registerdata. Inputs are set on the calling instance before runRegister, and outputs are read
 * from registerdata afterwards.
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

public class registerData
{
	public registerData registerdata;
	
	/**
	 * Starts empty on each fresh registerdata and stays empty when the reply has no result
	 * element.
	 */
	public String strRetFlag = "";
	public String strGrade;
	public String strType;
	public String strPhone;
	public String strAreaId;
	public String strCompanyName;
	public String strTax;                                                   
	public String strPwd;
	public String strDepartMent;
	public String strDepartPhone;
	public String strZhuanGuan;
	public String strZhuanGuanPhone;
	public String strZhuanGuanYuanId;
	public String strCompanyId;
	public String strRegGrade;
	public String httphead = Const.XML_INTERFACE_URL;
	
	/**
	 * Returns true when a non-empty reply parsed without an exception. The server's own result
	 * value is separate and arrives in registerdata.strRetFlag.
	 */
	public boolean runRegister()
	{
		// Created before the request for two reasons. ParseXml dereferences registerdata on every
		// recognised tag, so it needs a target. A fresh object also drops the values of any
		// earlier run.
		registerdata = new registerData();
		boolean sRet = false;
		String strXml = PacketXml();
		String resultXml = ""; 
		resultXml = HttpConnection.GetConnectionPostResult(httphead,strXml);
		try
		{
			if(!resultXml.equals(""))
			{
				ParseXml(StringTOInputStream(resultXml));
				sRet = true;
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
				// Only start tags are handled, and every check below runs in turn. nextText leaves
				// the parser on the end tag of the element just matched, which has the same name,
				// so the later checks cannot match again and at most one field is set per element.
				case XmlPullParser.START_TAG:
					if ("grade".equals(pullParser.getName())) 
					{
						registerdata.strGrade = pullParser.nextText(); 
			 		}
					 
					if ("result".equals(pullParser.getName())) 
					 {
						 registerdata.strRetFlag = pullParser.nextText();
					 }
					 
					if ("departyname".equals(pullParser.getName())) 
					 {
						 registerdata.strDepartMent = pullParser.nextText();
					 }
					 
					if ("departyphone".equals(pullParser.getName())) 
					 {
						 registerdata.strDepartPhone = pullParser.nextText();
					 }
					 
					if ("zhanguan_name".equals(pullParser.getName())) 
					 {
						 registerdata.strZhuanGuan = pullParser.nextText();
					 }
					 
					if ("zhanguan_phone".equals(pullParser.getName())) 
					 {
						 registerdata.strZhuanGuanPhone = pullParser.nextText();
					 }
					 
					if ("zhuanguan_id".equals(pullParser.getName())) 
					 {
						 registerdata.strZhuanGuanYuanId = pullParser.nextText();
					 }
					 
					if ("company_id".equals(pullParser.getName())) 
					 {
						 registerdata.strCompanyId = pullParser.nextText();
					 }
					 
					if ("reggrade".equals(pullParser.getName())) 
					 {
						 registerdata.strRegGrade = pullParser.nextText();
					 }
					break;
			}
			 
			eventType = pullParser.next();
		}
	}

	/**
	 * Any serializer failure is printed and an empty string is returned, because strRet is
	 * assigned only after endDocument.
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
			serializer.startTag(null, "register");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null,"appid");
			
			// Element names differ from the field names: strPhone is sent as account, strTax as
			// taxcode and strPwd as usercode.
			serializer.startTag(null, "type");
			serializer.text(strType);
			serializer.endTag(null, "type");
			
			/*用户联系方式*/
			serializer.startTag(null, "account");
			serializer.text(strPhone);
			serializer.endTag(null, "account");
			/*地域id*/
			serializer.startTag(null, "areaid");
			serializer.text(strAreaId);
			serializer.endTag(null, "areaid");
			
			/*公司名称*/
			serializer.startTag(null, "companyname");
			serializer.text(strCompanyName);
			serializer.endTag(null, "companyname");
			
			/*税号*/
			serializer.startTag(null, "taxcode");
			serializer.text(strTax);
			serializer.endTag(null, "taxcode");
			
			/*密码*/
			serializer.startTag(null, "usercode");
			serializer.text(strPwd);
			serializer.endTag(null, "usercode");
			
			serializer.endTag(null, "register");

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
