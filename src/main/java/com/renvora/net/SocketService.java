/*
 * Keeps one TCP connection to Const.SERVER_ADDR and Const.SERVER_PORT, sends '#'-separated text
 * packets over it and turns the server's lines into app-local broadcasts. onCreate and each login
 * broadcast call InitConnect, which closes the old socket, opens a new one, sends a
 * CreateSocketData packet and starts a reader thread if none is running. A timer sends a heartbeat
 * every four minutes and reconnects when no line comes back within 15 seconds. Outgoing packets
 * arrive as broadcasts with a "sendmsg" extra and pass through SendDataToServer, which reconnects
 * when a write fails. The reader hands each line to FirstParseData, which dispatches on the first
 * field.
 */
package com.renvora.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.renvora.data.Const;
import com.renvora.data2.CreateSocketData;
import com.renvora.data2.DzDangNotice;
import com.renvora.data2.HeartData;
import com.renvora.data2.MsgDataDao;
import com.renvora.data2.RevMessageData;
import com.renvora.data2.RevNoticeData;
import com.renvora.data2.RevTcapData;
import com.renvora.data2.SendMessageData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SocketService extends Service {

	public static String LogTag = "SocketService";

	/**
	 * lockerdata serialises writes, locker wraps each heartbeat send, lockerinit serialises
	 * reconnects, and locksendtimer guards mySendTimer.
	 */
	public static Object lockerdata = new Object();
	public static Object locker = new Object();
	public static Object lockerinit = new Object();
	public static Object locksendtimer = new Object();
	public static String split = "#";
	public static long LastSendDataTime = 0;

	public static boolean heartbeatsuccess = false;
	public boolean bIsConnect = false;

	/**
	 * Static, so every instance of the class shares the socket and writer, while the reader field
	 * belongs to each instance.
	 */
	private static Socket m_HeartBeatSocket;
	private BufferedReader m_heartBeatbuffRead;
	private static PrintWriter m_heartBeatPrintWriter;
	private MyBinder m_myBinder = new MyBinder();// 绑定类对象

	private Socket m_DataSocket;
	private BufferedReader m_DatabuffRead;
	private PrintWriter m_DataPrintWriter;

	private LoginReceiver loginReceiver;
	private RevSendMessage SendMsgReceiver;

	private Object revTCapData;

	private boolean bBeatResponse = false;
	private boolean locking = false;

	/**
	 * Non-null while a reader thread runs; InitConnect starts a new one only when this is null,
	 * and the thread clears it when it exits.
	 */
	private HeartBeatRevThread beatRevThread = null;

	private Timer myTimer;
	private Timer mySendTimer = null;

	@Override
	public void onCreate() {

		RegisterRev();

		InitConnect();
		CreateHeartBeat();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public class MyBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return m_myBinder;
	}

	public void onDestroy() {
		UnRegisterRev();
		// the heartbeat, the send timer and the connection (whose reader then ends) go with the service
		myTimer.cancel();
		synchronized (SocketService.locksendtimer) {
			if (mySendTimer != null)
				mySendTimer.cancel();
		}
		CloseAll();
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private void RegisterRev() {
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.guoshui.loginsuccess");
		registerAppReceiver(loginReceiver, filter);

		SendMsgReceiver = new RevSendMessage();
		IntentFilter sendFilter = new IntentFilter();
		sendFilter.addAction("com.guoshui.sendmessage");
		registerAppReceiver(SendMsgReceiver, sendFilter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void UnRegisterRev() {
		unregisterReceiver(loginReceiver);
		unregisterReceiver(SendMsgReceiver);
	}

	public class LoginReceiver extends BroadcastReceiver {
		/**
		 * A login forces a fresh connection; CreateHeartBeat keeps the existing schedule if the
		 * timer already exists.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			InitConnect();
			CreateHeartBeat();
		}
	}

	// ******************************************//
	// 发送端
	// ******************************************//
	public class RevSendMessage extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String strSend = intent.getStringExtra("sendmsg");
			// A failed write has already triggered a reconnect, so one retry goes over the new
			// connection; the retry's result is not checked and no send timer is started.
			boolean bRet = SendDataToServer(strSend);
			if (bRet == false) {
				SendDataToServer(strSend);
			} else {

				// A successful send restarts a 10-second timer; a sendmessage reply in
				// FirstParseData cancels it, and otherwise the timer reconnects.
				if (SocketService.this.mySendTimer != null) {
					synchronized (SocketService.locksendtimer) {
						mySendTimer.cancel();
						mySendTimer = null;
					}
				}
				// 创建发送定时器，10秒
				try {

					mySendTimer = new Timer();
					mySendTimer.schedule(new TimerTask() {
						@Override
						public void run() {

							// No reply came within 10 seconds, so the connection is reopened and
							// the timer cleared so the next send can create one.
							InitConnect();

							synchronized (SocketService.locksendtimer) {
								mySendTimer.cancel();
								mySendTimer = null;
								return;
							}

						}
					}, 10000);
				} catch (Exception e) {

				}
			}
		}
	}

	public boolean SendDataToServer(String strSend) {
		boolean bRet = false;

		// A user ID of "0" blocks every send, including heartbeats and receipts, and returns false
		// without reconnecting.
		if (Const.strUserID.equals("0"))
			return false;
		synchronized (lockerdata) {

			try {
				// A null writer means there is no live connection: reconnect and report false so
				// the caller can retry.
				if (m_heartBeatPrintWriter != null) {
					Date nowdate = new Date();
					LastSendDataTime = nowdate.getTime();
					m_heartBeatPrintWriter.write(strSend);
					m_heartBeatPrintWriter.flush();
					// PrintWriter keeps a write error to itself: a broken connection is made again, as a missing one is
					bRet = !m_heartBeatPrintWriter.checkError();
					if (bRet == false)
						InitConnect();
				} else {
					InitConnect();
					bRet = false;
				}
			} catch (Exception e) {

			}
			return bRet;
		}
	}

	// 心跳
	public void CreateHeartBeat() {
		if (myTimer == null) {
			myTimer = new Timer();
			// The first run comes after 5 seconds and then every 240 seconds; each run holds the
			// timer thread for the 15-second wait.
			myTimer.schedule(new TimerTask() {
				public void run() {
					try {
						synchronized (locker) {
							// the connection is alive only if a line comes in after this heartbeat
							bBeatResponse = false;
							HeartData heartData = new HeartData();
							String senddata = heartData.PacketData();
							SendDataToServer(senddata);

						}
						// Any non-empty line received during the wait counts as the reply, not
						// only a heartbeat answer.
						Thread.sleep(15000);
						if (bBeatResponse == false) {
							InitConnect();
						} else {
							bIsConnect = true;
						}
					} catch (Exception e) {
						InitConnect();
					}
				}
			}, 5000, 240000);
		}

	}

	// 开启资源
	public boolean InitConnect() {

		// Held across close and connect so that timers, receivers and sends reconnect one at a
		// time.
		synchronized (lockerinit) {
			boolean bRet = true;
			// Closing the old socket ends the running reader's readLine, so that thread exits.
			CloseAll();
			try {
				m_HeartBeatSocket = new Socket(Const.SERVER_ADDR, Const.SERVER_PORT);
				m_HeartBeatSocket.setKeepAlive(true);
				m_heartBeatbuffRead = new BufferedReader(new InputStreamReader(
						m_HeartBeatSocket.getInputStream()));
				m_heartBeatPrintWriter = new PrintWriter(
						m_HeartBeatSocket.getOutputStream());
				CreateSocketData creatData = new CreateSocketData();
				String senddata = creatData.PacketData();
				m_heartBeatPrintWriter.write(senddata);
				m_heartBeatPrintWriter.flush();
				// A reader that is still alive keeps going, because it reads the field again on
				// each loop and so picks up the new socket.
				if (beatRevThread == null) {
					beatRevThread = new HeartBeatRevThread();
					beatRevThread.start();
				}
			} catch (UnknownHostException e) {
				// On failure the writer stays null, so the next send calls InitConnect again.
				bRet = false;
			} catch (Exception e) {
				bRet = false;
			}
			return bRet;
		}
	}

	// 关闭socket
	public void CloseAll() {
		try {
			if (m_HeartBeatSocket != null) {
				m_HeartBeatSocket.shutdownInput();
				m_HeartBeatSocket.shutdownOutput();
				m_HeartBeatSocket.close();

				m_heartBeatbuffRead = null;
				m_heartBeatPrintWriter = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The 200 ms pause happens even when there was no socket to close.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接受线程类
	 */
	private class HeartBeatRevThread extends Thread {
		public void run() {
			try {
				while (true) {
					String strRev = m_heartBeatbuffRead.readLine();
					// null: the server closed the connection; end as on a read error so that the heartbeat reconnects
					if (strRev == null)
						throw new IOException("connection closed");

					if (strRev != null) {
						// An empty line resets the flag, so it does not count as a heartbeat
						// reply.
						if (strRev.length() > 0) {
							bBeatResponse = true;
							FirstParseData(strRev);
						} else {
							bBeatResponse = false;
						}
					}

				}
			} catch (Exception e) {
				bBeatResponse = false;
				beatRevThread = null;// 重置
			}
		}

	}

	// ******************************************************************************************//
	// 数据解析
	// ******************************************************************************************//
	public String FirstParseData(String strRev) {
		String strCommand = "";
		// Fields are '#'-separated and a line needs at least two; "heartbeat#x" gives the command
		// "heartbeat", while "heartbeat" alone gives "" and is ignored.
		String[] strSplitArr = strRev.split(split);
		if (strSplitArr == null)
			return strCommand;

		if (strSplitArr.length < 2)
			return strCommand;

		strCommand = strSplitArr[0];
		// createsocket and heartbeat replies are only parsed; nothing is broadcast for them.
		if (strCommand.equals("createsocket")) {
			CreateSocketData createSocketData = new CreateSocketData();
			createSocketData.ParseRev(strRev);

		} else if (strCommand.equals("heartbeat")) {
			HeartData heartData = new HeartData();
			heartData.ParseRev(strRev);
		}
		// Any command containing "sendmessage" answers a send: the pending reconnect timer is
		// cancelled and the status is broadcast, with the error text added when the flag is not
		// "OK".
		if (strCommand.indexOf("sendmessage") >= 0) {
			if (mySendTimer != null) {
				mySendTimer.cancel();
				mySendTimer = null;
			}
			SendMessageData sendMsgData = new SendMessageData();
			sendMsgData.ParseRev(strRev);

			Intent m_intent = new Intent("cwdt_message_refresh_data");
			m_intent.putExtra("type", "msgret");
			m_intent.putExtra("msgstatus", sendMsgData.strResponseFlag);
			if (!sendMsgData.strResponseFlag.equals("OK")) {
				m_intent.putExtra("content", sendMsgData.strErrInfo);
			}
			m_intent.setPackage(getPackageName());
			sendBroadcast(m_intent);

		} else if (strCommand.equals("receivemsg")) {
			RevMessageData revMsgData = new RevMessageData();
			revMsgData.ParseRev(strRev);
			// Each message, notice, tcap and doc-notify command is acknowledged with its cache ID
			// before it is forwarded.
			sendReceiveOK(revMsgData.strCacheID);
			Intent m_intent = new Intent("cwdt_message_refresh_data");
			m_intent.putExtra("type", "revmsg");
			m_intent.putExtra("content", revMsgData.strContent);

			// Received messages are also stored locally with direction "1" and the current date
			// string.
			MsgDataDao msgDao = new MsgDataDao();
			msgDao.strMsgFromTo = "1";
			msgDao.strmsgContent = revMsgData.strContent;
			msgDao.strShuigId = revMsgData.strSendId;
			msgDao.ct = Tools.getCurrDateStr();
			msgDao.InsertMsg(msgDao);

			m_intent.setPackage(getPackageName());
			sendBroadcast(m_intent);
		} else if (strCommand.equals("receivenotice")) {
			RevNoticeData revNoticeData = new RevNoticeData();
			revNoticeData.ParseRev(strRev);
			sendReceiveOK(revNoticeData.strCacheID);
			Intent m_intent = new Intent("cwdt_message_refresh_data");
			m_intent.putExtra("type", "notice");
			m_intent.putExtra("sendid", revNoticeData.strSendId);
			m_intent.putExtra("title", revNoticeData.strTitle);
			m_intent.putExtra("content", revNoticeData.strContent);
			m_intent.setPackage(getPackageName());
			sendBroadcast(m_intent);

		} else if (strCommand.equals("receivetcap")) {
			RevTcapData revTCapData = new RevTcapData();
			revTCapData.ParseRev(strRev);
			sendReceiveOK(revTCapData.strCacheID);
			Intent m_intent = new Intent("cwdt_message_refresh_data");
			if (revTCapData.tcapMsgInfo.app_workstep.equals("11")) {
				m_intent.putExtra("type", "yubanlifankuai");
			} else {
				m_intent.putExtra("type", "yubanlinotify");
			}

			m_intent.putExtra("title", revTCapData.tcapMsgInfo.msg_title);
			m_intent.setPackage(getPackageName());
			sendBroadcast(m_intent);
		} else if (strCommand.equals("receivedocnotify")) {
			// 收到党组的通知消息

			DzDangNotice revDzDangnotice = new DzDangNotice();
			revDzDangnotice.ParseRev(strRev);
			sendReceiveOK(revDzDangnotice.strCacheID);
			// 将通知转发到前台
			Intent m_intent = new Intent("cwdt_message_refresh_data");
			m_intent.putExtra("type", "dzdangnotice");
			m_intent.putExtra("title", revDzDangnotice.strContent);
			m_intent.setPackage(getPackageName());
			sendBroadcast(m_intent);
		}

		return strCommand;
	}

	private Boolean sendReceiveOK(String cacheID) {
		Boolean bRet = false;
		try {
			// Cache ID 42 gives "receiveok#42"; it goes through SendDataToServer like any packet,
			// so a user ID of "0" drops it.
			bRet = SendDataToServer("receiveok" + split
					+ cacheID);

		} catch (Exception e) {
			Log.e(LogTag, e.getMessage());
		}
		return bRet;
	}

}
