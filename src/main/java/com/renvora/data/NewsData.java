package com.renvora.data;

import android.graphics.Bitmap;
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
 * One tax news item (title, date, id, image address and the downloaded picture), and the request
 * that fetches the news list (strNewsType "1") or the image news (strNewsType "2") as XML from
 * Const.urlhead1 into listnews.
 */
public class NewsData {

	// 请求参数
	public String strNewsType = "1";
	public String strGetType = "1";
	public String strGetDate = "";

	// 新闻条目
	public String strDate = "";
	public String strTitle = "";
	public String strNewsId = "";
	public String strImageUrl = "";
	public Bitmap bitmap;

	public ArrayList<NewsData> listnews = new ArrayList<NewsData>();

	public NewsData() {
	}

	/**
	 * Returns true when a reply was parsed; listnews then holds its items. It stays an empty list
	 * on failure.
	 */
	public boolean getNewsList(int nType) {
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
		ArrayList<NewsData> list = new ArrayList<NewsData>();
		NewsData news = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("onenews".equals(parser.getName())) {
					news = new NewsData();
				}

				if (news != null) {
					if ("date".equals(parser.getName())) {
						news.strDate = parser.nextText();
					} else if ("title".equals(parser.getName())) {
						news.strTitle = parser.nextText();
					} else if ("newsid".equals(parser.getName())) {
						news.strNewsId = parser.nextText();
					} else if ("imageurl".equals(parser.getName())) {
						news.strImageUrl = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("onenews".equals(parser.getName())) {
					list.add(news);
					news = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		listnews = list;
	}

	private String PacketXml() {
		String strRet = "";
		// The news list passes its date in strGetDate, the image news in strDate.
		String strNewDate = strGetDate;
		if (strNewDate == null || strNewDate.equals("")) {
			strNewDate = strDate;
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "getnewslist");
			serializer.startTag(null, "appid");
			serializer.text(Const.strAppId);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "userid");
			serializer.text(Const.strUserID);
			serializer.endTag(null, "userid");

			serializer.startTag(null, "newstype");
			serializer.text(strNewsType);
			serializer.endTag(null, "newstype");

			serializer.startTag(null, "gettype");
			serializer.text(strGetType);
			serializer.endTag(null, "gettype");

			serializer.startTag(null, "newdate");
			serializer.text(strNewDate == null ? "" : strNewDate);
			serializer.endTag(null, "newdate");

			serializer.endTag(null, "getnewslist");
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
