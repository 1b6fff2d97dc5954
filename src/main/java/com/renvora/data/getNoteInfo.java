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
 * Fetches the notes of one message class (strMsgClass, e.g. "cbszn" guides or "czcfg" rules) as
 * XML from Const.urlhead1. Each item of arrList is a getNoteInfo with a title and a page url.
 */
public class getNoteInfo {

	public String strMsgClass = "";

	public ArrayList<getNoteInfo> arrList;

	public String strTitle = "";
	public String strUrl = "";

	public getNoteInfo() {
	}

	/**
	 * Returns true when a reply was parsed; arrList then holds its items (possibly none).
	 */
	public boolean runNoteInfo() {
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
		ArrayList<getNoteInfo> list = new ArrayList<getNoteInfo>();
		getNoteInfo note = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("onenote".equals(parser.getName())) {
					note = new getNoteInfo();
				}

				if (note != null) {
					if ("title".equals(parser.getName())) {
						note.strTitle = parser.nextText();
					} else if ("url".equals(parser.getName())) {
						note.strUrl = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("onenote".equals(parser.getName())) {
					list.add(note);
					note = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		arrList = list;
	}

	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getnoteinfo");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "msgclass");
			serializer.text(strMsgClass == null ? "" : strMsgClass);
			serializer.endTag(null, "msgclass");

			serializer.endTag(null, "getnoteinfo");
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
