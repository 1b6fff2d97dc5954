/*
 * Lets the user pick one area from the shared Const.gAreasRows list and returns it to the caller.
 * Each row shows the area name next to an unchecked image. A click swaps the images through
 * ChangeRadioImg, then finishes with RESULT_OK and an intent that carries the area's id, name and
 * row index.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvora.data.Const;
import com.renvora.xml.single_area_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListRadiosActivity extends Activity {
  private ListView myListView = null ;
  private SimpleAdapter myAdapter = null ;
  private List<HashMap<String, Object>> listData = null ;
  /**
   * Position of the row currently drawn as checked; ChangeRadioImg uses it to clear the old mark.
   */
  private int  selectedIndex = 0 ;
  
  @Override
  public void onCreate(Bundle mybundle){
	  
	  super.onCreate(mybundle);
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置窗口不带标题
	  this.setContentView(R.layout.listradiosactivity) ;
	  myListView = (ListView)findViewById(R.id.listradiocontent);
	  listData = new ArrayList< HashMap<String, Object>>() ;
	  
	  // Rows follow the order of Const.gAreasRows, so a clicked position indexes straight back
	  // into it when the result is built.
	  for ( int i =0  ;i< Const.gAreasRows.size() ;i++ ){
		  
		  HashMap<String, Object> item = new HashMap<String, Object>() ;
		  single_area_data subdata = Const.gAreasRows.get(i)  ;
		  
		  item.put("checkimg", R.drawable.upomp_select_dx) ;
		  item.put("radiotext", subdata.areaname) ;
		  
		  listData.add(item) ;
	  }
	  myAdapter = new SimpleAdapter(this, listData, R.layout.listradioactivityitem,
			  new String[]{"checkimg","radiotext"}, 
			  new int[]{R.id.list_radio_Img,R.id.list_radio_text}) ; 
	  
	  myListView.setAdapter(myAdapter) ;
	  myListView.setOnItemClickListener( new OnItemClickListener(){
		  
		  public void onItemClick( AdapterView<?> parent,View view, int position, long id  ){
			  
			 // Clears the previously marked row, then marks the clicked one. selectedIndex starts
			 // at 0, so the first click clears row 0, which is already unselected.
			 ChangeRadioImg(selectedIndex, false) ; 
			 ChangeRadioImg(position, true) ;
			 
			 selectedIndex = position ;	 
			 
			 Intent intent = new Intent() ;
			 intent.putExtra("areaid", Const.gAreasRows.get(position).id ) ;
			 intent.putExtra("areaname", Const.gAreasRows.get(position).areaname ) ;
			 // areaindex is the clicked position, already stored in selectedIndex.
			 intent.putExtra("areaindex", selectedIndex ) ;
			 // 设置返回值
			 
			 ListRadiosActivity.this.setResult(RESULT_OK, intent) ;
			 ListRadiosActivity.this.finish() ; 
		  }
	  }) ;
  }
  
  /**
   * Edits the row's map in place, since SimpleAdapter.getItem returns the same map object held in
   * listData; notifyDataSetChanged then redraws the list with the new image.
   */
  private void ChangeRadioImg( int selectedItem, boolean bSelected ){
	  
	  HashMap<String, Object> map = (HashMap<String, Object>)myAdapter.getItem(selectedItem) ;
	  
	  if ( bSelected ){
		  
		  map.put("checkimg", R.drawable.upomp_select_dx_on) ;
	  } else {
		  
		  map.put("checkimg", R.drawable.upomp_select_dx) ;
	  }
	  
	  myAdapter.notifyDataSetChanged() ;
  }
  
  
  
}
