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
 * Sends the user's suggestion text (strContent) to the server as XML and keeps the answer in
 * writeadvicedata; strRetFlag "1" means it was accepted.
 */
public class WriteAdviceData {

	public String strRetFlag = "";
	public String strContent = "";

	public WriteAdviceData writeadvicedata;

	/**
	 * Returns true when a reply was parsed. writeadvicedata is always set; on failure its
	 * strRetFlag stays "".
	 */
	public boolean runSendTouShu() {
		writeadvicedata = new WriteAdviceData();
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

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(parser.getName())) {
					writeadvicedata.strRetFlag = parser.nextText();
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
			serializer.startTag(null, "writeadvice");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "content");
			serializer.text(strContent);
			serializer.endTag(null, "content");

			serializer.endTag(null, "writeadvice");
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
