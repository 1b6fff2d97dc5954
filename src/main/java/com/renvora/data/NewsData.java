package com.renvora.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

/**
 * One tax news item (title, date, id, image address and the downloaded picture), and the request
 * that fetches the news list (strNewsType "1") or the image news (strNewsType "2") as XML from
 * Const.XML_INTERFACE_URL into listnews.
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
		// The news list passes its date in strGetDate, the image news in strDate.
		String strNewDate = strGetDate;
		if (strNewDate == null || strNewDate.equals("")) {
			strNewDate = strDate;
		}
		XmlPost reply = XmlPost.post("getnewslist", "appid", Const.strAppId,
				"userid", Const.strUserID, "newstype", strNewsType, "gettype",
				strGetType, "newdate", strNewDate == null ? "" : strNewDate);
		if (!reply.readItems("onenews", "date", "title", "newsid", "imageurl")) {
			return false;
		}
		ArrayList<NewsData> list = new ArrayList<NewsData>();
		for (Map<String, String> item : reply.items) {
			NewsData news = new NewsData();
			news.strDate = item.get("date");
			news.strTitle = item.get("title");
			news.strNewsId = item.get("newsid");
			news.strImageUrl = item.get("imageurl");
			list.add(news);
		}
		listnews = list;
		return true;
	}
}
