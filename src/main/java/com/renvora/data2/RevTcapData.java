package com.renvora.data2;

/**
 * A status change of a pre-handling application pushed by the server (receivetcap):
 * receivetcap#&lt;user id&gt;#&lt;app_workstep&gt;|&lt;URL-encoded title&gt;#&lt;cache id&gt;.
 */
public class RevTcapData extends NetDataBase
{
	/**
	 * The application's new step and the message title.
	 */
	public static class TcapMsgInfo
	{
		/** "11": the application waits for the user's feedback. */
		public String app_workstep = "";
		public String msg_title = "";
	}

	public TcapMsgInfo tcapMsgInfo = new TcapMsgInfo();

	public RevTcapData()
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
			tcapMsgInfo.app_workstep = sSubSplits[0];
			if (sSubSplits.length > 1)
			{
				tcapMsgInfo.msg_title = DecodeText(sSubSplits[1]);
			}
			strCacheID = strSplits[strSplits.length - 1];
		}
	}
}
