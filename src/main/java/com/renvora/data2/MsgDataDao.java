package com.renvora.data2;

import com.renvora.data.Const;

/**
 * One chat message of the online questions and its storage in the local messages table.
 */
public class MsgDataDao
{
	/** "1": received from the tax officer; "0": sent by the user. */
	public String strMsgFromTo = "0";
	public String strmsgContent = "";
	/** The tax officer's id (sender of a received message, receiver of a sent one). */
	public String strShuigId = "";
	/** Date and time text of the message. */
	public String ct = "";

	/**
	 * Inserts the message into table messages. For a received message fromid is the officer and
	 * toid the user; for a sent one the other way round.
	 */
	public boolean InsertMsg(MsgDataDao msg)
	{
		boolean bRet = false;
		String strSql = "insert into messages(fromid,toid,content,ct,status,direct) values(?,?,?,?,?,?)";
		try
		{
			String strFrom;
			String strTo;
			if ("1".equals(msg.strMsgFromTo))
			{
				strFrom = msg.strShuigId;
				strTo = Const.strUserID;
			} else
			{
				strFrom = Const.strUserID;
				strTo = msg.strShuigId;
			}
			Object params[] = { strFrom, strTo, msg.strmsgContent, msg.ct, 0,
					msg.strMsgFromTo };

			BaseDao.gWSqliteDB.execSQL(strSql, params);

			bRet = true;
		} catch (Exception e)
		{

		}
		return bRet;
	}
}
