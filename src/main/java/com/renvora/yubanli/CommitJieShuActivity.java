/*
 * Shows a closing screen after a submission. The text reads a success message only when the
 * launching intent's extras carry type "dzdang"; otherwise the layout's own text stays. The close
 * button finishes the screen, and first broadcasts a refresh intent when the shared
 * Const.nIsYuBanLiFlag is 1.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvora.data.Const;
import com.fennenor.nguoshui.R;

public class CommitJieShuActivity extends Activity
{
	private TextView tvJieShuShuoMing;
	private Button but;
	
	@Override
	public void onCreate(Bundle  myBundle)
	{
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commitjieshuactivity);

		tvJieShuShuoMing = (TextView)findViewById(R.id.jishushuoming);
		Intent myIntent = getIntent();
		Bundle iBundle = myIntent.getExtras();
		if(iBundle != null)
		{
			String strType = iBundle.getString("type");	
			// The null check comes first because getString returns null when the extras have no
			// "type" entry.
			if(strType != null && strType.equals("dzdang"))
				tvJieShuShuoMing.setText("电子档案已经成功提交！");
		}
		
		but = (Button)findViewById(R.id.guanbibutton);
		but.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				//模拟办理时通知刷新数据
				if(Const.nIsYuBanLiFlag == 1)
		    	{
		    		// Receivers of this action get type "yubanlimoni" and an empty title, not a
		    		// missing one.
		    		Intent myIntent = new Intent("cwdt_message_refresh_data");
		        	myIntent.putExtra("type", "yubanlimoni");
		        	myIntent.putExtra("title", "");
		        	CommitJieShuActivity.this.sendBroadcast(myIntent); 
		    	}
				CommitJieShuActivity.this.finish();
			}
			
		});
	}
	
}
