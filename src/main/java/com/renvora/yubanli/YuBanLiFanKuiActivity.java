/*
 * Collects feedback on one item. Four spinners share one four-level rating adapter, there is a
 * free-text field, and the app id and name come from the launching intent's extras. Submitting
 * shows a progress dialog and runs sendYblFanKuiData.RunData on a worker thread. The outcome
 * returns to the UI thread through myHandler as message 0 for success or 1 for failure. On success
 * the screen sets result code 20 and finishes; on failure it only closes the dialog, so the form
 * stays filled in for another try.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.xml.sendYblFanKuiData;
import com.fennenor.nguoshui.R;

public class YuBanLiFanKuiActivity extends Activity
{
	
	
	private TextView    tvYubanliName;
	private Spinner   spinnerYfxz;
	private Spinner   spinnerGzxl;
	private Spinner   spinnerFwtd;
	private Spinner   spinnerLjzl;
	private EditText  etContent;
	private Button    myButton;
	
	private String[]  arrPingjia = {"好","较好","一般","较差"};
	private ArrayAdapter myarrAdapterPj;
	private String strAppId = "";
	private String  strAppName="";
	
	private sendYblFanKuiData  sendyblfankuidata;
	private ProgressDialog     progressdialog;
	
	private Handler myHandler;
	
	@Override
	public void onCreate(Bundle  myBundle)
	{
		super.onCreate(myBundle);
		setContentView(R.layout.yubanlifankuiactivity);
		
		Intent myIntent = getIntent();
		// The launching intent must carry extras; getExtras returns null without them, and this
		// line would then throw.
		strAppId = myIntent.getExtras().getString("appid");
		strAppName = myIntent.getExtras().getString("appname");
		
		// The four spinners share only the list of choices. Each keeps its own selected position,
		// which starts at the first entry, 好.
		myarrAdapterPj = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrPingjia);
		myarrAdapterPj.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		
		spinnerYfxz = (Spinner)findViewById(R.id.yblfmpingfen1);
		spinnerYfxz.setAdapter(myarrAdapterPj);
		
		spinnerGzxl = (Spinner)findViewById(R.id.yblfmpingfen2);
		spinnerGzxl.setAdapter(myarrAdapterPj);
		
		spinnerFwtd = (Spinner)findViewById(R.id.yblfmpingfen3);
		spinnerFwtd.setAdapter(myarrAdapterPj);
		
		spinnerLjzl = (Spinner)findViewById(R.id.yblfmpingfen4);
		spinnerLjzl.setAdapter(myarrAdapterPj);
		
		tvYubanliName = (TextView)findViewById(R.id.yblmingcheng);
		tvYubanliName.setText("办理业务：" + strAppName);
		
		etContent = (EditText)findViewById(R.id.ybladvicecontent);
		
		myButton = (Button)findViewById(R.id.commitbuttonybl);
		myButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				CommitDataThread();
				
			}
			
		});
		
		// Created in onCreate on the main thread, so handleMessage runs there and may dismiss the
		// dialog and finish the activity.
		myHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				int  id = msg.what;
				switch(id)
				{
				case 0:
					YuBanLiFanKuiActivity.this.progressdialog.dismiss();
					// The caller receives 20 as the result code in onActivityResult when it
					// started this screen for a result.
					YuBanLiFanKuiActivity.this.setResult(20);
					YuBanLiFanKuiActivity.this.finish();
					break;
				case 1:
					YuBanLiFanKuiActivity.this.progressdialog.dismiss();
					break;
				}
			}
			
		};
		
	}
	
	public void  CommitDataThread()
	{
		// Assigned before the thread starts, so the handler always has a dialog to dismiss when
		// the worker's message arrives.
		progressdialog = ProgressDialog.show(this, "数据处理", "正在进行数据处理，请稍等......");
		new Thread()
		{
            public void run()
            {
            	// The form values are read inside the worker, just before sending. Each spinner
            	// item is one of the arrPingjia strings.
            	sendyblfankuidata = new sendYblFanKuiData();
            	sendyblfankuidata.stryfxz = spinnerYfxz.getSelectedItem().toString();
            	sendyblfankuidata.strgzxl = spinnerGzxl.getSelectedItem().toString();
            	sendyblfankuidata.strfwtd = spinnerFwtd.getSelectedItem().toString();
            	sendyblfankuidata.strljzl = spinnerLjzl.getSelectedItem().toString();
            	sendyblfankuidata.strContent = etContent.getText().toString();
            	sendyblfankuidata.stryewuappid = strAppId;
            	// RunData blocks this worker thread, and only its boolean reaches the UI.
            	boolean bRet = sendyblfankuidata.RunData();
            	if(bRet == true)
            		myHandler.sendEmptyMessage(0);
            	else
            		myHandler.sendEmptyMessage(1);
            }
		}.start();
	}

}
