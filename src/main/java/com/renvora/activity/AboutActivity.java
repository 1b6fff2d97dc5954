/*
 * Shows one of two text screens chosen by the "abouttype" intent extra: "about" fills the title,
 * the body and a welcome heading that can start with the current area's name, and "law" fills the
 * title and the disclaimer body.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.renvora.data.Const;
import com.fennenor.nguoshui.R;

public class AboutActivity extends Activity {
	
	@Override
	public void onCreate(Bundle myBundle){
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent myIntent=getIntent();
		if(myIntent!=null){
	      String  strType=myIntent.getStringExtra("abouttype");
	      // A missing extra becomes an empty string, so neither branch matches and the layout
	      // appears with an empty body.
	      if(strType==null) strType="";
		  setContentView(R.layout.aboutactivity);
		  TextView tvtitle=(TextView) findViewById(R.id.apptitle);
		  TextView tvContent=(TextView) findViewById(R.id.aboutcontent);
		  String strContent="";
		  if(strType.equals("about")){
			  tvtitle.setText("关于");
			    strContent=getResources().getString(R.string.law);
			   TextView tvAboutTitle=(TextView) findViewById(R.id.aboutcontenttitle);
			   String strAreaName="";
			   // The area name is added only when an area other than "0" is selected and its data
			   // is loaded.
			   if(!Const.strAreaId.equals("0") && Const.curArea_data!=null){
				   strAreaName+=Const.curArea_data.areaname+"国税局"; 
			   }
			   tvAboutTitle.setText(strAreaName+"欢迎您使用掌税通");
		   }else  if(strType.equals("law")){
			  tvtitle.setText("免责声明");
			  strContent=getResources().getString(R.string.mianzheshuoming);
		   }
		  tvContent.setText(strContent);
		}
	}

}
