/*
 * Loads this user's history from the SQLite messages table into arrMsgs and registers a receiver
 * for SocketService's broadcasts. Sending appends a ChatItem to arrMsgs and arrPending, broadcasts
 * the packed message and arms a timeout. Each msgret answer settles the oldest pending item, and
 * the timeout marks an item failed if no answer took it first. MsgAdapter draws arrMsgs with a
 * received and a sent row layout. Clicks, handler posts and receiver calls all run on the main
 * thread, so the lists are not locked.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.data2.BaseDao;
import com.renvora.data2.MsgDataDao;
import com.renvora.data2.SendMessageData;
import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

/**
 * 在线问答: chat with the user's tax officer over the push socket. Shows the history of the
 * messages table, sends a question as a "com.guoshui.sendmessage" broadcast for SocketService,
 * marks it sent or failed from SocketService's "msgret" answer, and shows the officer's answers
 * ("revmsg") as they arrive. notifyService looks for this class by name to know whether it is on top.
 */
public class JsMsgActivity extends Activity {
	/**
	 * Send status of a ChatItem; history rows and received replies are always STATUS_SENT.
	 */
	private static final int STATUS_SENDING = 0;
	private static final int STATUS_SENT = 1;
	private static final int STATUS_FAILED = 2;
	// SocketService gives up on an answer after 10 s and reconnects; the message is then lost.
	private static final long SEND_TIMEOUT = 15000;

	private ListView myListView;
	private EditText etContent;
	private Button butSend;
	private MsgAdapter myAdapter;
	private Handler myHandler = new Handler();
	private RefreshReceiver refreshRev;

	/**
	 * Backs MsgAdapter; each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ChatItem> arrMsgs = new ArrayList<ChatItem>();
	// 已发出、等待服务器应答的消息，应答按发送顺序到达
	private ArrayList<ChatItem> arrPending = new ArrayList<ChatItem>();
	private String strShuigId = "";// 专管员

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagelist);

		String strTitle = getIntent().getStringExtra("title");
		if (strTitle == null)
			strTitle = "在线问答";
		((TextView) findViewById(R.id.apptitle)).setText(strTitle);

		strShuigId = (String) GlobalData.getSharedData(this, "zhanguanyuan_id");
		// An empty stored officer id falls back to the default in Const.
		if (strShuigId.equals(""))
			strShuigId = Const.strZhuanGuanYuanId;

		myListView = (ListView) findViewById(R.id.messagelist);
		etContent = (EditText) findViewById(R.id.etmsg_content);
		butSend = (Button) findViewById(R.id.btn_send);

		// 从通知进入时，数据库可能还没有打开
		BaseDao.getDataBase(this);
		// Runs before the adapter is created, so its first getCount already sees the history.
		LoadHistory();

		myAdapter = new MsgAdapter(this);
		myListView.setAdapter(myAdapter);
		myListView.setSelection(arrMsgs.size() - 1);

		butSend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SendMsg();
			}
		});

		RegisterRev();
	}

	@Override
	protected void onDestroy() {
		// Drops pending timeouts so none touches the adapter after destroy; the unregister pairs
		// with RegisterRev in onCreate.
		myHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(refreshRev);
		super.onDestroy();
	}

	// 本用户的历史消息
	private void LoadHistory() {
		// direct=1 rows are replies to this user (toid); other rows are this user's own (fromid).
		// Ordering by id gives insertion order.
		String strSql = "select content,ct,direct from messages where (direct=1 and toid=?) or (direct<>1 and fromid=?) order by id";
		try {
			Cursor cur = BaseDao.gRSqliteDB.rawQuery(strSql, new String[] { Const.strUserID, Const.strUserID });
			while (cur.moveToNext()) {
				MsgDataDao msg = new MsgDataDao();
				msg.strmsgContent = cur.getString(0);
				msg.ct = cur.getString(1);
				// The direct column goes into strMsgFromTo, so isReceived sorts history rows the
				// same way as live ones.
				msg.strMsgFromTo = cur.getString(2);
				arrMsgs.add(new ChatItem(msg, STATUS_SENT));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SendMsg() {
		String strContent = etContent.getText().toString().trim();
		if (strContent.equals("")) {
			Toast.makeText(this, "请输入您要咨询的问题", Toast.LENGTH_LONG).show();
			return;
		}
		// SocketService sends nothing for a guest
		if (Const.strUserID.equals("0")) {
			Toast.makeText(this, "本功能需要您登录后使用", Toast.LENGTH_LONG).show();
			return;
		}

		MsgDataDao msg = new MsgDataDao();
		// "0" marks an outgoing message; isReceived and the row layout depend on it.
		msg.strMsgFromTo = "0";
		msg.strmsgContent = strContent;
		msg.strShuigId = strShuigId;
		msg.ct = Tools.getCurrDateStr();
		final ChatItem item = new ChatItem(msg, STATUS_SENDING);
		arrMsgs.add(item);
		// Queued before the broadcast, so an answer can never arrive before its item is pending.
		arrPending.add(item);
		myAdapter.notifyDataSetChanged();
		myListView.setSelection(arrMsgs.size() - 1);
		etContent.setText("");

		SendMessageData sendData = new SendMessageData();
		sendData.strContent = strContent;
		Intent intent = new Intent("com.guoshui.sendmessage");
		intent.putExtra("sendmsg", sendData.PacketData());
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

		myHandler.postDelayed(new Runnable() {
			public void run() {
				// remove is true only while the item is still pending. If an answer took it at 2
				// s, the 15 s timeout does nothing and its status stays.
				if (arrPending.remove(item)) {
					item.nStatus = STATUS_FAILED;
					myAdapter.notifyDataSetChanged();
				}
			}
		}, SEND_TIMEOUT);
	}

	// 服务器对发送的应答
	private void OnSendResult(String strStatus, String strErr) {
		// An answer with nothing pending, such as one after a timeout, is ignored.
		if (arrPending.size() == 0)
			return;
		ChatItem item = arrPending.remove(0);
		if ("OK".equals(strStatus)) {
			item.nStatus = STATUS_SENT;
			// Only confirmed messages are written to the database, so failed ones are absent from
			// the history next time.
			item.msg.InsertMsg(item.msg);
		} else {
			item.nStatus = STATUS_FAILED;
			if (strErr != null && !strErr.equals(""))
				Toast.makeText(this, strErr, Toast.LENGTH_LONG).show();
		}
		myAdapter.notifyDataSetChanged();
	}

	// 收到专管员的回复（SocketService已存入数据库）
	private void OnRevMsg(String strContent) {
		MsgDataDao msg = new MsgDataDao();
		msg.strMsgFromTo = "1";
		msg.strmsgContent = strContent;
		msg.strShuigId = strShuigId;
		// The time shown is the local receipt time.
		msg.ct = Tools.getCurrDateStr();
		arrMsgs.add(new ChatItem(msg, STATUS_SENT));
		myAdapter.notifyDataSetChanged();
		myListView.setSelection(arrMsgs.size() - 1);
	}

	private void RegisterRev() {
		refreshRev = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cwdt_message_refresh_data");
		registerReceiver(refreshRev, filter);
	}

	/**
	 * Only "msgret" and "revmsg" are handled; other types are ignored.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String strType = intent.getStringExtra("type");
			if ("msgret".equals(strType)) {
				OnSendResult(intent.getStringExtra("msgstatus"), intent.getStringExtra("content"));
			} else if ("revmsg".equals(strType)) {
				OnRevMsg(intent.getStringExtra("content"));
			}
		}
	}

	private class ChatItem {
		MsgDataDao msg;
		int nStatus;

		ChatItem(MsgDataDao msg, int nStatus) {
			this.msg = msg;
			this.nStatus = nStatus;
		}

		boolean isReceived() {
			return "1".equals(msg.strMsgFromTo);
		}
	}

	private class MsgAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MsgAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled convertView to rows of the same layout: 0 for
			// received, 1 for sent.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return arrMsgs.get(position).isReceived() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItem item = arrMsgs.get(position);
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(item.isReceived() ? R.layout.chat_from_item
						: R.layout.chat_to_item, parent, false);
			}
			((TextView) view.findViewById(R.id.tv_time)).setText(item.msg.ct);
			((TextView) view.findViewById(R.id.tv_content)).setText(item.msg.strmsgContent);
			// Only the sent layout has status views; they are set on every bind because rows are
			// recycled.
			if (!item.isReceived()) {
				view.findViewById(R.id.sendstatus).setVisibility(
						item.nStatus == STATUS_SENDING ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.sendfail).setVisibility(
						item.nStatus == STATUS_FAILED ? View.VISIBLE : View.GONE);
			}
			return view;
		}
	}
}
