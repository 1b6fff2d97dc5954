/*
 * Binds hall rows to the halllistitemnew layout for the hall list screen. It keeps the same
 * singledata list and marked-hall list objects that its activity passes in. Changes the activity
 * makes to those lists therefore show up after notifyDataSetChanged. Rows whose hall code matches
 * a marked hall are drawn in blue with a marker image.
 */
package com.renvora.yuyuepaidui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.adapters.CustomListViewAdatpter;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class hallListAdapter extends CustomListViewAdatpter {
	private ArrayList<singledata> list;
	private Context gcontext;
	
	/**
	 * Marked halls; this initial empty list is replaced by the constructor argument.
	 */
	ArrayList<single_fenjuinfo_data> arrayList = new ArrayList<single_fenjuinfo_data>();

	public hallListAdapter(Context context, ArrayList<singledata> datas,
			ArrayList<single_fenjuinfo_data> arrList) {
		super(context);
		gcontext = context;
		list = datas;
		arrayList = arrList;
	}

	public ArrayList<singledata> getList() {
		return list;
	}

	/**
	 * Swaps in a new list object and redraws; changing the old list in place needs its own
	 * notifyDataSetChanged call.
	 */
	public void setList(ArrayList<singledata> datas) {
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
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row already cached by the base class is returned unchanged, so its texts and colours
		// are only set the first time it is built.
		convertView = getCacheView(position);
		if (convertView == null) {
			singledata itemData = list.get(position);
			convertView = inflater.inflate(R.layout.halllistitemnew, null);
			TextView xuhaoText = (TextView) convertView.findViewById(R.id.xuhao11);
			TextView nameText = (TextView) convertView.findViewById(R.id.chepaihao);
			TextView daimaText = (TextView) convertView.findViewById(R.id.shiyongzhuangtai);
			TextView TVdengdairenshu = (TextView) convertView.findViewById(R.id.renshu);
			
			ImageView biaojiImage = (ImageView) convertView.findViewById(R.id.imageView2);
			
			String xuhao = String.valueOf(position+1);
			// Pads the number to two digits: position 0 shows "01", position 8 shows "09",
			// position 9 shows "10".
			if(position<=8)
            {
            	xuhao = "0" + xuhao;
            }
			TVdengdairenshu.setText("等待人数:" + itemData.dengdairenshu + "人");
			xuhaoText.setText(xuhao);
			nameText.setText(itemData.name);
			daimaText.setText("大厅代码："+itemData.daima);
			// The hall code text is filled in but hidden from view.
			daimaText.setVisibility(View.GONE);
			//判断是否是标记大厅					
			for (int i = 0; i < arrayList.size(); i++)
			{
				// Marked halls are matched by hall code; a hall with no match keeps the layout's
				// default colours and image.
				if(itemData.daima.equals(arrayList.get(i).datingdaima))
				{
					nameText.setTextColor(gcontext.getResources().getColor(R.color.dating_blue));
					TVdengdairenshu.setTextColor(gcontext.getResources().getColor(R.color.dating_blue));
					biaojiImage.setImageResource(R.drawable.home_biaoji);
				}
			}

		}
		return convertView;
	}

}
