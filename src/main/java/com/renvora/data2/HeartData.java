package com.renvora.data2;

import com.renvora.data.Const;

/**
 * The heartbeat the client sends every few minutes (heartbeat), and the server's answer to it.
 */
public class HeartData extends NetDataBase
{

	public HeartData()
	{
		strCommand = ConstData.HEARTCOMMAND;
	}

	@Override
	public String PacketData()
	{
		strUserId = Const.strUserID;
		strCommand = ConstData.HEARTCOMMAND;
		return super.PacketData();
	}
}
