/*
 * Shows the complaint page without a title bar; its one wired button closes the screen and returns
 * to whichever activity started it.
 */
package com.renvora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fennenor.nguoshui.R;

//投诉页
public class toushucommitActivity extends Activity {
	private Button but;
	
	@Override
	 public void onCreate(Bundle myBundle) {  
		super.onCreate(myBundle); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
	    setContentView(R.layout.toushucommitactivity);   
	    but = (Button)findViewById(R.id.toushucomitgbbut);
	    but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent before closing; finishing is the only action.
				toushucommitActivity.this.finish();
			}
	    });
	}
}
