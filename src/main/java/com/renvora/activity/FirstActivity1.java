/*
 * Abstract base activity that shows a list of news rows through a SimpleAdapter. In onCreate it
 * fills the list with one placeholder row whose "title" key is bound to the title view.
 */
package com.renvora.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class FirstActivity1 extends Activity {
	private  static  ArrayList<Map<String, Object>>  list=null;
	private ListView listNews;
	private SimpleAdapter listAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstactivity1);
		// Rows are maps whose "title" and "info" keys are bound, in that order, to the title and
		// info views of the row layout; the placeholder row sets only "title".
		ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		 listNews=(ListView) findViewById(R.id.listViewnews);
		Map<String, Object>mapitem =new HashMap<String, Object>();
		mapitem.put("title", "the ... the ... map!");
		list.add(mapitem);
		listAdapter = new SimpleAdapter(this, list,
				R.layout.firstacitvitysubitem,new String[]{"title","info"}, new int[]{
						R.id.title, R.id.info});
		listNews.setAdapter(listAdapter);
		      // A transparent cache hint keeps the list background from being filled with a solid
		      // color while the list scrolls.
		      listNews.setCacheColorHint(Color.TRANSPARENT);
		      listNews.setAlwaysDrawnWithCacheEnabled(true);

	}
	public void refreshNewsList(){
		
	}

	public void refreshCaptionImage() {
		
	}

}
