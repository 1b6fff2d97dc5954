/*
 * Collects up to five search fields for regulations and builds a condition string from the ones
 * that are filled in. It passes that string to GeneralReadServerListActivity to run the
 * "nsr_get_fagui_list" command. The search button refuses to proceed when every field is empty;
 * otherwise it starts the list screen and finishes this one. The reset button clears all five
 * fields.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShuiFaSearchActivity extends Activity{
	private EditText number;
	private EditText year;
	private EditText dicontent;
	private EditText titlecontent;
	private EditText maincontent;
	private Button btSearch;
	private Button btReset;
	
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shuifasearchactivity);
		((TextView) this.findViewById(R.id.apptitle)).setText("法规查询");
		
		number = (EditText) this.findViewById(R.id.number);
		year = (EditText) this.findViewById(R.id.year);
		dicontent = (EditText) this.findViewById(R.id.dicontent);
		titlecontent = (EditText) this.findViewById(R.id.title);
		maincontent = (EditText) this.findViewById(R.id.maincontent);
		
		btSearch = (Button) this.findViewById(R.id.searchadv);
		btReset = (Button) this.findViewById(R.id.resetadv);
		
		btSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The toast shows only when all five fields are empty; any one filled field is
				// enough to search.
				if(number.getText().toString().equals("")
						&& year.getText().toString().equals("")
						&& dicontent.getText().toString().equals("")
						&& titlecontent.getText().toString().equals("")
						&& maincontent.getText().toString().equals(""))
				{
					Toast.makeText(ShuiFaSearchActivity.this, "请填写查询内容", Toast.LENGTH_LONG).show();
				}else
				{
					// single quotes in user input are doubled so they stay inside the SQL literal
					String condition = "";
					// Clauses are appended in field order and each begins with " and "; with only
					// the title set to tax the string is " and VC_NAME like '%tax%'".
					if(!number.getText().toString().equals(""))
					{
						condition += " and FIELD_15002 like '%" + number.getText().toString().replace("'", "''") + "%'";
					}
					if(!dicontent.getText().toString().equals(""))
					{
						// Matches the same column as the number field but appends 号, so "12"
						// becomes like '%12号%'; if both fields are filled, both clauses apply.
						condition += " and FIELD_15002 like '%" + dicontent.getText().toString().replace("'", "''") + "号%'";
					}
					if(!year.getText().toString().equals(""))
					{
						// Year is an exact match rather than a like pattern.
						condition += " and FIELD_15004 = '" + year.getText().toString().replace("'", "''") + "'";
					}
					if(!titlecontent.getText().toString().equals(""))
					{
						condition += " and VC_NAME like '%" + titlecontent.getText().toString().replace("'", "''") + "%'";
					}
					if(!maincontent.getText().toString().equals(""))
					{
						condition += " and FIELD_15017 like '%" + maincontent.getText().toString().replace("'", "''") + "%'";
					}
					
					Intent myIntent = new Intent(ShuiFaSearchActivity.this, GeneralReadServerListActivity.class);
					myIntent.putExtra("commandstr", "nsr_get_fagui_list");
					myIntent.putExtra(AbstractCwdtActivity.APP_TITLE, "法规查询");
					// Sent as a Serializable HashMap extra under "senddata", with the condition
					// under the key "condition".
					HashMap<String, String> sendArrList = new HashMap<String, String>();
					sendArrList.put("condition", condition);
			    	myIntent.putExtra("senddata", sendArrList);
			    	
			    	// Names the columns the list screen reads back from each returned row.
			    	ArrayList<String> RevFieldNameArrList = new ArrayList<String>();
			    	RevFieldNameArrList.add("I_ID");
			    	RevFieldNameArrList.add("VC_NAME");
			    	myIntent.putExtra("revdatakeys", RevFieldNameArrList);
			    	
			    	startActivity(myIntent);
			    	// Removes the search form from the back stack, so Back from the results skips
			    	// it.
			    	finish();
				}
			}
		});
		
		btReset.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				number.setText("");
				year.setText("");
				dicontent.setText("");
				titlecontent.setText("");
				maincontent.setText("");
			}
		});
	}
}
