/*
 * Sends a commitcuiban request as XML and reads back a single result flag. runCuiBan serializes
 * the title, date and content fields together with the app and user IDs, posts them to the address
 * captured at construction, and parses the reply into a fresh CuiBanData held in cuibandata.
 * Callers set strtile, strDate and strContent before the call and read cuibandata.strRetFlag after
 * it returns true.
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

public class CuiBanData {

	/**
	 * Stays empty on the instance that sent the request; the reply flag is stored on the
	 * cuibandata object instead.
	 */
	public String strRetFlag = "";

	public String httphead = "";
	public String strDate;
	public String strContent;
	public String strtile;

	public CuiBanData() {
		// The URL is copied here, so a later Const.initUrls does not change an existing instance.
		httphead = Const.XML_INTERFACE_URL;
	}

	public CuiBanData cuibandata;

	/**
	 * Returns false when the reply is empty or parsing throws; true only means that a reply was
	 * parsed, not that its flag is "true".
	 */
	public boolean runCuiBan() {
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

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser's first event is START_DOCUMENT, so a target exists even if result
				// comes before any response tag; each response tag replaces it, so only the result
				// after the last one is kept.
				cuibandata = new CuiBanData();
				break;
			case XmlPullParser.START_TAG:
				if ("response".equals(parser.getName())) {
					cuibandata = new CuiBanData();
				}
				if ("result".equals(parser.getName())) {
					cuibandata.strRetFlag = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * strRet is assigned only after endDocument, so any serializer error yields an empty string.
	 */
	private String PacketXml() {
		String strRet = "";

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "commitcuiban");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");
			serializer.startTag(null, "title");
			serializer.text(strtile);
			serializer.endTag(null, "title");

			serializer.startTag(null, "banlidate");
			serializer.text(strDate);
			serializer.endTag(null, "banlidate");

			serializer.startTag(null, "content");
			serializer.text(strContent);
			serializer.endTag(null, "content");

			serializer.endTag(null, "commitcuiban");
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
