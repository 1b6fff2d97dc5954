/*
 * Drives the news screen, the notice list, the web pages and the push socket under Robolectric,
 * and checks each screen against rows read from the StandIn database. The news list is expected
 * newest first by postdate, and the notice list is expected to hold the notices that MINE selects
 * for user 1001. Static app state outlives a single activity, so setUp clears the news lists,
 * their dates and the notify flag before each test. Loads are asynchronous, so every check waits
 * through AppDriver.waitFor or the local await loop. The push tests count connect and heartbeat
 * packets in s.received against a baseline, and they stop the SocketService in a finally block.
 */
package com.fennenor.nguoshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.activity.LandNoteActivity;
import com.renvora.activity.NewsDetailActivity;
import com.renvora.activity.NoteActivity;
import com.renvora.data.Const;
import com.renvora.data.ConstDate;
import com.renvora.data.GlobalData;
import com.renvora.net.SocketService;
import com.renvora.service.notifyService;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.News;
import standin.StandIn;

/**
 * Jobs B1-B4: news and image news, my notices with their read marks and the unread count, the web
 * pages, and the push connection with the notification of each pushed type.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndNoticesTest {

	/** The notices the seeded user (1001) gets in 我的通知, as the stand-in selects them. */
	private static final String MINE = " FROM notices WHERE noticeclass = 'richang' AND (userid IS NULL OR userid = '1001')";
	/**
	 * Both MINE and UNREAD begin with " FROM", so count() can put "SELECT COUNT(*) AS n" in front
	 * of them, and other queries can put their own column list in front.
	 */
	private static final String UNREAD = MINE + " AND id NOT IN (SELECT notice_id FROM notice_reads WHERE userid = '1001')";

	/**
	 * Handle returned by AppDriver.begin(), used here for SQL reads and writes, for pushes and for
	 * the record of received socket packets.
	 */
	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
		// a fresh process: the news cache and its dates are empty, no notice flag is up
		GlobalData.listNewsDisplay.clear();
		GlobalData.listImgNewsDisplay.clear();
		ConstDate.strNewsDate = "";
		ConstDate.strImageDate = "";
		notifyService.bNotifyFlag = false;
	}

	@Test
	public void newsTileListsNewsAndImageNewsAndOpensOne() throws Exception {
		AActivity screen = openNews();
		ListView list = (ListView) screen.findViewById(R.id.listViewnews);
		// The expected rows come from news of type '1' ordered by postdate, newest first; pic is
		// true only when the row stores an image.
		List<Map<String, Object>> news = s.query("SELECT title, content, image IS NOT NULL AS pic FROM news WHERE newstype = '1' ORDER BY postdate DESC");
		// The wait requires the exact row count, so a list that has only partly loaded does not
		// pass.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == news.size());
		for (int i = 0; i < news.size(); i++) {
			// getView with a null convertView builds a fresh row for each index, independent of
			// what the ListView has laid out.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(news.get(i).get("title"), text(row, R.id.title));
			// the row shows the picture fetched from the stand-in (320 wide), else the news icon
			assertEquals(Boolean.TRUE.equals(news.get(i).get("pic")) ? 320 : 48,
					((ImageView) row.findViewById(R.id.newsimage)).getDrawable().getIntrinsicWidth());
		}
		// The header above the list shows the newest item of type '2', the image news.
		assertEquals(s.one("SELECT title FROM news WHERE newstype = '2' ORDER BY postdate DESC").get("title"),
				text(list.getRootView(), R.id.tv_title));
		assertEquals(3, ((android.support.v4.view.ViewPager) list.getRootView().findViewById(R.id.vp)).getAdapter().getCount());

		// Row 1 is the second-newest news item, so the detail screen must show the content of
		// news.get(1).
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
		AppDriver.waitFor(() -> news.get(1).get("content").equals(text(detail.getWindow().getDecorView(), R.id.detailtextview)));
		assertEquals("新闻介绍", text(detail.getWindow().getDecorView(), R.id.apptitle));
		leave(screen);
	}

	@Test
	public void refreshBroadcastReloadsTheNews() throws Exception {
		AActivity screen = openNews();
		ListView list = (ListView) screen.findViewById(R.id.listViewnews);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The row count before the insert, so the reload can be checked as growing by exactly one.
		int shown = list.getAdapter().getCount();

		News.addNews(s, "关于开展税收调查工作的通知", "请被抽中的企业于月底前报送税收调查表。");
		// This broadcast action makes the open news screen fetch again, because the cache was
		// already filled by the first load.
		screen.sendBroadcast(new Intent("cwdt_imageativity_refresh_data"));
		AppDriver.waitFor(() -> list.getAdapter().getCount() == shown + 1);
		// The new item is expected at index shown, that is, as the last row.
		assertEquals("关于开展税收调查工作的通知", text(list.getAdapter().getView(shown, null, list), R.id.title));
		leave(screen);
	}

	@Test
	public void openingAnUnreadNoticeMarksItReadAndTheCountDrops() throws Exception {
		// loggedInHome stores user 1001, and begin() starts again while the stored user remains,
		// so the splash goes straight to the home page and computes the unread count at start.
		AppDriver.loggedInHome();
		AppDriver.begin();
		Robolectric.buildActivity(splashactivity.class).setup();
		JinanMainPage home = AppDriver.next(JinanMainPage.class);
		int unread = count(UNREAD);
		assertEquals(unread, Const.nNewsCount);

		ListView list = openNotices(home);
		// The notice is the newest unread one with an empty contenturl, so opening it shows
		// NewsDetailActivity and not the web page used in the next test.
		Map<String, Object> notice = s.one("SELECT id, title, content" + UNREAD + " AND contenturl = '' ORDER BY postdate DESC");
		int pos = rowOf(list, notice.get("title"));
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals(R.drawable.notice1, shadowOf(((ImageView) row.findViewById(R.id.newsimage)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, pos, pos);

		NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
		AppDriver.waitFor(() -> notice.get("content").equals(text(detail.getWindow().getDecorView(), R.id.detailtextview)));
		assertEquals("通知说明", text(detail.getWindow().getDecorView(), R.id.apptitle));
		// Opening the notice records a read on the server. The database count, Const.nNewsCount
		// and a cwdt_unread_data broadcast must all reflect one notice fewer.
		AppDriver.waitFor(() -> count(UNREAD) == unread - 1);
		assertEquals(unread - 1, Const.nNewsCount);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "cwdt_unread_data".equals(i.getAction())));
		AppDriver.waitFor(() -> R.drawable.notice2 == shadowOf(((ImageView) list.getAdapter().getView(pos, null, list)
				.findViewById(R.id.newsimage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noticeWithAWebPageOpensItInNoteActivity() throws Exception {
		ListView list = openNotices(AppDriver.loggedInHome());
		// A notice with a contenturl opens as a web page in NoteActivity.
		Map<String, Object> notice = s.one("SELECT id, title" + MINE + " AND contenturl <> ''");
		int pos = rowOf(list, notice.get("title"));
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);

		NoteActivity page = AppDriver.next(NoteActivity.class);
		// The loaded page is built from the StandIn base for port 9011 and the notice id, not from
		// the contenturl column.
		assertEquals(StandIn.baseUrl(9011) + "/interface/noticepage.aspx?id=" + notice.get("id"),
				shadowOf((WebView) page.findViewById(R.id.webload)).getLastLoadedUrl());
	}

	@Test
	public void invoiceQueryAsksFirstThenOpensItsPage() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		AppDriver.clickTile(home, "发票查询");
		// The tile first asks for confirmation; only the positive button opens LandNoteActivity.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("本功能连接山东国税局网站数据，是否进行连接？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LandNoteActivity page = AppDriver.next(LandNoteActivity.class);
		// The shadow WebView only records the last URL passed to it; nothing is fetched.
		assertEquals("http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp",
				shadowOf((WebView) page.findViewById(R.id.webload)).getLastLoadedUrl());
	}

	@Test
	public void pushConnectionAcksEachPushNotifiesAndReconnects() throws Exception {
		s.update("UPDATE pushes SET acked = TRUE WHERE userid = '1001'"); // what earlier runs pushed was delivered
		// Baselines are taken before the service starts, so each wait looks only for packets sent
		// during this test.
		int connects = packets("createsocket#1001");
		int beats = packets("heartbeat#1001");
		JinanMainPage home = AppDriver.loggedInHome();
		// Whether a push is notified depends on which screen is in front; here it is the home
		// page.
		AppDriver.onTop(JinanMainPage.class);
		SocketService socket = AppDriver.startServices();
		try {
			// The service's first connect for user 1001 must arrive within 5 s.
			await(() -> packets("createsocket#1001") > connects, 5000);

			News.addNotice(s, "1001", "关于年度汇算清缴的通知", "请于5月31日前完成年度汇算清缴。");
			// Notices use notification id 12, and receivetcap pushes use id 14. A later push with
			// the same id replaces the earlier notification, so each check sees only the latest
			// content.
			notified(12, "最新通知", "关于年度汇算清缴的通知");
			// The app acknowledges every push it receives, so no unacked row may remain for the
			// user.
			AppDriver.waitFor(() -> count("SELECT COUNT(*) FROM pushes WHERE userid = '1001' AND acked = FALSE") == 0);
			assertTrue(notifyService.bNotifyFlag);
			AppDriver.waitFor(() -> Const.nNewsCount == count(UNREAD));
			s.push("1001", "receivetcap", "3", "您的预办理申请已受理");
			notified(14, "预办理通知", "您的预办理申请已受理");
			s.push("1001", "receivetcap", "11", "请对本次办理作出评价");
			// For the type "11" push, the notification shows a fixed title and text instead of the
			// pushed message.
			notified(14, "反馈意见", "现场办理业务办理反馈");

			// the server closes the connection: the app sends its heartbeat (5 s after the start),
			// finds no answer and reconnects (20 s), then gets what was pushed meanwhile
			News.dropPushConnection(s, "1001");
			News.addNotice(s, "1001", "系统维护通知", "本周六系统维护。");
			ListView list = openNotices(home);
			// openNotices waits until every notice in MINE is listed, which includes the one added
			// while the connection was down.
			assertTrue(rowOf(list, "关于年度汇算清缴的通知") >= 0 && rowOf(list, "系统维护通知") >= 0);
			await(() -> packets("heartbeat#1001") > beats, 10000);
			// The 10 s and 30 s limits cover the 5 s heartbeat and the 20 s reconnect; connects +
			// 1 means a second connect after the first.
			await(() -> packets("createsocket#1001") > connects + 1, 30000);
			// The notice added while disconnected arrives after the reconnect and replaces
			// notification 12.
			notified(12, "最新通知", "系统维护通知");
		} finally {
			// the service lives on after the test; its heartbeat would reconnect in later tests
			AppDriver.stopSocket(socket);
		}
	}

	@Test
	public void aDestroyedPushServiceLetsItsConnectionGo() throws Exception {
		s.update("UPDATE pushes SET acked = TRUE WHERE userid = '1001'"); // what earlier runs pushed was delivered
		int connects = packets("createsocket#1001");
		int beats = packets("heartbeat#1001");
		AppDriver.loggedInHome();
		SocketService socket = AppDriver.startServices();
		try {
			await(() -> packets("createsocket#1001") > connects, 5000);
			// Android destroys the service: no heartbeat follows (5 s after the start), and a notice
			// pushed now waits on the server for the next connection
			socket.onDestroy();
			News.addNotice(s, "1001", "关于发票系统升级的通知", "本周日发票系统升级。");
			// Six seconds passes the 5 s heartbeat time, so a heartbeat would show up here if one
			// were still scheduled.
			AppDriver.settle(6000);
			assertEquals(beats, packets("heartbeat#1001"));
			// Earlier pushes were marked acked at the start of the test, so the single unacked row
			// is the notice just added.
			assertEquals(1, count("SELECT COUNT(*) FROM pushes WHERE userid = '1001' AND acked = FALSE"));
		} finally {
			AppDriver.stopSocket(socket);
		}
	}

	// ------------------------------------------------------------------ helpers

	private AActivity openNews() throws Exception {
		// Each call logs in again, and the tile label must match the tile's text, spaces included.
		AppDriver.clickTile(AppDriver.loggedInHome(), "资      讯");
		return AppDriver.next(AActivity.class);
	}

	/** The user leaves the news screen, which stops its picture timer. */
	private static void leave(AActivity screen) {
		screen.onStop();
	}

	private ListView openNotices(JinanMainPage home) throws Exception {
		AppDriver.clickTile(home, "我的通知");
		// The notice screen is BActivity; its list is ready only when it holds exactly the count
		// that MINE gives.
		ListView list = (ListView) AppDriver.next(BActivity.class).findViewById(R.id.listViewnotify);
		int n = count("SELECT COUNT(*)" + MINE);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	private static int rowOf(ListView list, Object title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The scan compares the title text of each fresh row; it returns -1 when no row
			// matches.
			if (title.equals(text(list.getAdapter().getView(i, null, list), R.id.title))) return i;
		}
		return -1;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int count(String sql) {
		try {
			// The SQL keeps the MINE/UNREAD fragments usable both alone and inside larger queries.
			// For example, UNREAD becomes "SELECT COUNT(*) AS n FROM notices ...", while a full
			// SELECT is used as given. The first column of the single row is read whatever its
			// name, and checked exceptions become AssertionError so the method can be called
			// inside waitFor lambdas.
			return ((Number) s.one(sql.startsWith(" FROM") ? "SELECT COUNT(*) AS n" + sql : sql).values().iterator().next()).intValue();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private int packets(String packet) {
		// Counting happens under the lock on s.received, so the stream does not see the list
		// change mid-count; entries carry a "socket " prefix.
		synchronized (s.received) {
			return (int) s.received.stream().filter(r -> r.equals("socket " + packet)).count();
		}
	}

	private static void notified(int id, String title, String text) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for the notification with this id until both title and text match. String.valueOf
		// turns a missing text into "null", so a missing text does not match.
		await(() -> {
			Notification n = shadowOf(nm).getNotification(id);
			return n != null && title.equals(String.valueOf(shadowOf(n).getContentTitle()))
					&& text.equals(String.valueOf(shadowOf(n).getContentText()));
		}, 5000);
	}

	private static void await(BooleanSupplier condition, long millis) {
		// The timeout uses wall-clock time, and each round lets the app run for 100 ms through
		// AppDriver.settle. Unlike AppDriver.waitFor, the limit is chosen by the caller.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			AppDriver.settle(100);
		}
	}
}
