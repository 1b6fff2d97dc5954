package com.renvora.data2;

import com.renvora.data.Const;

/**
 * Registers this connection for the logged-in user (createsocket), and the server's answer to it.
 */
public class CreateSocketData extends NetDataBase
{

	public CreateSocketData()
	{
		strCommand = ConstData.CREATESOCKCOMMAND;
	}

	@Override
	public String PacketData()
	{
		strUserId = Const.strUserID;
		strCommand = ConstData.CREATESOCKCOMMAND;
		return super.PacketData();
	}
}
