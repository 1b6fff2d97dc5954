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
 * Asks the server (XML post to Const.urlhead1) how many notices the logged-in user has not read
 * yet. The answer goes into getunreadcount.strUnreadCount.
 */
public class getUnReadCount {

	public String strGeren = "";
	public String lastnewDate = "";
	public String strNoticeClass = "";
	public String strGetType = "1";

	public String strUnreadCount = "";

	public getUnReadCount getunreadcount;

	/**
	 * Returns true when a reply was parsed. getunreadcount is always set; on failure its
	 * strUnreadCount stays "".
	 */
	public boolean RunGetUnreadCount(int nType) {
		getunreadcount = new getUnReadCount();
		String strSend = PacketXml();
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
		String strCount = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("unreadcount".equals(parser.getName())) {
					strCount = parser.nextText().trim();
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// Set only after the whole reply parsed, so a broken reply leaves "".
		getunreadcount.strUnreadCount = strCount;
	}

	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getunreadcount");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "geren");
			serializer.text(strGeren);
			serializer.endTag(null, "geren");

			serializer.startTag(null, "noticeclass");
			serializer.text(strNoticeClass);
			serializer.endTag(null, "noticeclass");

			serializer.startTag(null, "gettype");
			serializer.text(strGetType);
			serializer.endTag(null, "gettype");

			serializer.startTag(null, "newdate");
			serializer.text(lastnewDate);
			serializer.endTag(null, "newdate");

			serializer.endTag(null, "getunreadcount");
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
