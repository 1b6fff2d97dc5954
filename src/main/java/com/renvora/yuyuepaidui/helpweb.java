/*
 * Shows the bundled help page from the app's assets in a WebView with JavaScript enabled and both
 * scrollbars hidden; the help icon on the hall list opens it.
 */
package com.renvora.yuyuepaidui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fennenor.nguoshui.R;
import com.view.barge.AbstractCwdtActivity;

public class helpweb extends AbstractCwdtActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.helpweb);
		PrepareComponents();

		WebView xuzhi = (WebView) findViewById(R.id.webload);
		// 设置JS支持
		xuzhi.getSettings().setJavaScriptEnabled(true);
		// 自动得到焦点
		xuzhi.requestFocus();
		// The overlay style draws scrollbars over the content instead of taking layout width.
		xuzhi.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 禁止显示滚动条
		xuzhi.setHorizontalScrollBarEnabled(false);
		xuzhi.setVerticalScrollBarEnabled(false);

		xuzhi.loadUrl("file:///android_asset/yuyuexuzhi.html");
	}
}
