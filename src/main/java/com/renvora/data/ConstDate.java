package com.renvora.data;

/**
 * Dates of the newest notice, image news and news item seen so far. They are sent back to the
 * server so that later requests ask only for newer entries; "" means nothing is known yet.
 */
public class ConstDate {
	// 最新通知的日期
	public static String strNotifyDate = "";
	// 最新图片新闻的日期
	public static String strImageDate = "";
	// 最新新闻的日期
	public static String strNewsDate = "";
}
