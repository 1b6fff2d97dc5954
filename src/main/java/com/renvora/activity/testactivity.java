/*
 * Displays the testactivity layout once created, with no further behaviour.
 */
package com.renvora.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fennenor.nguoshui.R;

public class testactivity extends Activity {
	
	@Override
	 public void onCreate(Bundle myBundle) {  
		super.onCreate(myBundle); 
	    setContentView(R.layout.testactivity);   
	}

}
