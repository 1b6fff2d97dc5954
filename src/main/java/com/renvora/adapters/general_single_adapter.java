/*
 * Adapter that shows one row per map in the list it is given, displaying the "VC_NAME" value. The
 * list is held by reference, so changes appear after notifyDataSetChanged. Each item's id is its
 * position.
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
 * Adapter of the generic server lists (GeneralReadServerListActivity): one row a record, showing
 * its title, the VC_NAME field.
 */
public class general_single_adapter extends CustomListViewAdatpter {
	private ArrayList<HashMap<String, String>> list;

	public general_single_adapter(Context context, ArrayList<HashMap<String, String>> datas) {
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
		// A row view from the list view is reused; only a missing one is inflated, with false so
		// the list view adds it itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.general_single_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.textView_itemfirst_general);
		// The text is set on every call, so a reused row never keeps the title of the record it
		// showed before.
		title.setText(list.get(position).get("VC_NAME"));
		return convertView;
	}
}
