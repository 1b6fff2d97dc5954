/*
 * A screen with one button. The button sets the shared Const.nIsYuBanLiFlag to 1, opens
 * YubanliMainActivity and finishes this screen, so Back does not return here. CommitJieShuActivity
 * reads that flag when deciding whether to broadcast its refresh intent.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renvora.data.Const;
import com.fennenor.nguoshui.R;

public class MoniInitActivity extends Activity
{
	private Button but;
	
    @Override
	public void onCreate(Bundle  myBundle)
	{
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yanshi);
		
		but = (Button)this.findViewById(R.id.yanshibutton);
		but.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Const.nIsYuBanLiFlag = 1;
				Intent subIntent = new Intent(MoniInitActivity.this,YubanliMainActivity.class);
				startActivity(subIntent);
				MoniInitActivity.this.finish();
				
			}
			
		});
		
	}
	
}
