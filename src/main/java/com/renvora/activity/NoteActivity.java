/*
 * Opens the "url" extra in a WebView with JavaScript and zoom enabled, switching to landscape when
 * "flag" is "landscape". The page is built only when "urltype" is also present. Load progress from
 * the WebChromeClient goes through nProgressPos and message 0 to myHandler, which sets the
 * progress bar or hides it at 100.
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

public class NoteActivity extends Activity
{
	private Handler myHandler;
	private ProgressBar myprogress;
	/**
	 * Written by the WebView progress callback and read by myHandler when message 0 arrives.
	 */
	private int nProgressPos = 0;

	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取请求网页URL地址
		Intent myIntent = this.getIntent();
		// Assumes getExtras() is non-null whenever an intent is present.
		if (myIntent != null)
		{
			String strFlag = myIntent.getExtras().getString("flag");
			if (strFlag != null)
			{
				if (strFlag.equals("landscape"))
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		if (myIntent != null)
		{
			String strUrl = myIntent.getExtras().getString("url");
			if (strUrl != null)
			{
				String strType = myIntent.getExtras().getString("urltype");
				if (strType != null)
				{
					// requestFeature must come before setContentView, as Android requires.
					getWindow().requestFeature(Window.FEATURE_PROGRESS);
					setContentView(R.layout.weblayout);
					myprogress = (ProgressBar) findViewById(R.id.webprogress);


					WebView webview = (WebView) findViewById(R.id.webload);
					webview.getSettings().setJavaScriptEnabled(true);
					webview.getSettings().setSupportZoom(true);
					webview.getSettings().setBuiltInZoomControls(true);
					
					webview.loadUrl(strUrl);
					// Looks up the same view id, so webview1 is the same WebView and the settings
					// repeat on that one object.
					WebView webview1 = (WebView) findViewById(R.id.webload);
					webview1.getSettings().setJavaScriptEnabled(true);
					webview1.getSettings().setSupportZoom(true);
					webview1.getSettings().setBuiltInZoomControls(true);
					
					if (webview1 != null)
					{
						webview1.setWebChromeClient(new WebChromeClient()
						{
							public void onProgressChanged(WebView view, int progress) 
							{
								// Forwards only values above 30 that are multiples of 10: 40, 50
								// and up to 100 pass, while 35 or 20 are dropped.
								if (progress > 30)
								{
									int nPos = progress % 10;
									if (nPos == 0)
									{
										nProgressPos = progress;
										myHandler.sendEmptyMessage(0);
									}
								}
								
							}
							
							public void onPageFinished(  WebView view, String url)
							{
								myHandler.sendEmptyMessage(1);
							}
						});
					}
					webview1.loadUrl(strUrl);
					myHandler = new Handler()
					{
						public void handleMessage(Message msg)
						{
							int id = msg.what;
							switch (id)
							{
								case 0:
									// At 100 the bar is hidden instead of being set.
									if (nProgressPos == 100)
									{
										myprogress.setVisibility(View.GONE);
									}
									else
									{
										myprogress.setProgress(nProgressPos);
									}
									break;

								default:
									break;
							}

						}
					};
				}

			}

		}
	}//End onCreate

}//End
