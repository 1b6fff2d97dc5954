/*
 * Backs a list of plain text labels, picking a top, middle, bottom or single row layout by
 * position and wiring each row's click to an action chosen by its displayed text. Callers fill it
 * with addData and trim it with delData, and the list view then pulls rows through getCount and
 * getView. A row does something only if its label matches one of the fixed strings in the click
 * handler.
 */
package com.fennenor.nguoshui.setsys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvora.activity.AboutActivity;
import com.renvora.activity.JsMsgActivity;
import com.renvora.activity.LandNoteActivity;
import com.renvora.activity.LoginActivity;
import com.renvora.activity.MapActivity;
import com.renvora.activity.NewRegisterActivity;
import com.renvora.activity.NoteActivity;
import com.renvora.activity.RegisterActivity;
import com.renvora.activity.UserAdviceActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	/**
	 * Row labels in display order; null is never stored because addData drops it.
	 */
	private List<String> datas = new ArrayList<String>();
	private Context mContext;
	public GroupListAdapter(Context c) {
		mContext=c;
	}
	
	public void addData(String data){
		if(data!=null){
			datas.add(data);
		}
	}
	
	/**
	 * Removes only the last label, undoing the latest addData; on an empty list it does nothing.
	 */
	public void delData(){
		if(datas.size()>0){
			datas.remove(datas.size()-1);
		}
	}
	public int getCount() {
		 return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView. With two or more labels,
	 * position 0 gets the top layout, the last position gets the bottom layout (set to GONE), and
	 * the rest get the middle layout; a single label gets the single layout. For example, with
	 * three labels, rows 0, 1 and 2 use top, middle and bottom.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(datas.size()>1){
			if(position==0){
				view=View.inflate(mContext, R.layout.list_item_top, null);
			}else if(position==datas.size()-1){
				view=View.inflate(mContext, R.layout.list_item_bottom, null);
				view.setVisibility(View.GONE);
			}else{
				view=View.inflate(mContext, R.layout.list_item_middle, null);
			}
		}else{
			view=View.inflate(mContext, R.layout.list_item_single, null);
		}
		// Every row layout must contain a grouptitle TextView, since both the text and the click
		// handler read it.
		TextView tv=(TextView) view.findViewById(R.id.grouptitle);
		tv.setText(datas.get(position));
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action is chosen from the clicked row's text rather than its position, so
				// reordering labels does not change what each one does.
				TextView selfview = (TextView)v.findViewById(R.id.grouptitle);
				String strText = selfview.getText().toString();
				
				if(strText.equals("免责声明"))
				{
					Intent myIntent = new Intent(mContext, AboutActivity.class);
					myIntent.putExtra("abouttype", "law");
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("个人账户"))
				{
					Intent myIntent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("注销"))
				{
					// Logging out clears the stored phone and id and resets the in-memory user id
					// to "0". It then broadcasts the login-success action so registered receivers
					// see the change.
					GlobalData.SetSharedData(mContext, "userphone", "");
					GlobalData.SetSharedData(mContext, "userid", "");
					Const.strUserID = "0";
					Intent myIntent = new Intent("com.guoshui.loginsuccess");
					mContext.sendBroadcast(myIntent);
				}
				else if(strText.equals("关于"))
				{
					Intent myIntent = new Intent(mContext, AboutActivity.class);
					myIntent.putExtra("abouttype", "about");
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("办事地图"))
				{
					Intent myIntent = new Intent(mContext, MapActivity.class);
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("注册账户"))
				{
					Intent myIntent = new Intent(mContext, NewRegisterActivity.class);
					myIntent.putExtra("type", "getcode");
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("微信咨询"))
				{
					Intent myIntent = new Intent(mContext, JsMsgActivity.class);
					mContext.startActivity(myIntent);
				}
				else if(strText.equals("山东国税"))
				{
					// Three labels open a web page screen, passing a fixed url and an empty
					// urltype extra.
					Intent subIntent  = new Intent(mContext, LandNoteActivity.class);
					subIntent.putExtra("url", "http://www.sd-n-tax.gov.cn/");
					subIntent.putExtra("urltype", "");
					mContext.startActivity(subIntent);
				}
				else if(strText.equals("济南国税"))
				{
					Intent subIntent  = new Intent(mContext, LandNoteActivity.class);
					subIntent.putExtra("url", "http://jinan.sd-n-tax.gov.cn/");
					subIntent.putExtra("urltype", "");
					mContext.startActivity(subIntent);
				}
				else if(strText.equals("槐荫国税"))
				{
					Intent subIntent  = new Intent(mContext, NoteActivity.class);
					subIntent.putExtra("url", "http://jinan.sd-n-tax.gov.cn/col/col32395/index.html");
					subIntent.putExtra("urltype", "");
					mContext.startActivity(subIntent);
				}
				else if(strText.equals("改进意见"))
				{
					Intent subIntent  = new Intent(mContext, UserAdviceActivity.class);
					mContext.startActivity(subIntent);
				}
				else if(strText.indexOf("登录账户") >= 0)
				{
					Intent myIntent = new Intent(mContext, RegisterActivity.class);
					myIntent.putExtra("type", "modify");
					mContext.startActivity(myIntent);
				}
			}
		});
		return view;
	}

}
