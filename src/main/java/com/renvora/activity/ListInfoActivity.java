/*
 * Shows a titled list of notes chosen by the "type" extra. Two types map to a message class code.
 * For those, DownData fetches the notes on a worker thread behind a progress dialog and posts
 * message 0 to myHandler, which builds rows from the note titles on the main thread; a failed
 * fetch posts 10 and shows a toast. The third type shows a fixed two-row menu instead. Clicking a
 * note row whose URL contains "http" opens NoteActivity with that URL. The worker threads and the
 * handler share getnoteinfo, searchnote and progressdialog, so the dialog is shown before each
 * thread starts.
 */
package com.renvora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.data.SearchNoteData;
import com.renvora.data.getNoteInfo;
import com.renvora.net.HttpConnection;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListInfoActivity extends Activity {
	private ListView mylistview = null ;
	/**
	 * Value of the "type" extra; it picks both the header text and strDataType.
	 */
	private String strType = "";
    private Handler myHandler = null ;
    private EditText etSearchEdit = null ;
    private Button button = null ;
    private ArrayList<String> arraylist = null ;
    private ArrayList<HashMap<String, Object>>  arrSearchList = null ;
    private ProgressDialog progressdialog = null;
    /**
     * Message class code sent with each request; it stays null for the consultation type, which
     * keeps DownData from running.
     */
    private String strDataType = null;
    /**
     * Written by the DownData thread and read on the main thread only after message 0 arrives.
     */
    private getNoteInfo getnoteinfo= null ;
    private ArrayAdapter<String> myAdapter = null ;
    /**
     * Filled by the search thread before it posts message 1; the handler and the row clicks read
     * its arrList.
     */
    private SearchNoteData searchnote = null ;
    
	@Override
	public void onCreate(Bundle myBundble)
	{
		
		super.onCreate(myBundble);
		 
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置窗口不带标题
	    setContentView(R.layout.listinfoactivity) ;
	    Intent myIntent  = this.getIntent() ;
	    mylistview = (ListView)findViewById(R.id.listcontent) ;
	    etSearchEdit = (EditText)findViewById(R.id.searchedit) ;
	    
	    // The search bar starts hidden whatever the type.
	    HideSearchers() ;
	    // 获取输入的类型
	    if ( myIntent.getExtras() != null )
	    {
	    	strType = myIntent.getExtras().getString("type") ;
		
	    	// 办税指南 maps to cbszn and 政策法规 to czcfg, while 问题咨询 builds the menu at once; any other
	    	// type leaves the list empty and strDataType null.
	    	if ( strType.equals("办税指南") )
	    	{
	    		((TextView)findViewById(R.id.apptitle)).setText("办税指南");
	    		strDataType = "cbszn" ; 
	    	}
	    	else if ( strType.equals("政策法规")){
	    		((TextView)findViewById(R.id.apptitle)).setText("政策法规");
	    		strDataType = "czcfg" ;
	    	}
	    	else if ( strType.equals("问题咨询"))
	    	{
	    		((TextView)findViewById(R.id.apptitle)).setText("问题咨询");
	    		DisplayQuestDlg() ;
	    	}
	    }
	    // Runs on the main thread, so list and dialog changes happen here instead of in the worker
	    // threads. Message 0 shows downloaded notes, 1 shows search results and 10 reports
	    // failure; each case first dismisses the dialog opened with the request.
	    myHandler = new Handler(){
	    	public void handleMessage(Message msg){
	    		int nid = msg.what ;
	    		switch( nid )
	    		{ 
	    			case 0:
	    				progressdialog.dismiss() ;
	    				 /// 显示到界面
        	    	    arraylist = new ArrayList<String>() ;       	    	  
        	    	    arrSearchList = new ArrayList<HashMap<String, Object>>() ;
        	    	    // One row per note in list order, so row i matches arrList index i as the
        	    	    // click handler expects; 3 notes give rows 0 to 2.
        	    	    for ( int i = 0 ;i< getnoteinfo.arrList.size( ) ;i++)
        	    	    {
        	    	    	getNoteInfo subNote = getnoteinfo.arrList.get(i) ;
        	    	    	HashMap<String,  Object> item  = new HashMap<String, Object>() ;
        	    	    	item.put("title", subNote.strTitle ) ;
        	    	    	arrSearchList.add(item) ;
        	    	    }
        	    	    
        	    	    SimpleAdapter myAdapterList =  new SimpleAdapter(ListInfoActivity.this, arrSearchList, R.layout.guoshuilistitem, 
        	    	    		new String[]{"title"}, new int[]{R.id.tvguoshuiitem} ) ;
        	    	 		
        	    	    mylistview.setAdapter(myAdapterList) ;        	    	    
        	    	    mylistview.setOnItemClickListener(new OnItemClickListener(){
        	    	    	public void onItemClick( AdapterView<?> parent,View view, int position,long id  )
        	    	    	{	 
        	    	    				
        	    	    		// SimpleAdapter returns the position as the item id, so id
        	    	    		// equals the row index.
        	    	    		getNoteInfo subNote = getnoteinfo.arrList.get((int)id) ;
        	    	    		
        	    	    		// Any URL that contains "http" anywhere qualifies; clicks on rows
        	    	    		// with other URLs do nothing.
        	    	    		if ( subNote.strUrl.indexOf("http") >= 0    )
        	    	    		{	  
        	    	    			// 发送到网页
        	    	    			Intent subIntent = new Intent( ListInfoActivity.this, NoteActivity.class ) ;
        	    	    			subIntent.putExtra("url", subNote.strUrl   )   ;
        	    	    			subIntent.putExtra("urltype", "" ) ;
            
        	    	    			ListInfoActivity.this.startActivity(subIntent) ;
        	    	    		}
        		    				
        	    	    	}
        	    	    }) ;	    				
	    				break ;  
	    			case 1:
	    				// 搜索处理
	    				progressdialog.dismiss();
	    				// Search rows are built the same way, so row i again maps to
	    				// searchnote.arrList index i.
	    				int nCount = searchnote.arrList.size() ;
	    	    	    arrSearchList = new ArrayList<HashMap<String, Object>>() ;
	    	    	    for ( int i = 0 ; i < nCount ; i++ )
	    	    	    {
	    	    	    	SearchNoteData subnote = searchnote.arrList.get(i) ;
	    	    	    	HashMap<String, Object> item = new HashMap<String, Object>() ;
	    	    		   
	    	    	    	item.put("title", subnote.strTitle) ;
	    	    	    		
	    	    	    	arrSearchList.add(item) ;
	    	    	    } 
	    	    	     
	    	    	    
	    	    	    myAdapterList =  new SimpleAdapter(ListInfoActivity.this, arrSearchList, R.layout.guoshuilistitem, 
	    	    	    		new String[]{"title"}, new int[]{R.id.tvguoshuiitem} ) ;
	    	    	 		
	    	    	    mylistview.setAdapter(myAdapterList) ;        	    	    
	    	    	    mylistview.setOnItemClickListener(new OnItemClickListener(){
        	    	    	public void onItemClick( AdapterView<?> parent,View view, int position,long id  )
        	    	    	{	 

        	    	    		// The id again equals the row position, because this list also
        	    	    		// uses a SimpleAdapter.
        	    	    		SearchNoteData subNote = searchnote.arrList.get((int)id) ;
        	    	    		
        	    	    		if ( subNote.strUrl.indexOf("http") >= 0    )
        	    	    		{	  
        	    	    			// 发送到网页
        	    	    			Intent subIntent = new Intent( ListInfoActivity.this, NoteActivity.class ) ;
        	    	    			subIntent.putExtra("url", subNote.strUrl   )   ;
        	    	    			subIntent.putExtra("urltype", "" ) ;
            
        	    	    			ListInfoActivity.this.startActivity(subIntent) ;
        	    	    		}
        		    				
        	    	    	}
        	    	    }) ;	    				
	    				
	    				break ; 
	    			// A failure only tells the user; the list keeps whatever it showed before.
	    			case 10:
	    				progressdialog.dismiss();
	    				Toast.makeText(ListInfoActivity.this, "数据处理失败", Toast.LENGTH_LONG).show();
	    				break ;
	    		}
	    	}
	    } ; 
	    // the note list is downloaded once the handler that its thread posts to exists
	    if ( strDataType != null )
	    	DownData() ;
	    
	     button = (Button)findViewById(R.id.searchbutton) ;
	     // Each tap opens a new progress dialog and starts a new search thread.
	     button.setOnClickListener(new OnClickListener(){
	    	 public void onClick(View arg0)
	    	 {
	    		 DownSearchData() ;
	    	 }
	     }) ;
	    
	}
	/**
	 * Fills the list with two fixed menu rows instead of downloaded data: row 0 leads to writing a
	 * question and row 1 to viewing replies.
	 */
	private void DisplayQuestDlg()
	{
		arrSearchList = new ArrayList<HashMap<String, Object>>() ;
		HashMap<String, Object> askItem  = new HashMap<String, Object>() ;
		askItem.put("title", "我要咨询") ;
		arrSearchList.add(askItem) ;
		HashMap<String, Object> myQuestionsItem  = new HashMap<String, Object>() ;
		myQuestionsItem.put("title", "我的咨询") ;
		arrSearchList.add(myQuestionsItem) ;
		
		SimpleAdapter myAdapterList =  new SimpleAdapter(this, arrSearchList, R.layout.guoshuilistitem, 
	    	    		new String[]{"title"}, new int[]{R.id.tvguoshuiitem} ) ;
	    	 		
		mylistview.setAdapter(myAdapterList) ;        	    	    
		mylistview.setOnItemClickListener(new OnItemClickListener(){
    	   public void onItemClick( AdapterView<?> parent,View view, int position,long id  )
           {	 
    		   if ( id == 0 )
    		   {
        	    		// Writing a question needs a connection, so the network is checked first;
        	    		// without one, only a toast appears and no screen opens.
        	    		boolean bConnect = HttpConnection.isNetworkAvailable(ListInfoActivity.this) ;
        	    		if ( bConnect )
        	    		{
        	    			Intent myIntent = new Intent(ListInfoActivity.this, WriteNoteActivity.class ) ;
        	    			ListInfoActivity.this.startActivity(myIntent) ;
        	    		}
        	    		else
        	    		{ 
        	    			Toast.makeText(ListInfoActivity.this, "网络不通，请正确设置网络！",	Toast.LENGTH_LONG).show() ; 
        	    		}
    		   }
    		   else if ( id == 1 )
    		   {
    			   Intent myIntent = new Intent(ListInfoActivity.this, LookResponseActivity.class);
    		       ListInfoActivity.this.startActivity(myIntent);
    		   }
           }
                	    	    	
  	    }) ;	    				
	}
	/**
	 * Shows a progress dialog, then calls runNoteInfo off the main thread; the thread reports back
	 * only through myHandler and never touches views itself.
	 */
	private void DownData()
	{
		 progressdialog= ProgressDialog.show(this, "数据下载", "正在进行数据下载.....");
		 	new Thread(){
  
	    		public void run(){
	    			getnoteinfo = new getNoteInfo() ;
	    			getnoteinfo.strMsgClass = strDataType ;
	    			// true posts 0 to build the list, and false posts 10 to show the error toast.
	    			boolean   bRet = getnoteinfo.runNoteInfo()    ;  
       		    	
	    			if ( bRet )
	    			{
			    		 // 显示到界面	    				
	    				myHandler.sendEmptyMessage(0) ; 
	    			}
	    			else
	    			{
	    				myHandler.sendEmptyMessage(10) ;
	    			}
	    		}
	    	}.start() ;
	}
	private void HideSearchers()
	{
		this.findViewById(R.id.searchlayout).setVisibility(View.GONE) ;
	}
	/**
	 * On a worker thread, creates a fresh SearchNoteData holding the typed text and current data
	 * class, then posts message 1 so the handler lists its arrList.
	 */
	private void DownSearchData()
	{
		 progressdialog= ProgressDialog.show(this, "搜索", "正在搜索查询数据.....");
		 	new Thread(){
  
	    		public void run(){
	    		
	    			searchnote = new SearchNoteData() ;
	    			searchnote.strSearchCon = etSearchEdit.getText().toString() ; 
	    			searchnote.strMsgClass = strDataType ; 
	    			
	    			myHandler.sendEmptyMessage(1) ; 
	    		}
	    	}.start() ;
	}
	
}
