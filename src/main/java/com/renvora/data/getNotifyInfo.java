package com.renvora.data;

import android.util.Xml;

import com.renvora.net.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches the user's notice list (personal or of one notice class) as XML from Const.urlhead1.
 * Each item of listnotifys is a getNotifyInfo with date, title, id, read mark and content url.
 */
public class getNotifyInfo {

	public String strGeren = "";
	public String lastnewDate = "";
	public String strNoticeClass = "";
	public String strGetType = "1";

	public ArrayList<getNotifyInfo> listnotifys;

	public String strTitle;
	public String strDate;
	public String strSubId;
	// "" means the user has not read this notice yet
	public String strHavedRead;
	// a web address ("http...") or "" when the notice is read by id
	public String strContentUrl;

	public getNotifyInfo() {
		strTitle = "";
		strDate = "";
		strSubId = "";
		strHavedRead = "";
		strContentUrl = "";
	}

	/**
	 * Returns true when a reply was parsed; listnotifys is then the list (possibly empty), and
	 * stays null otherwise.
	 */
	public boolean getNewsNotify(int nType) {
		String strSend = PacketXml();
		String strRev = HttpConnection.GetConnectionPostResult(Const.urlhead1,
				strSend);
		try {
			if (!strRev.equals("")) {
				InputStream isNotify = StringTOInputStream(strRev);

				ParseXml(isNotify);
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
		ArrayList<getNotifyInfo> list = new ArrayList<getNotifyInfo>();
		getNotifyInfo newNotify = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("onenotify".equals(parser.getName())) {
					newNotify = new getNotifyInfo();
				}

				if (newNotify != null) {
					if ("date".equals(parser.getName())) {
						newNotify.strDate = parser.nextText();
					} else if ("title".equals(parser.getName())) {
						newNotify.strTitle = parser.nextText();
					} else if ("notifyid".equals(parser.getName())) {
						newNotify.strSubId = parser.nextText();
					} else if ("readflag".equals(parser.getName())) {
						newNotify.strHavedRead = parser.nextText();
					} else if ("contenturl".equals(parser.getName())) {
						newNotify.strContentUrl = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("onenotify".equals(parser.getName())) {
					list.add(newNotify);
					newNotify = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// Only a reply that parsed to its end replaces the list.
		listnotifys = list;
	}

	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getnotifyinfo");
			// app Id
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");
			// user Id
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

			serializer.endTag(null, "getnotifyinfo");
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
