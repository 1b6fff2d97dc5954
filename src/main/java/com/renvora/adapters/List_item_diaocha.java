/*
 * Adapter that shows one row per map in the list it is given, displaying the "name" value. The
 * list is held by reference, so changes to it appear after notifyDataSetChanged. Each item's id is
 * its position.
 */
package com.renvora.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter of the handling-guide lists (办理指南 catalogs and their contents): one row an entry,
 * showing its "name".
 */
public class List_item_diaocha extends CustomListViewAdatpter {
	private ArrayList<HashMap<String, Object>> list;

	public List_item_diaocha(Context context, ArrayList<HashMap<String, Object>> datas) {
		super(context);
		list = datas;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// parent is passed with false so the layout gets its parameters while the list view
			// still adds the row itself.
			convertView = inflater.inflate(R.layout.itembanlizhinanactivity, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.banlizhinanitem);
		// The value is cast to String, so it must be a String or null; any other type throws
		// ClassCastException.
		name.setText((String) list.get(position).get("name"));
		return convertView;
	}
}
