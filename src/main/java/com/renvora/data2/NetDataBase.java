package com.renvora.data2;

import java.net.URLDecoder;

/**
 * Base of the push socket messages: a line of fields separated by ConstData.CMD_SPLIT ("#"),
 * the command first.
 */
public class NetDataBase
{
	public String strCommand = "";
	public String strUserId = "";
	public String strContent = "";
	public String strCacheID = "";
	public String[] strSplits = null;

	public NetDataBase()
	{

	}

	/**
	 * Splits a received line into strSplits and takes the command from the first field.
	 */
	public void ParseRev(String strRev)
	{
		strSplits = strRev.split(ConstData.CMD_SPLIT);
		if (strSplits.length > 0)
		{
			strCommand = strSplits[0];
		}
	}

	/**
	 * The packet to send: command and user id, each followed by the separator.
	 */
	public String PacketData()
	{
		return strCommand + ConstData.CMD_SPLIT + strUserId + ConstData.CMD_SPLIT;
	}

	/**
	 * Decodes a URL-encoded (UTF-8) text field; text fields are sent encoded so that they never
	 * hold a separator or a line end.
	 */
	protected static String DecodeText(String strText)
	{
		try
		{
			return URLDecoder.decode(strText, "UTF-8");
		} catch (Exception e)
		{
			return strText;
		}
	}
}
