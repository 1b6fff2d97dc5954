package com.renvora.data2;

import com.renvora.data.Const;

import java.net.URLEncoder;

/**
 * A chat message the user sends to the tax officer (sendmessage), and the server's answer that
 * says whether it was delivered.
 */
public class SendMessageData extends NetDataBase
{
	/** "OK" when the server delivered the message. */
	public String strResponseFlag = "";
	public String strErrInfo = "";

	public SendMessageData()
	{
		strCommand = ConstData.SENDMSGCOMMAND;
	}

	/**
	 * Answer: sendmessage#&lt;flag&gt;[#&lt;URL-encoded error text&gt;].
	 */
	@Override
	public void ParseRev(String strRev)
	{
		super.ParseRev(strRev);
		if (strSplits.length > 1)
		{
			strResponseFlag = strSplits[1];
		}
		if (strSplits.length > 2)
		{
			strErrInfo = DecodeText(strSplits[2]);
		}
	}

	/**
	 * Packet: sendmessage#&lt;user id&gt;#&lt;URL-encoded strContent&gt;#.
	 */
	@Override
	public String PacketData()
	{
		strUserId = Const.strUserID;
		strCommand = ConstData.SENDMSGCOMMAND;
		String strRet = super.PacketData();
		String strText = strContent;
		try
		{
			strText = URLEncoder.encode(strContent, "UTF-8");
		} catch (Exception e)
		{

		}
		strRet += strText + ConstData.CMD_SPLIT;
		return strRet;
	}
}
