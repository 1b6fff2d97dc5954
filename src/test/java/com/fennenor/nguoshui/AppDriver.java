package com.fennenor.nguoshui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.activity.LoginActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.net.SocketService;
import com.renvora.xml.single_App_Info;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/**
 * Runs the app as Android would for the tests and the start: starts the server stand-in, follows
 * the activities that the app starts, runs the main looper while the app's worker threads answer.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the stand-in and clears the session that Const keeps between tests of one JVM. */
	public static StandIn begin() throws Exception {
		StandIn s = StandIn.start();
		Const.strUserID = "0";
		Const.strRegGrade = "0";
		Const.curArea_data = null;
		Const.gAreasRows = null;
		Const.nNewsCount = 0;
		Const.BASE_URL = "http://" + Const.STATICADDR + ":9011";
		Const.initUrls();
		// not the first run: the launcher goes on past the intro (the first-run test and the start clear it)
		GlobalData.SetSharedData(RuntimeEnvironment.getApplication(), "isfirstrun", "1");
		return s;
	}

	/** Logs the seeded account in from the start, as a user would, and returns the home page. */
	public static JinanMainPage loggedInHome() throws Exception {
		Robolectric.buildActivity(splashactivity.class).setup();
		logIn(next(LoginActivity.class), "13800000001", "123456", "370102000000001");
		return next(JinanMainPage.class);
	}

	/** Fills the login form and taps 登录. */
	public static void logIn(LoginActivity login, String phone, String password, String taxCode) {
		((EditText) login.findViewById(R.id.userphone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((EditText) login.findViewById(R.id.usertaxcode)).setText(taxCode);
		login.findViewById(R.id.registerbut).performClick();
	}

	/** Runs the main looper until the condition holds (the app's threads answer meanwhile). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app settle for a while: runs the looper and its delayed messages. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity of an intent that the app sent, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits until the app starts an activity of the given class, and starts it. */
	public static <T extends Activity> T next(Class<T> c) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return c.cast(launch(found[0]));
	}

	/** Follows the activities the app starts, from a first one, until it starts no other. */
	public static Activity follow(Activity current, long settleMillis) throws Exception {
		while (true) {
			settle(settleMillis);
			Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			while (i != null && i.getComponent() == null) {
				i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (i == null) return current;
			current = launch(i);
		}
	}

	/** Taps the home page tile with the given name, on whichever page it is. */
	public static void clickTile(JinanMainPage home, String name) {
		for (View page : home.viewList) {
			GridView grid = (GridView) page;
			for (int p = 0; p < grid.getAdapter().getCount(); p++) {
				View cell = grid.getAdapter().getView(p, null, grid);
				if (((single_App_Info) cell.getTag()).itemText.equals(name)) {
					grid.performItemClick(cell, p, p);
					return;
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Creates each service that the app started, once, as Android would; returns the push service. */
	@SuppressWarnings("unchecked")
	public static SocketService startServices() throws Exception {
		SocketService socket = null;
		List<String> created = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			if (created.contains(name)) continue;
			created.add(name);
			Service service = Robolectric.buildService((Class<Service>) Class.forName(name), i).create().get();
			if (service instanceof SocketService) socket = (SocketService) service;
		}
		return socket;
	}

	/** Stops the push service's heartbeat and socket, so that it does not outlive its test. */
	public static void stopSocket(SocketService socket) {
		((Timer) ReflectionHelpers.getField(socket, "myTimer")).cancel();
		socket.CloseAll();
	}

	/** Makes Android report an activity of this class as the top one. */
	public static void onTop(Class<?> c) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, c);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * The host's media scanner: Android hands the camera's output file to it before the camera
	 * starts (apps of this target SDK); it gives back the file's address to write. A test that
	 * photographs installs it with Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY).
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Answers the app's camera request as the camera app would: a picture in the file it asked for. */
	public static void answerCamera(Activity a, Intent camera) throws Exception {
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.LTGRAY);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Scrolls a pull-to-refresh list back to its top, pulls its header down and lets it go. */
	public static void pullToRefresh(ListView list) {
		for (int n = 0; n < 50 && (list.getFirstVisiblePosition() > 0
				|| (list.getChildCount() > 0 && list.getChildAt(0).getTop() < list.getListPaddingTop())); n++) {
			list.scrollListBy(-Math.max(1, list.getHeight() / 2));
		}
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The texts a person sees on the activity's screen, in order. */
	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
