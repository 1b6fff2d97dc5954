package com.view.barge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennenor.nguoshui.R;

/**
 * Base of the screens that show the top_bar title bar: it keeps the launching extras and binds
 * the title, the back button and the top-right button (hidden until a screen shows it).
 */
public abstract class AbstractCwdtActivity extends Activity {

	/** Extras key of the title a screen shows. */
	public static final String APP_TITLE = "app_title";

	/** The extras the screen was started with (null when there are none). */
	protected Bundle baseBundle;

	/** The button on the right of the title bar; it is hidden unless the screen shows it. */
	protected Button btn_TopRightButton;

	private TextView tv_AppTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// top_bar is the title bar, so the window's own title is left out.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		baseBundle = getIntent().getExtras();
	}

	/**
	 * Binds the views of the included top_bar; call it after setContentView. Calling it again
	 * binds the same views again.
	 */
	public void PrepareComponents() {
		tv_AppTitle = (TextView) findViewById(R.id.apptitle);
		btn_TopRightButton = (Button) findViewById(R.id.editbutton);

		Button btnBack = (Button) findViewById(R.id.quxiaobutton);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows title in the title bar.
	 */
	public void SetAppTitle(String title) {
		tv_AppTitle.setText(title);
	}
}
