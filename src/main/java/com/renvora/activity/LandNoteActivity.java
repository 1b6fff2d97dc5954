/*
 * Opens a web page in a WebView. A "flag" extra equal to "landscape" locks the screen to
 * landscape. When both the "url" and "urltype" extras are non-null, the activity inflates
 * weblayout, turns on JavaScript and zoom, and loads the URL. Load progress passes from the
 * WebChromeClient callback into nProgressPos and then as message 0 to myHandler, which updates or
 * hides the progress bar.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fennenor.nguoshui.R;

public class LandNoteActivity extends Activity {
	private Handler myHandler=null ; 
	private ProgressBar myprogress = null ;
	/**
	 * Last load percentage forwarded by the progress callback and read by myHandler; it only ever
	 * holds multiples of 10 from 40 to 100.
	 */
	private int nProgressPos = 0 ;
	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置窗口不带标题
	    
	    Intent myIntent = this.getIntent() ;
	    if ( myIntent != null )
	    {
	    	String strFlag = myIntent.getExtras().getString("flag") ;
	    	if ( strFlag != null && strFlag.equals("landscape") )
	    	{
	    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}
	    }
		
	    if ( myIntent != null )
	    {
	    	String strUrl = myIntent.getExtras().getString("url");
	    	if ( strUrl != null )
	    	{
	    		String strType = myIntent.getExtras().getString("urltype") ;
	    		// Only the presence of urltype matters here, not its value; if url or urltype is
	    		// missing, no content view is set at all.
	    		if ( strType != null  )
	    		{
	    			// Window features have to be requested before setContentView, so this call
	    			// must stay ahead of it.
	    			getWindow().requestFeature(Window.FEATURE_PROGRESS);
	    			this.setContentView(R.layout.weblayout) ;
	    	
	    			myprogress = (ProgressBar)findViewById(R.id.webprogress) ;
	    		
	    			WebView  webview = (WebView)findViewById(R.id.webload) ;
		   
	    			webview.getSettings().setJavaScriptEnabled(true) ;
	    			webview.getSettings().setSupportZoom(true) ;
	    			webview.getSettings().setBuiltInZoomControls(true) ;
		    
	    			webview.loadUrl(strUrl) ;
	    			WebView mwebview  = (WebView)findViewById(R.id.webload) ;
	    			mwebview.getSettings().setJavaScriptEnabled(true) ;
	    			mwebview.getSettings().setSupportZoom(true) ; 
	    			mwebview.getSettings().setBuiltInZoomControls(true) ;
	    			if ( mwebview  != null ){
			    
	    				mwebview.setWebChromeClient( new WebChromeClient(){  
	    					public void onProgressChanged(WebView view, int progress) { 
	    						
	    						// Keeps only steps of ten above 30: 25, 30 and 45 are dropped,
	    						// while 40, 50 and so on up to 100 are forwarded.
	    						if ( progress  > 30  )
	    						{
	    							if ( progress % 10 == 0 ){
	    								nProgressPos = progress ; 
	    								myHandler.sendEmptyMessage(0) ; 
	    							}
	    						}	
	    					} 
                 		
	    					public void onPageFinished(WebView view, String url) {  	
	    						myHandler.sendEmptyMessage(1) ;  
	    					}   
	    				}) ;
	    			}
		    
		    
	    			mwebview.loadUrl(strUrl );   
		    
	    			// The handler is created after loadUrl, but onCreate finishes on the main
	    			// thread before any progress callback can run there, so myHandler is set by
	    			// the time it is used.
	    			myHandler = new Handler(){
	    				public void handleMessage(Message msg)
	    				{
	    					int id = msg.what ; 
	    					switch( id )
	    					{
	    					case 0:   
	    							// At 100 the bar is removed from the layout with GONE rather
	    							// than left full; below that it shows the value, e.g. 70.
	    							if ( nProgressPos == 100 )
	    							{
	    								myprogress.setVisibility(View.GONE);
	    								
	    							}
	    							else
	    							{
	    								myprogress.setProgress(nProgressPos) ;
	    							}
        		
	    						break ; 
	    					}
	    				}
	    			} ;
	    		}
	    	}
	    }
		
	}
	



}
