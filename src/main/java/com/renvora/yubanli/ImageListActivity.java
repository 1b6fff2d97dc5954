/*
 * Lists image entries from the public static arrList as numbered check boxes, each row with a view
 * button. When arrList is null, no adapter is set and the list stays empty. arrSelectList runs
 * parallel to arrList: it holds one flag at each index, which the check boxes set and the delete
 * button reads. Deleting removes the checked entries, rebuilds every flag as unchecked and
 * refreshes the adapter. Entries starting with "http" open through ACTION_VIEW; any other entry
 * goes to imageviewactivity as a file path.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fennenor.nguoshui.R;

import java.util.ArrayList;

public class ImageListActivity extends Activity
{
	private ListView myListView;
	
	public static ArrayList<String> arrList = null;
	public ArrayList<selectFlag> arrSelectList = null;
	
	private MyAdapter myAdapter;
    public Button    butdel;
	
	 @Override
	 public void onCreate(Bundle  myBundle)
	 {
		 super.onCreate(myBundle);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉头
		 setContentView(R.layout.capimagelistactivity);
		 
		 myListView = (ListView)findViewById(R.id.capimageslistview);
		 butdel     = (Button)findViewById(R.id.editbutton);
		 butdel.setVisibility(View.VISIBLE);
		 
		 butdel.setOnClickListener(new View.OnClickListener()
		 {

			@Override
			public void onClick(View v)
			{
				// Without a list (Android restored this screen in a new process) there is nothing to delete.
				if(arrSelectList == null) return;
				//从后往前遍历所有的数据，删除选中项
				for(int j = arrSelectList.size() - 1;j >= 0;j --)
				{
					selectFlag flag = arrSelectList.get(j);
					if(flag.bSelectFlag == true)
					{
						arrList.remove(j);
					}
				}
				//重新生成arrSelectList
				arrSelectList = new ArrayList<selectFlag>();
				for(int i = 0;i < arrList.size();i ++)
				{
					 selectFlag  flag = new selectFlag();
					 arrSelectList.add(flag);		 
				}
				//刷新
				myAdapter.notifyDataSetChanged();
			}
			 
		 });
		 
		 myAdapter = new MyAdapter(this);
		 
		 // The adapter is attached only with a list, because getCount reads arrList.size().
		 if(arrList != null)
		 {
		    arrSelectList = new ArrayList<selectFlag>();
		    for(int i = 0;i < arrList.size();i ++)
		    {
		    	selectFlag flag = new selectFlag();
		    	arrSelectList.add(flag);		 
		    }
	     
	        myListView.setAdapter(myAdapter);
	     }
	     
	 }

	 class MyAdapter extends BaseAdapter
	 {
		 
		 private LayoutInflater inflater;
		 public MyAdapter(Context context)
		 {
			 inflater = LayoutInflater.from(context);
		 }
		 
		 @Override
		 public int getCount()
		 {
			 return ImageListActivity.arrList.size();
		 }

		@Override
		public Object getItem(int position)
		{
			return ImageListActivity.arrList.get(position);
		}
		
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
            final String  itemname = ImageListActivity.arrList.get(position);
			// Each call inflates a fresh row and does not reuse convertView. Every row's listeners
			// therefore capture the position and name of that call, and its check box starts
			// unchecked.
			View view = inflater.inflate(R.layout.capimageactivityitem, null);
			Button lookImageButton = (Button)view.findViewById(R.id.lookimages); 
		
			CheckBox box = (CheckBox)view.findViewById(R.id.capimagetitle);
			// Labels count from 1: position 0 shows 照片1.
			box.setText("照片" + Integer.toString(position + 1));
			
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Writes the flag at this row's own position, which relies on arrSelectList
					// being as long as arrList.
					selectFlag flag = ImageListActivity.this.arrSelectList.get(position);
					flag.bSelectFlag = isChecked;
				}
					
			});
			
			lookImageButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					//先判断是网络还是本地文件
					if(itemname.startsWith("http"))
					{
						String url = itemname;
						Intent intent=new  Intent(Intent.ACTION_VIEW);   
						intent.setData(Uri.parse(url));   
						ImageListActivity.this.startActivity(intent);
					}
					else
					{
						Intent myIntent = new Intent(ImageListActivity.this,imageviewactivity.class);
						myIntent.putExtra("imagefile", itemname);
						ImageListActivity.this.startActivity(myIntent);
					}
				}
				
			});
			
            return view;
		}

	 };
	 
	 /**
	  * A holder object, so a row's checked state can be changed in place inside arrSelectList.
	  */
	 private class selectFlag
	 {
		 boolean bSelectFlag = false;
	 }; 
	
}
