/*
 * Shows a fixed two-row list of recommended tax apps, and a tap tries to launch the matching
 * installed app. The rows are built once in onCreate as maps whose keys the SimpleAdapter binds to
 * the row layout's icon, title and download image. If launching throws, a confirmation dialog
 * offers to open a download link in whatever handles the view intent.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fennenor.nguoshui.R;
import com.renvora.data.Const;

import java.util.ArrayList;
import java.util.HashMap;

public class tuiJianActivity extends Activity {
	// 声明组件
	private ListView lvApps;

	// 创建一个ArrayList变量
	private ArrayList<HashMap<String, Object>> arrList;

	// 声明Adapter
	private SimpleAdapter myAdapter;

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.tuijianlistactivity);
		lvApps = (ListView) findViewById(R.id.tuijianlistcontent);// 获取界面中的ListView
		arrList = new ArrayList<HashMap<String, Object>>();

		// Insertion order fixes the positions the click handler tests: this row is position 0 and
		// the next one is position 1.
		HashMap<String, Object> mobileTaxItem = new HashMap<String, Object>();
		mobileTaxItem.put("xiazaihead", R.drawable.iconsheng);
		mobileTaxItem.put("xiazaititle", "移动办税");
		mobileTaxItem.put("xiazai", R.drawable.xiazai1);
		arrList.add(mobileTaxItem);

		HashMap<String, Object> pocketTaxItem = new HashMap<String, Object>();
		pocketTaxItem.put("xiazaihead", R.drawable.iconji);
		pocketTaxItem.put("xiazaititle", "掌上国税");
		pocketTaxItem.put("xiazai", R.drawable.xiazai1);
		arrList.add(pocketTaxItem);

		// The key array and the id array are paired by index, so xiazaihead fills R.id.xiazaihead,
		// and so on. Reordering one array without the other mismatches the bindings.
		myAdapter = new SimpleAdapter(this, arrList, R.layout.tuijianactivityitem, new String[] { "xiazaihead", "xiazaititle", "xiazai" }, new int[] { R.id.xiazaihead,
				R.id.xiazaititle, R.id.xiazai });

		lvApps.setAdapter(myAdapter);// 装载分配器

		// A transparent cache colour hint keeps the list from painting a solid background behind
		// rows while it scrolls.
		lvApps.setCacheColorHint(Color.TRANSPARENT);
		lvApps.setAlwaysDrawnWithCacheEnabled(true);
		lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is the second row; positions other than 0 and 1 do nothing.
				if (position==1) {
					// getLaunchIntentForPackage returns null when the package has no launch entry,
					// and starting with that fails, so a missing app ends up in the catch block.
					try {
						Intent intent = getPackageManager().getLaunchIntentForPackage("com.topwellsoft.app.mobile.support2");
						startActivity(intent);
					} catch (Exception e) {
						Dialog alertDialog = new AlertDialog.Builder(tuiJianActivity.this).setTitle("提示").setMessage("确定进行程序下载吗？").setPositiveButton(
								"确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The link joins a Const host with a fixed port and path,
										// and the app that handles the view intent decides how to
										// fetch it.
										Uri uri = Uri.parse("http://" + Const.STATICADDR + ":8088/apk/jn-chinatax.apk");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							// Cancel needs no code, because pressing a dialog button already
							// dismisses the dialog.
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();// 创建对话框
						alertDialog.show();
					}
				}else if(position==0){
					try {
						Intent intent = getPackageManager().getLaunchIntentForPackage("com.taxapp.test");
						startActivity(intent);  
					}
					catch (Exception e) { 

						// Same prompt as for the other row, but with a different Const host and
						// file.
						Dialog alertDialog = new AlertDialog.Builder(tuiJianActivity.this).setTitle("提示").setMessage("确定进行程序下载吗？").setPositiveButton(
								"确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("http://" + Const.DOWNLOADADDR + ":9001/ydsw_webservice/download_android/TaxMobile_Test_2.0.5.apk");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();// 创建对话框
						alertDialog.show();
					}     
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();// 直接销毁
	}

}
