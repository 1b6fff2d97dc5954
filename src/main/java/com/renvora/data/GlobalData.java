package com.renvora.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * App-wide state: values kept across runs in the app's SharedPreferences (user id, phone, area,
 * last notice date...) and the news lists that the news screen has downloaded in this run.
 */
public class GlobalData {
	private static final String SHARED_NAME = "guoshuidata";

	// 已下载的新闻列表，只追加
	public static ArrayList<NewsData> listNewsDisplay = new ArrayList<NewsData>();
	// 已下载的图片新闻列表，每次加载前清空
	public static ArrayList<NewsData> listImgNewsDisplay = new ArrayList<NewsData>();

	/**
	 * Returns the stored String for key, or "" when nothing is stored under it.
	 */
	public static Object getSharedData(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * Stores value under key. A null value removes the key, so it then reads back as "".
	 */
	public static void SetSharedData(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}
}
