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
 * Fetches the list of areas as XML from Const.urlhead1. Each item of areaslist is a getAreasList
 * holding the area's name.
 */
public class getAreasList {

	public String strGetType = "1";

	public ArrayList<getAreasList> areaslist;

	public String strAreaName = "";

	public getAreasList() {
	}

	/**
	 * Returns true when a reply was parsed; areaslist then holds its items.
	 */
	public boolean getAreas() {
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
		ArrayList<getAreasList> list = new ArrayList<getAreasList>();
		getAreasList area = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("onearea".equals(parser.getName())) {
					area = new getAreasList();
				}

				if (area != null) {
					if ("areaname".equals(parser.getName())) {
						area.strAreaName = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("onearea".equals(parser.getName())) {
					list.add(area);
					area = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		areaslist = list;
	}

	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getareaslist");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "gettype");
			serializer.text(strGetType);
			serializer.endTag(null, "gettype");

			serializer.endTag(null, "getareaslist");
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
