/*
 * Parses a pushed notice line: the base class splits it into fields and takes the command, then
 * the third field is split again into sender, title and text.
 */
package com.renvora.data2;

/**
 * A notice pushed by the server (receivenotice):
 * receivenotice#&lt;user id&gt;#&lt;sender id&gt;|&lt;URL-encoded title&gt;|&lt;URL-encoded text&gt;#&lt;cache id&gt;.
 */
public class RevNoticeData extends NetDataBase
{
	public String strSendId = "";
	public String strTitle = "";

	public RevNoticeData()
	{

	}

	@Override
	public void ParseRev(String strRev)
	{
		super.ParseRev(strRev);
		// Lines with fewer than four fields leave every field except the command unchanged, and a
		// missing title or text part keeps its earlier value.
		if (strSplits.length >= 4)
		{
			strUserId = strSplits[1];
			String[] sSubSplits = strSplits[2].split(ConstData.DTA_SPLIT);
			strSendId = sSubSplits[0];
			if (sSubSplits.length > 1)
			{
				strTitle = DecodeText(sSubSplits[1]);
			}
			if (sSubSplits.length > 2)
			{
				strContent = DecodeText(sSubSplits[2]);
			}
			strCacheID = strSplits[strSplits.length - 1];
		}
	}
}
