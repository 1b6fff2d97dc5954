/*
 * Supplies grid cells, each an icon and a label, from single_App_Info items, taken either as one
 * fixed-size page of a larger list or as a whole list as given.
 */
package com.renvora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.xml.single_App_Info;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class HomePageGridViewAdapter extends BaseAdapter {
	private Context mContext;
	public static final int APP_PAGE_SIZE = 4;

	public ArrayList<single_App_Info> appList;

	@Override
	public int getCount() {
		return appList.size();
	}

	public HomePageGridViewAdapter(Context context,
			ArrayList<single_App_Info> list, int page) {
		this.mContext = context;
		appList = new ArrayList<single_App_Info>();
		// Example: page 2 takes indices 8 to 11; with 10 items only 8 and 9 remain, and a page
		// past the end gives an empty grid.
		int startIndex = page * APP_PAGE_SIZE;
		int endIndex = startIndex + APP_PAGE_SIZE;

		for (int i = startIndex; i < list.size() && i < endIndex; i++) {
			appList.add(list.get(i));
		}
	}

	public HomePageGridViewAdapter(Context context,
			ArrayList<single_App_Info> list) {
		this.mContext = context;
		appList = new ArrayList<single_App_Info>();
		// Uses the caller's list directly, so later changes to that list show through.
		appList = list;
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates against parent without attaching, so the cell gets the grid's layout
			// params; a recycled view is refilled on every call.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homepage_grid_item, parent, false);
		}
		single_App_Info appInfo = appList.get(position);
		ImageView Tools_Item_Image = (ImageView) convertView
				.findViewById(R.id.Tools_Item_Image);
		TextView Tools_Item_Text = (TextView) convertView
				.findViewById(R.id.Tools_Item_Text);

		Tools_Item_Image.setImageResource(appInfo.itemImage);
		Tools_Item_Text.setText(appInfo.itemText);

		// Stores the item on the view, so code that holds only the cell can get its
		// single_App_Info back.
		convertView.setTag(appInfo);
		return convertView;
	}
}
