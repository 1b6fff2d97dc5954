package com.renvora.data2;

/**
 * A chat message pushed by the server (receivemsg):
 * receivemsg#&lt;user id&gt;#&lt;sender id&gt;|&lt;URL-encoded text&gt;#&lt;cache id&gt;.
 */
public class RevMessageData extends NetDataBase
{
	/** The tax officer who sent the message. */
	public String strSendId = "";

	public RevMessageData()
	{

	}

	@Override
	public void ParseRev(String strRev)
	{
		super.ParseRev(strRev);
		if (strSplits.length >= 4)
		{
			strUserId = strSplits[1];
			String[] sSubSplits = strSplits[2].split(ConstData.DTA_SPLIT);
			strSendId = sSubSplits[0];
			if (sSubSplits.length > 1)
			{
				strContent = DecodeText(sSubSplits[1]);
			}
			strCacheID = strSplits[strSplits.length - 1];
		}
	}
}
