/*
 * Command names and separators for the text messages built and parsed by NetDataBase subclasses
 * such as DzDangNotice.
 */
package com.renvora.data2;

public class ConstData
{

	// 心跳
	public static final String HEARTCOMMAND = "heartbeat";

	public static final String CREATESOCKCOMMAND = "createsocket";

	public static final String RECEIVEMSGCOMMAND = "receivemsg";

	public static final String SENDMSGCOMMAND = "sendmessage";

	public static final String DZDANGCOMMAND = "receivedocnotify";

	public static final String SENDNOTICECOMMAND = "sendnotice";

	public static final String REVNOTICECOMMAND = "receivenotice";
	public static final String REVTCAPCOMMAND = "receivetcap";
	public static final String WEBSENDNOTICECOMMAND = "websendnotice";

	/**
	 * Used as a literal terminator after each appended field.
	 */
	public static final String CMD_SPLIT = "#";

	/**
	 * The pipe is escaped because this value is passed to String.split, which takes a regular
	 * expression. An unescaped pipe would split between every character.
	 */
	public static final String DTA_SPLIT = "\\|";
}
