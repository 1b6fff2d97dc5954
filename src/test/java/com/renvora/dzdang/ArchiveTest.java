/*
 * Exercises the e-archive flow under Robolectric: browsing categories, submitting photographed
 * items, the history with its resubmission, and the review notice. topLevel and leaf walk the
 * dzdFirstActivity grid level by level, tapping cells whose maincaption ends with "." plus the
 * name, down to dzdInfoActivity. photograph answers each item's camera request through
 * AppDriver.answerCamera. A commit is judged by CommitJieShuActivity and by the rows in
 * edoc_applications and edoc_files read through s. The review notice arrives through SocketService
 * after Archive.reviewArchive records a review.
 */
package com.renvora.dzdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.renvora.data.Const;
import com.renvora.net.SocketService;
import com.renvora.yubanli.CommitJieShuActivity;
import com.renvora.yubanli.ImageListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Archive;
import standin.StandIn;

/** Jobs H1 to H4: e-archive categories, submission, history with resubmission, review notice. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	/**
	 * Handle from AppDriver.begin(); one(sql, ...) reads the stored applications and files.
	 */
	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
		// Registers AppDriver.MediaScanner under MediaStore.AUTHORITY so the app's media-store
		// calls resolve during the test.
		Robolectric.setupContentProvider(AppDriver.MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Logged in, taps 电子档案 and returns the top level of the categories once loaded. */
	private dzdFirstActivity topLevel() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "电子档案");
		return loaded(AppDriver.next(dzdFirstActivity.class));
	}

	private static <T extends Activity> T loaded(T a) {
		// The list to wait on depends on the screen: the category grid, the history list or the
		// items list.
		AdapterView<?> list = a.findViewById(a instanceof dzdFirstActivity ? R.id.yubanlimangrid
				: a instanceof dzdHisActivity ? R.id.yubanhislist : R.id.yubanlilistitems);
		// A non-empty adapter marks the screen as loaded.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return a;
	}

	/** Taps the row or cell whose adapter item shows the text under the key. */
	private static void tap(Activity a, int list, String key, String text) {
		AdapterView<?> v = a.findViewById(list);
		for (int p = 0; p < v.getAdapter().getCount(); p++) {
			// Adapter items are maps, and endsWith lets ".增值税" match a numbered caption such as
			// "1.增值税".
			if (String.valueOf(((Map<?, ?>) v.getAdapter().getItem(p)).get(key)).endsWith(text)) {
				v.performItemClick(v.getAdapter().getView(p, null, v), p, p);
				return;
			}
		}
		// No matching row fails the test.
		throw new AssertionError("no row " + text);
	}

	/** Opens a category of the tree, level by level, down to its items' screen. */
	private dzdInfoActivity leaf(String... path) throws Exception {
		dzdFirstActivity level = topLevel();
		// Every path step but the last opens another category level; the last one opens the items
		// screen.
		for (int i = 0; i < path.length - 1; i++) {
			tap(level, R.id.yubanlimangrid, "maincaption", "." + path[i]);
			level = loaded(AppDriver.next(dzdFirstActivity.class));
		}
		tap(level, R.id.yubanlimangrid, "maincaption", "." + path[path.length - 1]);
		return loaded(AppDriver.next(dzdInfoActivity.class));
	}

	private dzdHisActivity history() throws Exception {
		topLevel().findViewById(R.id.yubanlihisbutton).performClick();
		return loaded(AppDriver.next(dzdHisActivity.class));
	}

	private static View row(dzdInfoActivity info, int p) {
		ListView list = info.findViewById(R.id.yubanlilistitems);
		// Builds a fresh row view each time, so its texts reflect the adapter's current state.
		return list.getAdapter().getView(p, null, list);
	}

	/** Taps the item's camera button and answers the camera request with a picture, as the camera app does. */
	private static void photograph(dzdInfoActivity info, int p) throws Exception {
		row(info, p).findViewById(R.id.getcapture).performClick();
		// The capture button starts the camera for a result, whose action must be
		// ACTION_IMAGE_CAPTURE.
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		AppDriver.answerCamera(info, camera.intent);
		// The manager button's text turning to 照片管理… marks the photo as taken in.
		AppDriver.waitFor(() -> ((Button) row(info, p).findViewById(R.id.imagemanager)).getText().toString().startsWith("照片管理"));
	}

	private String field(String sql, Object... params) throws Exception {
		// Returns the first column of the single row as text; String.valueOf turns a null value
		// into "null".
		return String.valueOf(s.one(sql, params).values().iterator().next());
	}

	@Test
	public void categoriesOpenLevelByLevelDownToTheItemsWithHistoryAtTheTop() throws Exception {
		dzdFirstActivity top = topLevel();
		// Only the top level shows the history button; sub-levels hide it with GONE.
		assertEquals(View.VISIBLE, top.findViewById(R.id.yubanlihisbutton).getVisibility());
		assertTrue(AppDriver.visibleTexts(top).contains("获取已提交电子档案"));

		tap(top, R.id.yubanlimangrid, "maincaption", ".申报纳税");
		dzdFirstActivity sub = loaded(AppDriver.next(dzdFirstActivity.class));
		assertEquals(View.GONE, sub.findViewById(R.id.yubanlihisbutton).getVisibility());
		assertEquals("1.增值税", ((Map<?, ?>) ((GridView) sub.findViewById(R.id.yubanlimangrid)).getAdapter().getItem(0)).get("maincaption"));
		tap(sub, R.id.yubanlimangrid, "maincaption", ".增值税");
		tap(loaded(AppDriver.next(dzdFirstActivity.class)), R.id.yubanlimangrid, "maincaption", ".一般纳税人申报");

		dzdInfoActivity info = loaded(AppDriver.next(dzdInfoActivity.class));
		assertEquals("增值税纳税申报表", ((TextView) row(info, 0).findViewById(R.id.yubanliitemname)).getText().toString());
		assertEquals("财务报表", ((TextView) row(info, 1).findViewById(R.id.yubanliitemname)).getText().toString());
	}

	@Test
	public void everyItemPhotographedIsSubmittedAndUploaded() throws Exception {
		dzdInfoActivity info = leaf("税务登记", "设立登记");
		// Each of the three items of 设立登记 gets one photo.
		for (int p = 0; p < 3; p++) photograph(info, p);
		assertEquals("照片管理（1张）", ((Button) row(info, 2).findViewById(R.id.imagemanager)).getText().toString());
		String upload = Const.JSON_INTERFACE_URL_DIANZI_ITEMUP;
		// The upload URL is pointed at port 9 on the same host; the commit must then end with the
		// failure toast, leaving the screen open. The URL is restored before the retry.
		Const.JSON_INTERFACE_URL_DIANZI_ITEMUP = "http://" + StandIn.HOST + ":9/interface/edocfileupload.aspx";
		info.findViewById(R.id.buttoncommit).performClick();
		// Waits for either outcome, so a commit that wrongly succeeds also ends the wait, and the
		// next assertion catches it.
		AppDriver.waitFor(() -> "数据提交失败，重新进行数据提交！".equals(ShadowToast.getTextOfLatestToast()) || info.isFinishing());
		assertFalse(info.isFinishing());
		Const.JSON_INTERFACE_URL_DIANZI_ITEMUP = upload;
		info.findViewById(R.id.buttoncommit).performClick();

		CommitJieShuActivity done = AppDriver.next(CommitJieShuActivity.class);
		assertEquals("电子档案已经成功提交！", ((TextView) done.findViewById(R.id.jishushuoming)).getText().toString());
		// The newest application of user 1001 in category 11, that is, the one just sent.
		Map<String, Object> app = s.one("SELECT * FROM edoc_applications WHERE userid = '1001' AND CATEGORY_ID = '11' ORDER BY ID DESC");
		assertEquals("1", app.get("app_workstep"));
		// All three archive ids, in order, must have non-empty data uploaded.
		assertEquals("1101,1102,1103", field("SELECT LISTAGG(ARCHIVE_ID, ',') WITHIN GROUP (ORDER BY ARCHIVE_ID) FROM edoc_files"
				+ " WHERE appid = ? AND LENGTH(data) > 0", app.get("id")));
	}

	@Test
	public void anItemWithoutPhotoIsRefusedAndNothingIsSent() throws Exception {
		dzdInfoActivity info = leaf("发票管理", "发票领购");
		// Only item 0 is photographed, so the commit must be refused.
		photograph(info, 0);
		String before = field("SELECT COUNT(*) FROM edoc_applications");
		info.findViewById(R.id.buttoncommit).performClick();

		assertEquals("请对所有的资料进行拍照！", ShadowToast.getTextOfLatestToast());
		AppDriver.settle(300);
		// An unchanged count after 300 ms shows that nothing was stored.
		assertEquals(before, field("SELECT COUNT(*) FROM edoc_applications"));
	}

	@Test
	public void historyShowsReviewStatusAndOpensTheUploadedPhotos() throws Exception {
		dzdHisActivity his = history();
		assertTrue(AppDriver.visibleTexts(his).contains("审核通过"));
		tap(his, R.id.yubanhislist, "hasyubanlicaption", "发票领购");

		dzdInfoActivity info = loaded(AppDriver.next(dzdInfoActivity.class));
		// For an opened history entry, the commit button reads 返回.
		assertEquals("返回", ((Button) info.findViewById(R.id.buttoncommit)).getText().toString());
		Button photos = row(info, 1).findViewById(R.id.imagemanager);
		assertEquals("照片管理（1张）", photos.getText().toString());
		photos.performClick();
		ImageListActivity list = AppDriver.next(ImageListActivity.class);
		ListView rows = list.findViewById(R.id.capimageslistview);
		// Viewing a photo starts ACTION_VIEW on a URL under baseUrl(9011).
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.lookimages).performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(StandIn.baseUrl(9011) + "/"));
	}

	@Test
	public void historyReloadRowReloadsAfterAFailedLoad() throws Exception {
		dzdFirstActivity top = topLevel();
		String url = Const.JSON_INTERFACE_URL_FORSGY;
		// The history URL points at port 9, so the first load shows the reload row. Restoring the
		// URL and tapping that row must then load the history; finally restores the URL even if an
		// assertion fails.
		Const.JSON_INTERFACE_URL_FORSGY = "http://" + StandIn.HOST + ":9/interface/nsrinterfacejson.aspx";
		try {
			top.findViewById(R.id.yubanlihisbutton).performClick();
			dzdHisActivity his = loaded(AppDriver.next(dzdHisActivity.class));
			assertTrue(AppDriver.visibleTexts(his).contains("加载失败，重新加载"));
			Const.JSON_INTERFACE_URL_FORSGY = url;
			tap(his, R.id.yubanhislist, "hasyubanlicaption", "加载失败，重新加载");
			AppDriver.waitFor(() -> AppDriver.visibleTexts(his).contains("发票领购"));
		} finally {
			Const.JSON_INTERFACE_URL_FORSGY = url;
		}
	}

	@Test
	public void rejectedArchiveShowsTheReasonAndIsResubmittedWithANewPhoto() throws Exception {
		dzdHisActivity his = history();
		tap(his, R.id.yubanhislist, "hasyubanlicaption", "变更登记");
		dzdInfoActivity info = loaded(AppDriver.next(dzdInfoActivity.class));
		assertEquals("驳回原因：缺少工商变更证明，请补拍后重新提交", ((TextView) info.findViewById(R.id.yubanlitijiaots)).getText().toString());
		// Only item 1 is retaken. Application 1 itself goes back to workstep 1, rather than a new
		// row being added, and keeps both files, 1201 and 1202.
		photograph(info, 1);
		info.findViewById(R.id.buttoncommit).performClick();
		CommitJieShuActivity done = AppDriver.next(CommitJieShuActivity.class);
		assertEquals("电子档案已经成功提交！", ((TextView) done.findViewById(R.id.jishushuoming)).getText().toString());
		assertEquals("1", field("SELECT app_workstep FROM edoc_applications WHERE ID = 1"));
		assertEquals("1201,1202", field("SELECT LISTAGG(ARCHIVE_ID, ',') WITHIN GROUP (ORDER BY ARCHIVE_ID) FROM edoc_files WHERE appid = 1"));
	}

	@Test
	public void reviewNoticeArrivesAsANotificationThatOpensTheHistory() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		// Services start before the review, so the socket is up to deliver the notice; finally
		// stops it.
		SocketService socket = AppDriver.startServices();
		try {
			// Approves application 3 with an empty note.
			Archive.reviewArchive(s, 3, true, "");
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification[] notice = new Notification[1];
			// The one-element array lets the lambda hand the matching notification out; every poll
			// rescans all notifications.
			AppDriver.waitFor(() -> {
				for (Notification n : shadowOf(nm).getAllNotifications()) {
					if ("您提交的电子档案“一般纳税人申报”已审核通过".equals(String.valueOf(shadowOf(n).getContentText()))) notice[0] = n;
				}
				return notice[0] != null;
			});
			assertEquals("电子档案审核信息", shadowOf(notice[0]).getContentTitle());

			// Launches the intent saved in the PendingIntent, as a tap on the notification would.
			Intent open = shadowOf(notice[0].contentIntent).getSavedIntent();
			dzdHisActivity his = loaded((dzdHisActivity) AppDriver.launch(open));
			assertTrue(AppDriver.visibleTexts(his).contains("一般纳税人申报"));
		} finally {
			AppDriver.stopSocket(socket);
		}
	}
}
