package com.renvora.data;

import android.util.Xml;

import com.renvora.net.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The new-registration request, a variant of registerData posting the same register XML to
 * Const.urlhead1: strType "1" looks up the company by tax code, "4" checks tax code, identity and
 * role, "3" registers phone and password. The answer is in registerdata.
 */
public class NewRegister {

	public NewRegister registerdata;

	public String strRetFlag = "";
	public String strCompanyName = "";

	public String strType = "";
	public String strTax = "";
	public String strAreaId = "";
	public String strIndentity = "";
	public String strPhone = "";
	public String strPwd = "";
	public String strGrade = "";

	/**
	 * Returns true when a reply was parsed.
	 */
	public boolean runRegister() {
		// A new holder per call keeps the reply apart from this object's input fields.
		registerdata = new NewRegister();
		String strXml = PacketXml();
		String resultXml = HttpConnection.GetConnectionPostResult(
				Const.urlhead1, strXml);
		try {
			if (!resultXml.equals("")) {
				ParseXml(StringTOInputStream(resultXml));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private InputStream StringTOInputStream(String in) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(
				in.getBytes("UTF-8"));
		return is;
	}

	private void ParseXml(InputStream inputStream) throws Exception {
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inputStream, "UTF-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					registerdata.strRetFlag = pullParser.nextText();
				} else if ("companyname".equals(pullParser.getName())) {
					registerdata.strCompanyName = pullParser.nextText();
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
	}

	private String PacketXml() {
		String strRet = "";
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(writer, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "register");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "type");
			serializer.text(strType);
			serializer.endTag(null, "type");

			/* 用户联系方式 */
			serializer.startTag(null, "account");
			serializer.text(strPhone);
			serializer.endTag(null, "account");

			/* 地域id */
			serializer.startTag(null, "areaid");
			serializer.text(strAreaId);
			serializer.endTag(null, "areaid");

			/* 税号 */
			serializer.startTag(null, "taxcode");
			serializer.text(strTax);
			serializer.endTag(null, "taxcode");

			/* 密码 */
			serializer.startTag(null, "usercode");
			serializer.text(strPwd);
			serializer.endTag(null, "usercode");

			/* 法人证件号码后四位 */
			serializer.startTag(null, "identity");
			serializer.text(strIndentity);
			serializer.endTag(null, "identity");

			/* 身份: faren, caiwu, kuaiji */
			serializer.startTag(null, "grade");
			serializer.text(strGrade);
			serializer.endTag(null, "grade");

			serializer.endTag(null, "register");

			serializer.endDocument();
			strRet = new String(writer.toByteArray(), "utf-8");
			writer.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strRet;
	}
}
