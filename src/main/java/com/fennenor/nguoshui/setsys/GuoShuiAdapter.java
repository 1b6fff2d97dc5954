/*
 * Shows one text row per entry, taking the row count from the data list but the displayed text
 * from the key list at the same position. The key list must therefore be at least as long as the
 * data list.
 */
package com.fennenor.nguoshui.setsys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class GuoShuiAdapter extends BaseAdapter {
	
	private ArrayList<String>  keyList;
	private ArrayList<String>  DataList;
	private Context            mycontext;
	
	public GuoShuiAdapter(Context context, ArrayList<String> mykeylist, ArrayList<String> mydatalist)
	{
		mycontext = context;
		keyList = mykeylist;
		DataList = mydatalist;
	}

	@Override
	public int getCount() {
		return this.DataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return fixed values, so callers cannot look up a row's data
		// through them.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(this.DataList.size() > 0)
		{
		view = View.inflate(mycontext, R.layout.guoshuilistitem, null);
		}
		TextView tv=(TextView) view.findViewById(R.id.tvguoshuiitem);
		String strItem = keyList.get(position);
		tv.setText(strItem);
		
		tv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
			}
		});
		return view;
	}

}
