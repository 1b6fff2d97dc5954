/*
 * Adapts a list of branch entries to list rows that show a map icon, the area name, a contact line
 * and an address; setList swaps the backing list and refreshes the view.
 */
package com.renvora.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.xml.BaseSerializableData;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class GuoshuiFenjuListAdapter extends CustomListViewAdatpter{
	/**
	 * Held by reference, not copied; every element must be a single_fenjuinfo_data, or getView
	 * throws ClassCastException.
	 */
	private ArrayList<BaseSerializableData> list;

	public GuoshuiFenjuListAdapter(Context context, ArrayList<BaseSerializableData> datas) {
		super(context);
		list = datas;
	}

	public ArrayList<BaseSerializableData> getList() {
		return list;
	}
	
	public void setList(ArrayList<BaseSerializableData> datas){
		list = datas;
		this.notifyDataSetChanged();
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
		// The recycled view passed in is ignored and the row comes from getCacheView; only a null
		// result leads to inflating and filling a new row, so a cached row is returned unchanged.
		convertView = getCacheView(position);
		if (convertView == null) {
			// 获得当前item的数据
			single_fenjuinfo_data sfData = (single_fenjuinfo_data)list.get(position);
			convertView = inflater.inflate(R.layout.mapitem, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.newsimage);
			image.setImageResource(R.drawable.mapicon);
			TextView txt_contactus = (TextView) convertView.findViewById(R.id.dateinfo);
			TextView txt_address = (TextView) convertView.findViewById(R.id.info);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			// 将数据显示到指定的TextView上
			title.setText(sfData.areaname);
			txt_contactus.setText(sfData.contactus);
			txt_address.setText(sfData.address);
		}
		return convertView;
	}
}
