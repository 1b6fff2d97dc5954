/*
 * Adds the DZDANGCOMMAND message to the NetDataBase text protocol. PacketData appends strSendId to
 * the base packet. ParseRev takes the cache id and a URL-decoded text out of a reply that the base
 * split into four parts.
 */
package com.renvora.data2;

import com.renvora.data.Const;

import java.net.URLDecoder;

/**
 * 电子档案通知
 */
public class DzDangNotice extends NetDataBase
{

	public String strSendId = "";

	public DzDangNotice()
	{

	}

	@Override
	public void ParseRev(String strRev)
	{

		super.ParseRev(strRev);
		if (strSplits != null && strSplits.length == 4)
		{

			strContent = strSplits[2];
			strCacheID = strSplits[3];
			String[] sSubSplits = strContent.split(ConstData.DTA_SPLIT);
			// Only the fourth pipe-separated sub-field is kept, URL-decoded; for content
			// p|q|r|a%20b the result is "a b". Content must have at least four sub-fields for
			// index 3 to exist.
			strContent = URLDecoder.decode(sSubSplits[3]);
		}

	}

	@Override
	public String PacketData()
	{
		strUserId = Const.strUserID;
		strCommand = ConstData.DZDANGCOMMAND;
		String strRet = super.PacketData();

		strRet += strSendId + ConstData.CMD_SPLIT;
		return strRet;

	}
}
