/*
 * Drives the office-map screens and the company-location service under Robolectric, with each test
 * starting from AppDriver.begin(). The map tests reach MapListActivity either as a guest through
 * the splash and login screens or as a logged-in user. They tap rows, then check where MapActivity
 * is centred through mLat and mLon, and which popup shows once the main looper has moved on a
 * second. The location tests feed a GPS fix to the shadow LocationManager and start Weizhiservice
 * with ACTION_GET_LOCATION and a comid. They then read the status of its
 * BROADCAST_POST_COM_LOC_NSR broadcast and the row stored in company_locations.
 */
package com.renvora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.DActivity;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.fennenor.nguoshui.splashactivity;
import com.renvora.net.Weizhiservice;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Jobs E1 (office map: MapListActivity, MapActivity, settings 办事地图) and E2 (Weizhiservice). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Handle from AppDriver.begin(): tests read stored rows through one(sql, ...) and lock its db
	 * field to keep a pending fetch unanswered.
	 */
	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The map list of a guest, opened from the home tile, once the areas arrived. */
	private MapListActivity guestMapList() throws Exception {
		// Guest path: the splash leads to LoginActivity, btn_force_open goes on without logging
		// in, and the 办税地图 tile of the home page opens the list.
		Robolectric.buildActivity(splashactivity.class).setup();
		AppDriver.next(LoginActivity.class).findViewById(R.id.btn_force_open).performClick();
		AppDriver.clickTile(AppDriver.next(JinanMainPage.class), "办税地图");
		MapListActivity list = AppDriver.next(MapListActivity.class);
		// The areas come from an asynchronous fetch, so the list counts as ready only once the
		// adapter holds all three of them.
		AppDriver.waitFor(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 3);
		return list;
	}

	private static ListView rows(MapListActivity a) {
		return (ListView) a.findViewById(R.id.listViewnotify);
	}

	private static void tapRow(MapListActivity a, int position) {
		ListView list = rows(a);
		// performItemClick needs a row view, so one is built from the adapter; settle(200) lets
		// the work started by the click run.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.settle(200);
	}

	/** The texts of the popup shown last, or null when none is showing. */
	private static String popupTexts() {
		// The shadow keeps the latest popup even after it is dismissed, hence the isShowing check.
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		if (p == null || !p.isShowing()) return null;
		View v = p.getContentView();
		// Fields are joined with "|", so a popup with only a name reads as the name followed by
		// three bars.
		return ((TextView) v.findViewById(R.id.txt_area_name)).getText() + "|" + ((TextView) v.findViewById(R.id.txt_area_address)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.txt_area_contactus)).getText() + "|" + ((TextView) v.findViewById(R.id.txt_area_detail)).getText();
	}

	private static void assertMapAt(MapActivity map, double lat, double lng, String popup) {
		// A 1e-9 tolerance demands the stored coordinates, allowing only floating-point noise.
		assertEquals(lat, map.mLat, 1e-9);
		assertEquals(lng, map.mLon, 1e-9);
		// The popup must not be up at once; it appears only after the map's one-second wait, which
		// the looper is advanced through.
		assertNull(popupTexts());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(popup, popupTexts());
	}

	@Test
	public void guestSeesAreasAnAreaListsItsOfficesAndBackReturns() throws Exception {
		MapListActivity list = guestMapList();
		List<String> texts = AppDriver.visibleTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("市中区国税局", "经十路100号", "0531-12366", "历下区国税局", "高新区国税局")));

		// Tapping area 0 (市中区) swaps the rows for its two offices within the same activity.
		tapRow(list, 0);
		assertEquals(2, rows(list).getAdapter().getCount());
		texts = AppDriver.visibleTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("市中区第一办税厅", "市中区第二办税厅", "英雄山路5号", "0531-82000001")));

		// Back at the office level restores the three areas instead of finishing the activity.
		list.onBackPressed();
		AppDriver.settle(200);
		assertEquals(3, rows(list).getAdapter().getCount());
		assertTrue(AppDriver.visibleTexts(list).contains("历下区国税局"));
		assertFalse(list.isFinishing());
	}

	@Test
	public void areaWithoutOfficesOpensTheMapOfTheArea() throws Exception {
		MapListActivity list = guestMapList();
		// Row 2 is 高新区, which has no offices, so the tap opens the map centred on the area itself.
		tapRow(list, 2);
		MapActivity map = AppDriver.next(MapActivity.class);
		assertMapAt(map, 36.6835, 117.1312, "高新区|舜华路8号|0531-88000000|高新区办税服务中心");
	}

	@Test
	public void loggedInUserSeesOwnOfficesAndAnOfficeShowsItsMarkerAndPopup() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "办税地图");
		MapListActivity list = AppDriver.next(MapListActivity.class);
		// A logged-in user skips the area level and gets the two offices of its own area at once.
		assertEquals(2, rows(list).getAdapter().getCount());
		tapRow(list, 1);
		MapActivity map = AppDriver.next(MapActivity.class);
		assertMapAt(map, 36.6502, 116.9951, "市中区第二办税厅|英雄山路5号|0531-82000001|二楼");

		// The marker lies on the office's point, the centre of the map: a tap on it shows the popup again.
		shadowOf(app()).getLatestPopupWindow().dismiss();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same spot 50 ms apart form a tap; the point lies on the marker that
		// sits at the centred office.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 4;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("市中区第二办税厅|英雄山路5号|0531-82000001|二楼", popupTexts());
	}

	@Test
	public void settingsRowOfficeMapOpensTheDefaultPoint() throws Exception {
		// The settings list holds plain string items; the loop clicks every row whose item equals
		// 办事地图.
		DActivity settings = Robolectric.buildActivity(DActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.fourthlistview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("办事地图".equals(list.getAdapter().getItem(i))) list.getAdapter().getView(i, null, list).performClick();
		}
		MapActivity map = AppDriver.next(MapActivity.class);
		// The default point carries only a name, so the address, contact and detail fields are
		// empty.
		assertMapAt(map, 36.665217, 116.995438, "济南市国税局|||");
	}

	@Test
	public void leavingTheMapsBeforeTheyAreReadyLeavesNoWindowBehind() throws Exception {
		// the area list is left while its fetch is pending: the stand-in answers once it is gone
		synchronized (s.db) {
			// While s.db is held the fetch stays unanswered, so its progress dialog is still up
			// when the activity is destroyed, and destroying it must dismiss the dialog.
			ActivityController<MapListActivity> list = Robolectric.buildActivity(MapListActivity.class).setup();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			list.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// the map is left within the second after which it shows its popup
		Robolectric.buildActivity(MapActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(popupTexts());
	}

	// ---------------------------------------------------------------- E2 company location

	private static void fix(double lat, double lng) {
		// The fix is delivered through the shadow LocationManager to whatever listeners the
		// service has registered.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static ServiceController<Weizhiservice> locate(String comid) {
		Intent i = new Intent(app(), Weizhiservice.class).setAction(Weizhiservice.ACTION_GET_LOCATION).putExtra("comid", comid);
		// create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and
		// startId 1.
		return Robolectric.buildService(Weizhiservice.class, i).create().startCommand(0, 1);
	}

	private static String postedStatus() {
		// Returns the status of the first post-location broadcast sent so far; null means none has
		// gone out yet.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (Weizhiservice.BROADCAST_POST_COM_LOC_NSR.equals(i.getAction())) return i.getStringExtra("status");
		}
		return null;
	}

	@Test
	public void locationOfTheCompanyIsPostedAndStored() throws Exception {
		fix(36.661234, 117.012345);
		locate("1");
		AppDriver.waitFor(() -> postedStatus() != null);
		assertEquals("1", postedStatus());
		// The stored lng and lat keep all six decimals of the fix, exactly as text.
		Map<String, Object> row = s.one("SELECT lng, lat FROM company_locations WHERE company_id = 1");
		assertEquals("117.012345", row.get("lng"));
		assertEquals("36.661234", row.get("lat"));
	}

	@Test
	public void refusedPostBroadcastsStatusZero() throws Exception {
		fix(36.6, 117.0);
		// The post for comid 999 is refused, and the service reports that as status "0".
		locate("999");
		AppDriver.waitFor(() -> postedStatus() != null);
		assertEquals("0", postedStatus());
	}

	@Test
	public void stopEndsTheLocatingBeforeAFixCame() throws Exception {
		ServiceController<Weizhiservice> service = locate("3");
		AppDriver.settle(200);
		// The stop action goes to the same service instance with startId 2, so the fix that
		// follows must be ignored.
		service.get().onStartCommand(new Intent(Weizhiservice.ACTION_STOP_LOCALTION), 0, 2);
		fix(36.7, 117.1);
		// Six seconds of looper time plus a settle give any timer or post still pending the chance
		// to fire before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		AppDriver.settle(500);
		assertNull(postedStatus());
		assertNull(s.one("SELECT lng FROM company_locations WHERE company_id = 3"));
	}
}
