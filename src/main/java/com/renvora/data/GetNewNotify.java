/*
 * Fetches new notifications: getNewsNotify posts a getnewnofity XML request carrying the app ID,
 * Const.strUserID, strGetType and lastnewDate, then parses the reply into listnotifys. The same
 * class serves both as the request and as each parsed entry, whose fields come from the date,
 * title, notifyid and userid tags inside an onenotify element.
 */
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

public class GetNewNotify {

	/**
	 * Sent as newdate; left empty, the request carries an empty element.
	 */
	public String lastnewDate = "";
	/**
	 * Replaced by a new list on each parse, so entries from an earlier call are dropped.
	 */
	public ArrayList<GetNewNotify> listnotifys;
	
	public String strTitle;
	public String strDate;
	public String strUserId;
	public String strSubId;

	public String strGetType = "1";

	public String httphead = "";
	
	/**
	 * An entry whose reply lacks date or userid keeps these defaults, while a missing title or
	 * notifyid stays null.
	 */
	public GetNewNotify(){
		strDate = "";
		strUserId = "0";
		httphead = Const.XML_INTERFACE_URL;
	}

	/**
	 * Returns true once a non-empty reply parses without error; an empty reply or a parse
	 * exception gives false.
	 */
	public boolean getNewsNotify(int nType) {
		String strSend = PacketXml();
		String strRev = "";
		strRev = HttpConnection.GetConnectionPostResult(httphead, strSend);
		try {
			if (!strRev.equals("")) {
				InputStream replyStream = StringTOInputStream(strRev);

				ParseXml(replyStream);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public InputStream StringTOInputStream(String in) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(
				in.getBytes("UTF-8"));
		return is;
	}

	public void ParseXml(InputStream inputStream) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		GetNewNotify newNotify = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				listnotifys = new ArrayList<GetNewNotify>();
				break;
			case XmlPullParser.START_TAG:
				if ("onenotify".equals(parser.getName())) {
					newNotify = new GetNewNotify();
				}

				// Child tags count only inside an onenotify element; outside one, newNotify is
				// null and they are ignored. nextText reads up to the closing tag, so the
				// following next() moves past it.
				if (newNotify != null) {
					if ("date".equals(parser.getName())) {
						newNotify.strDate = parser.nextText();
					} else if ("title".equals(parser.getName())) {
						newNotify.strTitle = parser.nextText();

					} else if ("notifyid".equals(parser.getName())) {
						newNotify.strSubId = parser.nextText();

					} else if ("userid".equals(parser.getName())) {
						newNotify.strUserId = parser.nextText();

					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Example: a reply with two onenotify blocks ends with two entries, in document
				// order.
				if ("onenotify".equals(parser.getName())) {
					listnotifys.add(newNotify);
					newNotify = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getnewnofity");
			// app Id
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");
			// user Id
			serializer.startTag(null, "userid");
			// The request carries the global user ID, not this instance's strUserId.
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");
			
			serializer.startTag(null, "gettype");
			serializer.text(strGetType);
			serializer.endTag(null, "gettype");
			
			serializer.startTag(null, "newdate");
			serializer.text(lastnewDate);
			serializer.endTag(null, "newdate");

			serializer.endTag(null, "getnewnofity");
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
