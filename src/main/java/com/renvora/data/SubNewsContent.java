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
 * Fetches the text of one news item (strGetType "1") or one notice (strGetType "2") by id as XML
 * from Const.urlhead1. The text ends up in subContent.strContent.
 */
public class SubNewsContent {

	public String strGetType = "1";
	public String strContent = "";

	public SubNewsContent subContent;

	/**
	 * Returns true when a reply was parsed. subContent is always set; on failure its strContent
	 * stays "".
	 */
	public boolean getDetail(String strId) {
		subContent = new SubNewsContent();
		String strSend = PacketXml(strId);
		String strRev = HttpConnection.GetConnectionPostResult(Const.urlhead1,
				strSend);
		try {
			if (!strRev.equals("")) {
				ParseXml(StringTOInputStream(strRev));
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
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("content".equals(parser.getName())) {
					subContent.strContent = parser.nextText();
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

	private String PacketXml(String strId) {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getsubcontent");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "gettype");
			serializer.text(strGetType);
			serializer.endTag(null, "gettype");

			serializer.startTag(null, "id");
			serializer.text(strId == null ? "" : strId);
			serializer.endTag(null, "id");

			serializer.endTag(null, "getsubcontent");
			serializer.endDocument();
			strRet = new String(outputStream.toByteArray(), "utf-8");

			outputStream.close();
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
