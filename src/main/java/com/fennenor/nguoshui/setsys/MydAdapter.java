/*
 * Supplies rows of one fixed layout, one per element of the list passed in, and reuses a recycled
 * view when the list view offers one.
 */
package com.fennenor.nguoshui.setsys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class MydAdapter extends BaseAdapter {
	private Context   myContext;
	private ArrayList<String>  arrData;
	
	public MydAdapter(Context context, ArrayList<String> subData)
	{
		myContext = context;
		arrData = subData;
	}

	@Override
	public int getCount() {

		return arrData.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No data is bound to the row, so a recycled view is returned as is, and only the list's
		// size affects what is shown.
		View view=convertView;
		if(view == null)
		{
		   view = View.inflate(myContext, R.layout.mydlistitem, null);
		}
		
		return view;
	}

}
