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
 * Sends a complaint (投诉举报) to the server as XML: real-name or anonymous, contact phone and
 * content. The answer is kept in toushudata; strRetFlag "1" means it was accepted.
 */
public class TouShuData {

	public String strRetFlag = "";
	public String strUserId = "";
	public String strType = "";// shiming 实名 / niming 匿名
	public String strPhone = "";
	public String strContent = "";

	public TouShuData toushudata;

	/**
	 * Returns true when a reply was parsed. toushudata is always set; on failure its strRetFlag
	 * stays "".
	 */
	public boolean runTouShu() {
		toushudata = new TouShuData();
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
					toushudata.strRetFlag = parser.nextText();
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
			serializer.startTag(null, "committoushu");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(strUserId);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "type");
			serializer.text(strType);
			serializer.endTag(null, "type");

			serializer.startTag(null, "phone");
			serializer.text(strPhone);
			serializer.endTag(null, "phone");

			serializer.startTag(null, "content");
			serializer.text(strContent);
			serializer.endTag(null, "content");

			serializer.endTag(null, "committoushu");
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
