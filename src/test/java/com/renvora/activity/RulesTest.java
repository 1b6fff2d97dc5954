/*
 * Exercises the rules, guides, notes, questions, handling-guide, tax-calendar and chase-up screens
 * under Robolectric. Tests open screens through home tiles or direct intents, wait with
 * AppDriver.waitFor for lists filled asynchronously, and read row texts straight from the
 * adapters. Pull-to-refresh lists wrap their data in a HeaderViewListAdapter whose footer reads
 * 加载中··· while a page loads, and the helpers unwrap it or offset by the header count. A tap on a
 * document is judged by the NoteActivity intent and url it starts, a request by the JSON strings
 * recorded in s.received, and a stored effect by SQL run through s.one.
 */
package com.renvora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.renvora.data.Const;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs C1 to C10: rules, guides, notes, questions, the handling guide, the tax calendar, chase-ups. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Handle from AppDriver.begin(): its received list records request bodies and one(sql, ...)
	 * reads stored rows.
	 */
	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
	}

	@Test
	public void policyRulesPageRefreshAndOpenTheRulePage() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "政策法规");
		GeneralReadServerListActivity list = AppDriver.next(GeneralReadServerListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_sifagenallist_read);
		// The first page holds ten rules.
		assertEquals(10, loaded(lv, R.id.textView_itemfirst_general).size());

		// Clicking the footer loads the next page, which adds three rules: 10 + 3 = 13 rows.
		footer(lv).performClick();
		AppDriver.waitFor(() -> rows(lv, R.id.textView_itemfirst_general).size() == 13);
		// The newest nsr_get_fagui_list request must have asked for page 2.
		assertTrue(lastRequest("nsr_get_fagui_list").contains("\"currentpage\":\"2\""));
		assertEquals("中华人民共和国税收征收管理法实施细则", rows(lv, R.id.textView_itemfirst_general).get(12));

		// Refreshing drops the appended page and reloads page 1, back down to ten rows.
		AppDriver.pullToRefresh(lv);
		AppDriver.waitFor(() -> rows(lv, R.id.textView_itemfirst_general).size() == 10);
		assertTrue(lastRequest("nsr_get_fagui_list").contains("\"currentpage\":\"1\""));

		// tapRow adds the header count, so data row 1 is the second rule, whose id is 112.
		String url = tapRow(list, lv, 1);
		assertEquals(Const.FaGui_READ_URL + "?id=112", url);
	}

	@Test
	public void ruleSearchNarrowsTheRulesAndRefusesAnEmptyForm() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "政策法规");
		GeneralReadServerListActivity list = AppDriver.next(GeneralReadServerListActivity.class);
		// The search button opens the form and finishes the list behind it.
		list.findViewById(R.id.editbutton).performClick();
		ShuiFaSearchActivity search = AppDriver.next(ShuiFaSearchActivity.class);
		assertTrue(list.isFinishing());

		// With every field empty the form only shows a toast and opens nothing.
		search.findViewById(R.id.searchadv).performClick();
		assertEquals("请填写查询内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.title)).setText("发票");
		search.findViewById(R.id.searchadv).performClick();
		GeneralReadServerListActivity found = AppDriver.next(GeneralReadServerListActivity.class);
		assertEquals("法规查询", ((TextView) found.findViewById(R.id.apptitle)).getText().toString());
		assertEquals(Arrays.asList("关于简化增值税发票领用和使用程序有关问题的公告", "中华人民共和国发票管理办法实施细则"),
				loaded((ListView) found.findViewById(R.id.lv_sifagenallist_read), R.id.textView_itemfirst_general));
	}

	@Test
	public void searchConditionsOfNumberYearNumeralAndText() throws Exception {
		// Conditions combine: 文号 with a year gives three rules, adding 第几号 23 narrows them to one,
		// and the body text 不动产 alone gives two.
		assertEquals(Arrays.asList("国家税务总局关于全面推开营业税改征增值税试点有关税收征收管理事项的公告",
				"纳税人提供不动产经营租赁服务增值税征收管理暂行办法", "纳税人转让不动产增值税征收管理暂行办法"),
				search("国家税务总局公告", "2016", "", ""));
		assertEquals(Arrays.asList("国家税务总局关于全面推开营业税改征增值税试点有关税收征收管理事项的公告"),
				search("国家税务总局公告", "2016", "23", ""));
		assertEquals(Arrays.asList("纳税人提供不动产经营租赁服务增值税征收管理暂行办法", "纳税人转让不动产增值税征收管理暂行办法"),
				search("", "", "", "不动产"));
	}

	@Test
	public void shuiFaListShowsTheRulesOfItsConditions() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShuiFaListActivity.class)
				.putExtra("conditions", " and FIELD_15004 = '2014'");
		ShuiFaListActivity a = Robolectric.buildActivity(ShuiFaListActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.shuifalists);
		AppDriver.waitFor(() -> lv.getAdapter() != null);
		assertEquals(Arrays.asList("纳税信用管理办法（试行）", "关于简化增值税发票领用和使用程序有关问题的公告"), rows(lv, R.id.sftitle));
		assertEquals(Arrays.asList("国家税务总局公告2014年第40号", "国家税务总局公告2014年第19号"), rows(lv, R.id.keyword));
		// Data row 1 is the second rule, 关于简化增值税发票领用…, with id 107.
		assertEquals(Const.FaGui_READ_URL + "?id=107", tapRow(a, lv, 1));
	}

	@Test
	public void guidesOpenTheirNotes() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		AppDriver.clickTile(home, "办税指南");
		WenDanListActivity guides = AppDriver.next(WenDanListActivity.class);
		ListView lv = (ListView) guides.findViewById(R.id.lv_hiddendanger);
		assertEquals(Arrays.asList("新办纳税人涉税事项办理指引", "增值税专用发票代开流程", "网上申报操作说明"),
				loaded(lv, R.id.textView_itemfirst_general));
		// tapRow itself asserts that the tapped guide starts NoteActivity.
		tapRow(guides, lv, 1);
	}

	@Test
	public void topicListOfTheTileOpensItsNotes() throws Exception {
		// The tile label holds two spaces between its characters, and the lookup needs the exact
		// text.
		AppDriver.clickTile(AppDriver.loggedInHome(), "营  改  增");
		GuoShuiListActivity ygz = AppDriver.next(GuoShuiListActivity.class);
		assertEquals(Arrays.asList("营改增试点纳税人申报须知", "营改增后发票使用问答"), noteRows(ygz));
		tapRow(ygz, (ListView) ygz.findViewById(R.id.listcontent), 0);
	}

	@Test
	public void noteListOpensItsNotes() throws Exception {
		// The extras type 办税指南 and datatype cbszn select the guide notes.
		ListInfoActivity notes = listInfo("办税指南", "cbszn");
		assertEquals("办税指南", ((TextView) notes.findViewById(R.id.apptitle)).getText().toString());
		assertEquals(Arrays.asList("新办纳税人涉税事项办理指引", "增值税专用发票代开流程", "网上申报操作说明"), noteRows(notes));
		tapRow(notes, (ListView) notes.findViewById(R.id.listcontent), 2);
	}

	@Test
	public void questionIsSentStoredAndReadBackWithItsStatus() throws Exception {
		AppDriver.loggedInHome();
		// A null datatype gives the fixed two-row question menu instead of a downloaded list.
		ListInfoActivity ask = listInfo("问题咨询", null);
		ListView lv = (ListView) ask.findViewById(R.id.listcontent);
		assertEquals(Arrays.asList("我要咨询", "我的咨询"), rows(lv, R.id.tvguoshuiitem));
		// Row 0 (我要咨询) opens the form, with the phone of the logged-in user already filled in.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		WriteNoteActivity write = AppDriver.next(WriteNoteActivity.class);
		assertEquals("13800000001", ((EditText) write.findViewById(R.id.comnotephone)).getText().toString());
		((EditText) write.findViewById(R.id.questioncap)).setText("季度预缴申报期限");
		((EditText) write.findViewById(R.id.question)).setText("企业所得税季度预缴在哪天截止？");
		((EditText) write.findViewById(R.id.comnotename)).setText("张明");
		write.findViewById(R.id.commitnotebut).performClick();

		// The form finishes only once the question has been accepted; the toast then carries its
		// status, 待答复.
		AppDriver.waitFor(write::isFinishing);
		assertEquals("您的咨询已提交，当前状态：待答复", ShadowToast.getTextOfLatestToast());
		// The SQL concatenation yields a single column n; 1001 is the userid of the user logged in
		// by loggedInHome.
		assertEquals("1001 企业所得税季度预缴在哪天截止？ 张明", s.one("SELECT userid || ' ' || content || ' ' || user_name AS n"
				+ " FROM writenotes WHERE advice_caption = '季度预缴申报期限'").get("n"));
	}

	@Test
	public void myQuestionsListTheirStatusAndShowTheAnswer() throws Exception {
		AppDriver.loggedInHome();
		ListInfoActivity ask = listInfo("问题咨询", null);
		ListView menu = (ListView) ask.findViewById(R.id.listcontent);
		// Row 1 (我的咨询) opens the list of earlier questions.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		LookResponseActivity look = AppDriver.next(LookResponseActivity.class);
		ListView lv = (ListView) look.findViewById(android.R.id.list);
		AppDriver.waitFor(() -> lv.getAdapter() != null);
		List<String> titles = rows(lv, R.id.looktitle);
		List<String> status = rows(lv, R.id.lookcode);
		// Rows are found by title, so the check does not depend on the order of the list.
		assertEquals("待答复", status.get(titles.indexOf("跨区域经营如何报验")));
		int answered = titles.indexOf("小规模纳税人能否自开专用发票");
		assertEquals("已答复", status.get(answered));

		// Tapping an answered question reveals the ScrollView that holds its answer.
		lv.performItemClick(lv.getAdapter().getView(answered, null, lv), answered, answered);
		assertEquals(View.VISIBLE, look.findViewById(R.id.ScrollView).getVisibility());
		assertEquals("目前小规模纳税人需要开具专用发票的，可向主管税务机关申请代开。",
				((TextView) look.findViewById(R.id.lookrespcontentm)).getText().toString());
	}

	@Test
	public void handlingGuideLeadsThroughItsLevelsToADocument() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "办理指南");
		banlizhinanActivity first = AppDriver.next(banlizhinanActivity.class);
		ListView lv = (ListView) first.findViewById(R.id.lvworkingitems);
		assertEquals("税务登记", loaded(lv, R.id.banlizhinanitem).get(0));

		// Row 2 of the first level is 发票办理, whose name becomes the title of the second level.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		shuiwudengjiActivity second = AppDriver.next(shuiwudengjiActivity.class);
		assertEquals("发票办理", ((TextView) second.findViewById(R.id.apptitle)).getText().toString());
		ListView items = (ListView) second.findViewById(R.id.capimageslistview);
		assertEquals(Arrays.asList("发票领用", "增值税专用发票代开", "发票验旧"), loaded(items, R.id.banlizhinanitem));
		// the search keeps to the opened category: 增值税申报 of 申报纳税 is not among the results
		((EditText) second.findViewById(R.id.edt_keyword)).setText("增值税");
		second.findViewById(R.id.btn_search).performClick();
		// 发票领用 dropping out marks the search result replacing the category's items; the result
		// keeps to 发票办理.
		AppDriver.waitFor(() -> !rows(items, R.id.banlizhinanitem).contains("发票领用"));
		assertEquals(Arrays.asList("增值税专用发票代开"), rows(items, R.id.banlizhinanitem));

		// Position 1 is data row 0, the only result, because the pull-to-refresh header comes
		// first.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		banlizhinanlistActivity docs = AppDriver.next(banlizhinanlistActivity.class);
		ListView dl = (ListView) docs.findViewById(R.id.lvworkingitems);
		assertEquals(Arrays.asList("中华人民共和国发票管理办法实施细则"), loaded(dl, R.id.banlizhinanitem));
		// Row 0 with the header offset opens the one document, id 105.
		assertEquals(Const.FaGui_READ_URL + "?id=105", tapRow(docs, dl, 0));
	}

	@Test
	public void guideNextPageAsksForPage2() throws Exception {
		// Built directly, without logging in; the first level also pages in tens.
		banlizhinanActivity first = Robolectric.buildActivity(banlizhinanActivity.class).setup().get();
		ListView lv = (ListView) first.findViewById(R.id.lvworkingitems);
		assertEquals(10, loaded(lv, R.id.banlizhinanitem).size());
		footer(lv).performClick();
		AppDriver.waitFor(() -> rows(lv, R.id.banlizhinanitem).size() > 10);
		assertTrue(lastRequest("get_first_catalog").contains("\"currentpage\":\"2\""));
		// Page 2 is appended, so rows 10 and 11 are its first two entries.
		assertEquals(Arrays.asList("清税注销", "权益维护"), rows(lv, R.id.banlizhinanitem).subList(10, 12));
	}

	@Test
	public void taxCalendarShowsTheDeadlinesOfThisMonthAndSteps() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "征期日历");
		BanShuiDateActivity cal = AppDriver.next(BanShuiDateActivity.class);
		// YearMonth.now() reads the JVM default zone.
		YearMonth month = YearMonth.now();
		GridView grid = (GridView) cal.findViewById(R.id.dategrid);
		AppDriver.waitFor(() -> grid.getAdapter() != null);
		// The header shows the month without padding, so month 3 ends in "-3", not "-03".
		assertEquals(month.getYear() + "-" + month.getMonthValue(), ((TextView) cal.findViewById(R.id.banshuidate)).getText().toString());
		// The highlighted days must match, in order, the days stored in tax_deadlines for the
		// month's number.
		assertEquals(deadlines(month), highlighted(grid));

		// Stepping to the next month installs a new adapter, so a different adapter object marks
		// that the reload is done.
		Adapter before = grid.getAdapter();
		cal.findViewById(R.id.downarrow).performClick();
		AppDriver.waitFor(() -> grid.getAdapter() != before);
		month = month.plusMonths(1);
		assertEquals(month.getYear() + "-" + month.getMonthValue(), ((TextView) cal.findViewById(R.id.banshuidate)).getText().toString());
		assertEquals(deadlines(month), highlighted(grid));
	}

	@Test
	public void calendarMonthsHaveTheirOwnLengthOnADayPastThe28th() throws Exception {
		// moveTodayToTheLatestDay changes the default zone, so it is saved here and restored in
		// finally for the other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			LocalDate today = moveTodayToTheLatestDay();
			BanShuiDateActivity cal = Robolectric.buildActivity(BanShuiDateActivity.class).setup().get();
			GridView grid = (GridView) cal.findViewById(R.id.dategrid);
			YearMonth month = YearMonth.from(today);
			// Walks up to twelve months, starting at today's.
			for (int i = 0; i < 12; i++, month = month.plusMonths(1)) {
				// The first month only needs an adapter at all; each later month needs one
				// different from the previous.
				Adapter before = i == 0 ? null : grid.getAdapter();
				if (i > 0) cal.findViewById(R.id.downarrow).performClick();
				AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != before);
				List<String> days = new ArrayList<String>();
				// getDayOfWeek runs Monday 1 to Sunday 7, and % 7 makes Sunday 0, so the grid
				// starts on Sunday. A month starting on a Wednesday gets three leading days of the
				// previous month: 29, 30 and 31 after a 31-day month.
				for (int d = month.atDay(1).getDayOfWeek().getValue() % 7; d > 0; d--) {
					days.add(String.valueOf(month.minusMonths(1).lengthOfMonth() - d + 1));
				}
				for (int d = 1; d <= month.lengthOfMonth(); d++) days.add(String.valueOf(d));
				// Trailing days fill the last week up to Saturday: a month ending on a Thursday
				// (4) gets 6 - 4 = 2 cells, a Saturday none, and a Sunday (7 % 7 = 0) six.
				for (int d = 1; d <= 6 - month.atEndOfMonth().getDayOfWeek().getValue() % 7; d++) days.add(String.valueOf(d));
				assertEquals(month + " on " + today, days, cells(grid));
				// Once a month shorter than today's day of month has been checked, the case the
				// test is after is covered, so the loop stops.
				if (month.lengthOfMonth() < today.getDayOfMonth()) break;
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void chaseUpIsStoredAndClosesTheForm() throws Exception {
		// Logs in so that the chase-up is stored for user 1001.
		AppDriver.loggedInHome();
		CuiBanActivity form = Robolectric.buildActivity(CuiBanActivity.class).setup().get();
		((EditText) form.findViewById(R.id.cuibanshixiang)).setText("增值税专用发票代开");
		((EditText) form.findViewById(R.id.cuibancontent)).setText("上周提交的代开申请还未办结。");
		form.findViewById(R.id.commitbutton).performClick();
		AppDriver.waitFor(form::isFinishing);
		assertEquals("成功提交催办事项成功", ShadowToast.getTextOfLatestToast());
		// banlidate must be today's date as yyyy-MM-dd in the JVM default zone.
		assertEquals("1001 " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 上周提交的代开申请还未办结。",
				s.one("SELECT userid || ' ' || banlidate || ' ' || content AS c FROM cuiban WHERE title = '增值税专用发票代开'").get("c"));
	}

	// ------------------------------------------------------------------ helpers

	/** Fills the rule search form (文号, 年份, 第几号, 正文) and returns the titles it finds. */
	private static List<String> search(String number, String year, String numeral, String text) throws Exception {
		// Each call builds a new form, so no values carry over from an earlier search.
		ShuiFaSearchActivity a = Robolectric.buildActivity(ShuiFaSearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.number)).setText(number);
		((EditText) a.findViewById(R.id.year)).setText(year);
		((EditText) a.findViewById(R.id.dicontent)).setText(numeral);
		((EditText) a.findViewById(R.id.maincontent)).setText(text);
		a.findViewById(R.id.searchadv).performClick();
		GeneralReadServerListActivity list = AppDriver.next(GeneralReadServerListActivity.class);
		return loaded((ListView) list.findViewById(R.id.lv_sifagenallist_read), R.id.textView_itemfirst_general);
	}

	/** ListInfoActivity with the extras that CActivity gives it (no caller opens 问题咨询). */
	private static ListInfoActivity listInfo(String type, String datatype) {
		// datatype may be null, and putExtra then stores a null String.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListInfoActivity.class).putExtra("type", type)
				.putExtra("datatype", datatype);
		return Robolectric.buildActivity(ListInfoActivity.class, intent).setup().get();
	}

	/** The titles of a note list (ListInfoActivity, GuoShuiListActivity) once it is downloaded. */
	private static List<String> noteRows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listcontent);
		// A note list sets its adapter only after the download, so a non-null adapter marks
		// completion.
		AppDriver.waitFor(() -> lv.getAdapter() != null);
		return rows(lv, R.id.tvguoshuiitem);
	}

	/** The texts of one view of every data row (without a pull-to-refresh header and footer). */
	private static List<String> rows(ListView lv, int textId) {
		Adapter adapter = lv.getAdapter();
		// Unwrapping skips the header and footer, so indices count data rows only.
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		// A list without an adapter gives an empty result instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, lv).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Waits until a pull-to-refresh list has finished loading and returns its rows. */
	private static List<String> loaded(ListView lv, int textId) {
		TextView more = (TextView) footer(lv).findViewById(R.id.listview_foot_more);
		// Any footer text other than 加载中··· counts as done, a failure text included.
		AppDriver.waitFor(() -> !more.getText().toString().equals("加载中···"));
		return rows(lv, textId);
	}

	private static View footer(ListView lv) {
		// The last position of the wrapping adapter is the footer, and HeaderViewListAdapter
		// returns the footer's own view, so clicks and text reads reach the real footer.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/** Taps a data row (a header, if any, comes first) and returns the url of the page it opens. */
	private static String tapRow(Activity a, ListView lv, int row) {
		// With one header, data row 0 sits at position 1.
		int position = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own intent.
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), page.getComponent().getClassName());
		return page.getStringExtra("url");
	}

	private String lastRequest(String optstring) {
		// Scans newest first under the list's own lock, so the latest request with that optstring
		// wins.
		synchronized (s.received) {
			for (int i = s.received.size() - 1; i >= 0; i--) {
				if (s.received.get(i).contains("\"" + optstring + "\"")) return s.received.get(i);
			}
		}
		// No such request fails the test.
		throw new AssertionError("no request " + optstring);
	}

	private List<String> deadlines(YearMonth month) throws Exception {
		// days lists the deadline days separated by "|", so "15|20" gives ["15", "20"].
		return Arrays.asList(s.one("SELECT days FROM tax_deadlines WHERE month_no = ?", month.getMonthValue())
				.get("days").toString().split("\\|"));
	}

	/** The day that every cell of the calendar grid shows. */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// A deadline cell shows tvdateitem; any other cell shows its day in tvdateitems.
			TextView deadline = (TextView) cell.findViewById(R.id.tvdateitem);
			out.add((deadline.getVisibility() == View.VISIBLE ? deadline : (TextView) cell.findViewById(R.id.tvdateitems)).getText().toString());
		}
		return out;
	}

	/** The days of the calendar grid that are shown as deadlines. */
	private static List<String> highlighted(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView day = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvdateitem);
			if (day.getVisibility() == View.VISIBLE) out.add(day.getText().toString());
		}
		return out;
	}

	/**
	 * The app's clock can't be set, but its zone can: moves "today" (of the default time zone) to
	 * the 31st, or else the 30th or 29th, nearest to now within a zone offset's reach (24 days), so
	 * that a shorter month follows within a year. Returns the new today (today itself in the days
	 * around 1 March of a common year, where no such day is in reach).
	 */
	private static LocalDate moveTodayToTheLatestDay() {
		// now is read once, so that the offset and the check below both refer to the same instant.
		long now = System.currentTimeMillis();
		LocalDate utcToday = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate();
		// Prefers the 31st, then the 30th, then the 29th; for each, it tries the nearest date
		// first, a later one before an earlier one.
		for (int day = 31; day >= 29; day--) {
			for (int d = 0; d <= 24; d++) {
				for (LocalDate c : new LocalDate[] { utcToday.plusDays(d), utcToday.minusDays(d) }) {
					if (c.getDayOfMonth() == day) {
						// Offset = UTC noon of the candidate minus now, so local time reads noon
						// on that day. The reach of 24 days keeps the offset below at most 24.5
						// days, about 2.12e9 ms, which fits the int limit of about 2.147e9.
						long noon = c.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
						TimeZone.setDefault(new SimpleTimeZone((int) (noon - now), "shifted"));
						// Calendar under the new default zone must report the chosen day.
						assertEquals(day, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
						return c;
					}
				}
			}
		}
		// No candidate within reach, so the zone is left as it was.
		return utcToday;
	}
}
