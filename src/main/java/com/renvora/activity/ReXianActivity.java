/*
 * onCreate fills arrList through AddPhone from two pairs of shared-data values before the adapter
 * is built, so only entries with a phone become rows. A tap reads that row's phone by position and
 * dials it directly with ACTION_CALL, which needs the CALL_PHONE permission. An empty list shows a
 * toast, but the screen stays open.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.GlobalData;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热线电话: lists the phones of the user's tax office and tax officer that login stored
 * (departyname/departyphone, zhanguan_name/zhanguan_phone); a tap on a row calls that number.
 */
public class ReXianActivity extends Activity {
	private ListView myListView;
	private SimpleAdapter myAdapter;
	private ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rexianactivity);

		String strTitle = getIntent().getStringExtra("title");
		if (strTitle == null)
			strTitle = "热线电话";
		((TextView) findViewById(R.id.apptitle)).setText(strTitle);

		// 登录时保存的主管税务机关和专管员
		AddPhone("主管税务机关：", (String) GlobalData.getSharedData(this, "departyname"),
				(String) GlobalData.getSharedData(this, "departyphone"));
		AddPhone("税收管理员：", (String) GlobalData.getSharedData(this, "zhanguan_name"),
				(String) GlobalData.getSharedData(this, "zhanguan_phone"));

		myListView = (ListView) findViewById(R.id.rexianlist);
		myAdapter = new SimpleAdapter(this, arrList, R.layout.rexianitem,
				new String[] { "name", "phone" },
				new int[] { R.id.renxainname, R.id.rexianphone });
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built on arrList itself, so the position indexes it directly.
				String strPhone = arrList.get(position).get("phone");
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
				startActivity(phoneIntent);
			}
		});

		if (arrList.size() == 0) {
			Toast.makeText(this, "没有可拨打的热线电话", Toast.LENGTH_LONG).show();
		}
	}

	// 没有电话的不列出
	private void AddPhone(String strLabel, String strName, String strPhone) {
		// A blank phone skips the whole entry.
		if (strPhone.trim().equals(""))
			return;
		HashMap<String, String> map = new HashMap<String, String>();
		// The label is prefixed to the name, for example "税收管理员：" followed by the officer's name.
		map.put("name", strLabel + strName);
		// Stored trimmed, so the tel: URI carries no surrounding spaces.
		map.put("phone", strPhone.trim());
		arrList.add(map);
	}
}
