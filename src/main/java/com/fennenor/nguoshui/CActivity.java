/*
 * Shows a six-cell grid of service shortcuts and sends each tap to a list screen, a
 * confirm-then-open web page, or a login-gated list. The grid cells and the click switch share one
 * ordering: the maps added to listData fix each cell's position, and the switch picks its branch
 * from that position. Opening the screen also clears the status-bar notification posted under
 * Const.NotifyId.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renvora.activity.GuoShuiListActivity;
import com.renvora.activity.LandNoteActivity;
import com.renvora.activity.ListInfoActivity;
import com.renvora.data.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CActivity extends Activity {
	private SimpleAdapter myAdapter;
	private List<Map<String, Object>> listData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdactivity);

		// Runs on every creation, so the notification under Const.NotifyId is removed whenever
		// this grid is opened.
		NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifyManager.cancel(Const.NotifyId); // 清除掉
		
		// Each map holds an image resource under "first" and a label under "second". The adapter
		// binds them by those key names, and the order of add calls fixes each cell's position,
		// which the click switch depends on.
		listData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("first", R.drawable.wjsb);
		map.put("second", "办税指南");
		listData.add(map);

		map = new HashMap<String, Object>();
		map.put("first", R.drawable.wjzx);
		map.put("second", "政策法规");
		listData.add(map);

		map = new HashMap<String, Object>();
		map.put("first", R.drawable.qmyb);
		map.put("second", "发票查询");
		listData.add(map);

		map = new HashMap<String, Object>();
		map.put("first", R.drawable.wdnsf);
		map.put("second", "我的办税");
		listData.add(map);

		map = new HashMap<String, Object>();
		map.put("first", R.drawable.swdj);
		map.put("second", "公    告");
		listData.add(map);

		map = new HashMap<String, Object>();
		map.put("first", R.drawable.ygz);
		map.put("second", "营改增专题 ");
		listData.add(map);

		// Binds "first" to the cell's image view and "second" to its text view, pairing the from
		// and to arrays by index.
		myAdapter = new SimpleAdapter(CActivity.this, listData,
				R.layout.thirdactivitysubitem, new String[] { "first", "second" },
				new int[] { R.id.third_gridimage, R.id.third_gridimagetext });

		GridView mygridview = (GridView) findViewById(R.id.newthirdgridview);
		mygridview.setAdapter(myAdapter);

		mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// SimpleAdapter reports an item's id as its position, so ids 0 to 5 follow the
				// order the maps were added. Inserting or moving an entry shifts every case below.
				int nFuncId = (int) id;

				switch (nFuncId) {
				case 0: // 办税指南
				{
					Intent subIntent = new Intent(CActivity.this,
							ListInfoActivity.class);
					// ListInfoActivity gets the display title in "type" and a category key in
					// "datatype".
					subIntent.putExtra("type", "办税指南");
					subIntent.putExtra("datatype", "cbszn");
					startActivity(subIntent);
				}
					break;

				case 1: // 政策法规
				{
					Intent subIntent = new Intent(CActivity.this,
							ListInfoActivity.class);
					subIntent.putExtra("type", "政策法规");
					subIntent.putExtra("datatype", "czcfg");
					startActivity(subIntent);
				}
					break;
				case 2: // 发票查询
				{
					// Only the positive button opens LandNoteActivity with the URL. The negative
					// button's handler is empty, so it just closes the dialog.
					Dialog alertDialog = new AlertDialog.Builder(CActivity.this).setTitle("提示")
		            .setMessage("本功能连接山东国税网站数据，是否进行连接？")
		            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
		            	public void onClick(DialogInterface dialog, int which) {
		            		Intent subIntent = new Intent(CActivity.this,
									LandNoteActivity.class);
		            		subIntent.putExtra("url", "http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp");
							subIntent.putExtra("urltype", "");
							startActivity(subIntent);		                                      
		                }
		            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
		            	public void onClick(DialogInterface dialog, int which) {
		                }
		            }).create();
		            alertDialog.show();
					
				}
					break;


				case 3: // 我的办税
				{
					// A user id of "0" means nobody is logged in; such users get a long toast and
					// stay on this screen.
					if (!Const.strUserID.equals("0")) {
						Intent subIntent = new Intent(CActivity.this,
								GuoShuiListActivity.class);
						subIntent.putExtra("type", "我的办税");
						startActivity(subIntent);
					} else {
						Toast.makeText(CActivity.this, "注册登录之后才能使用本功能", Toast.LENGTH_LONG)
								.show();
					}
				}
					break;

				case 4:
					// 全局公告
					Intent myIntent = new Intent(CActivity.this,
							GuoShuiListActivity.class);
					// Sets both "type" and "datatype", while case 5 below sends only "type" to the
					// same activity.
					myIntent.putExtra("type", "公告");
					myIntent.putExtra("datatype", "gonggao");
					startActivity(myIntent);
					break;

				case 5:
					// 营改增专题
					myIntent = new Intent(CActivity.this,
							GuoShuiListActivity.class);
					myIntent.putExtra("type", "营改增专题");
					startActivity(myIntent);
					break;
				// An id outside 0 to 5 does nothing.
				default:
					break;
				}
			}
		});

	}
}
