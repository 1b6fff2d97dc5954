/*
 * Robolectric tests walk the queue and booking screens from the 排队预约 tile: the halls list, a
 * hall's groups, the booking form and my bookings. They also cover the waiting-counts screen and
 * the area picker. Expected texts are computed from hall_groups and queue_bookings, so the
 * assertions follow whatever counts the tables hold when the test runs. rows and collect turn each
 * list row into its visible texts. hall, bookingForm, pickSlot and bookFirstSlot chain the taps a
 * user would make. unreachable swaps Const.JSON_INTERFACE_URL_FORSGY for the length of one step
 * and always puts it back.
 */
package com.renvora.yuyuepaidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.fennenor.nguoshui.splashactivity;
import com.renvora.activity.ListRadiosActivity;
import com.renvora.activity.LoginActivity;
import com.renvora.activity.WaitingActivity;
import com.renvora.data.Const;
import com.renvora.xml.getServerAreaList;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Queue;
import standin.StandIn;

/** Jobs F1 to F6: halls, a hall's groups, booking, my bookings and cancel, waiting counts, area picker. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
	}

	/** The rows the list's adapter gives (header and footer left out), each as its visible texts. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), texts);
			out.add(texts);
		}
		return out;
	}

	/**
	 * A view that is not VISIBLE is skipped together with all its children; texts are gathered
	 * depth-first in child order, which is the order the tests compare.
	 */
	private static void collect(View v, List<String> out) {
		// Without this check, text hidden with GONE, such as the 预约 button of a hall that cannot
		// be booked, would still be listed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * Example: 12 adapter items with one header and one footer give 10 data rows.
	 */
	private static int dataRows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private halllistActivity halls() throws Exception {
		return halls(AppDriver.loggedInHome());
	}

	private halllistActivity halls(JinanMainPage home) throws Exception {
		AppDriver.clickTile(home, "排队预约");
		halllistActivity halls = AppDriver.next(halllistActivity.class);
		ListView list = (ListView) halls.findViewById(R.id.hall_list);
		// Returns only once at least one hall row has arrived.
		AppDriver.waitFor(() -> dataRows(list) > 0);
		return halls;
	}

	private int waiting(String dtdm) throws Exception {
		// SUM over every group of the hall, the same total the hall row prints.
		return ((Number) s.one("SELECT SUM(waiting) AS n FROM hall_groups WHERE dtdm = ?", dtdm).get("n")).intValue();
	}

	private static AlertDialog dialogSaying(String message) {
		// String.valueOf lets a dialog without a message compare as "null" instead of throwing.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the hall of that name in the halls list and waits for its groups. */
	private yewulistActivity hall(halllistActivity halls, String name) throws Exception {
		ListView list = (ListView) halls.findViewById(R.id.hall_list);
		// Data row i sits at adapter position i + 1, behind the header at position 0.
		for (int i = 0; i < dataRows(list); i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.chepaihao)).getText().toString())) {
				list.performItemClick(row, i + 1, i + 1);
				yewulistActivity groups = AppDriver.next(yewulistActivity.class);
				ListView glist = (ListView) groups.findViewById(R.id.yewulist);
				AppDriver.waitFor(() -> dataRows(glist) > 0);
				return groups;
			}
		}
		// Fails the test if no hall row has that name.
		throw new AssertionError("no hall " + name);
	}

	/** Taps 预约 on the group's row and picks the date (a radio button of the day). */
	private yuyueActivity bookingForm(yewulistActivity groups, int row, int day) throws Exception {
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		// Again row + 1 for the header; textView1 is the row's 预约 button.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.textView1).performClick();
		yuyueActivity form = AppDriver.next(yuyueActivity.class);
		form.findViewById(day).performClick();
		// The slot list holds a single entry when no slots came (see
		// aDateWhoseSlotsDoNotArriveOffersNone), so more than one means the day's slots have
		// arrived.
		AppDriver.waitFor(() -> form.timeItemStrings.length > 1);
		return form;
	}

	/** Opens the slot dialog, checks the slot's line and picks it. */
	private static void pickSlot(yuyueActivity form, int slot, String line) {
		form.findViewById(R.id.times).performClick();
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		// line is a regular expression, and the item text is the failure message, so a mismatch
		// shows what the dialog offered.
		assertTrue(shadowOf(slots).getItems()[slot].toString(), shadowOf(slots).getItems()[slot].toString().matches(line));
		shadowOf(slots).clickOnItem(slot);
	}

	/** Runs the step while the bureau's data server can't be reached. */
	private static void unreachable(Runnable step) {
		String url = Const.JSON_INTERFACE_URL_FORSGY;
		// Port 9 on the test host is used so the data requests made during the step fail.
		Const.JSON_INTERFACE_URL_FORSGY = "http://" + StandIn.HOST + ":9/interface/nsrinterfacejson.aspx";
		try {
			step.run();
		} finally {
			Const.JSON_INTERFACE_URL_FORSGY = url;
		}
	}

	private int booked(String date, String kssj, String code) throws Exception {
		// code is a LIKE pattern: "%" counts everyone's bookings, a full code counts one user's,
		// and cancelled bookings are left out.
		return ((Number) s.one("SELECT COUNT(*) AS n FROM queue_bookings WHERE yyrq = ? AND kssj = ? AND code LIKE ?"
				+ " AND cancelled = FALSE", date, kssj, code).get("n")).intValue();
	}

	/** Books the first slot of the day after tomorrow in the hall's first group, up to my bookings. */
	private yiyuyuelistActivity bookFirstSlot(String hall) throws Exception {
		// Row 0 is the hall's first group, and no3 is the day after tomorrow, matching the date
		// the tests compute with plusDays(2).
		yuyueActivity form = bookingForm(hall(halls(), hall), 0, R.id.no3);
		pickSlot(form, 0, "09:00-09:30\\s+可预约\\d+人");
		form.findViewById(R.id.button11).performClick();
		dialogSaying("预约成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		yiyuyuelistActivity mine = AppDriver.next(yiyuyuelistActivity.class);
		// Confirming the success dialog opens my bookings and closes the form.
		assertTrue(form.isFinishing());
		return mine;
	}

	@Test
	public void hallsListOwnHallsFirstMarkedWithPagingAndRefresh() throws Exception {
		halllistActivity halls = halls();
		ListView list = (ListView) halls.findViewById(R.id.hall_list);
		List<List<String>> rows = rows(list);
		// One page of ten halls; the user's own halls come first, followed by the others.
		assertEquals(10, rows.size());
		assertEquals(List.of("01", "市中区第一办税厅", "等待人数:" + waiting("DT0101") + "人"), rows.get(0));
		assertEquals(List.of("02", "市中区第二办税厅", "等待人数:" + waiting("DT0102") + "人"), rows.get(1));
		assertEquals(List.of("03", "历下区办税厅", "等待人数:" + waiting("DT0201") + "人"), rows.get(2));
		View own = list.getAdapter().getView(1, null, list), other = list.getAdapter().getView(3, null, list);
		// Adapter position 1 is the first data row (an own hall) and gets the marker icon and the
		// blue name; position 3 is another hall and has no icon.
		assertEquals(R.drawable.home_biaoji, shadowOf(((ImageView) own.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
		assertEquals(halls.getResources().getColor(R.color.dating_blue), ((TextView) own.findViewById(R.id.chepaihao)).getCurrentTextColor());
		assertNull(((ImageView) other.findViewById(R.id.imageView2)).getDrawable());

		// The footer is the last adapter item; clicking it loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppDriver.waitFor(() -> dataRows(list) == 12);
		assertEquals("济阳区办税厅", rows(list).get(11).get(1));

		// takeNumber raises DT0101's waiting count; the expected text is computed after it, so the
		// refresh must show the new total.
		Queue.takeNumber(s, "DT0101", "YW01");
		String now = "等待人数:" + waiting("DT0101") + "人";
		AppDriver.pullToRefresh(list);
		// Pull to refresh goes back to the first page of ten rows.
		AppDriver.waitFor(() -> dataRows(list) == 10 && rows(list).get(0).get(2).equals(now));
	}

	@Test
	public void helpIconShowsTheBookingNotice() throws Exception {
		halls().findViewById(R.id.help).performClick();
		helpweb help = AppDriver.next(helpweb.class);
		String url = shadowOf((WebView) help.findViewById(R.id.webload)).getLastLoadedUrl();
		assertEquals("file:///android_asset/yuyuexuzhi.html", url);
	}

	@Test
	public void ownHallShowsGroupsWithWaitsTotalAndBooking() throws Exception {
		yewulistActivity groups = hall(halls(), "市中区第一办税厅");
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		// subList(1, 6) leaves out the first visible text of the screen.
		assertEquals(List.of("大厅实况", "市中区第一办税厅", "大厅等待总人数：", waiting("DT0101") + "人", "详情"),
				AppDriver.visibleTexts(groups).subList(1, 6));
		// 综合申报: 3 min average handling of the last 7 days (150 s and 210 s) for each one waiting
		int ddrs = (Integer) s.one("SELECT waiting FROM hall_groups WHERE dtdm = 'DT0101' AND ywfz = 'YW01'").get("waiting");
		// Worked example: with 5 people waiting the row reads 预计等待时间：15分钟.
		assertEquals(List.of("01", "综合申报", "等待人数：" + ddrs + "人", "预计等待时间：" + 3 * ddrs + "分钟", "预约"), rows(list).get(0));
		assertEquals(3, dataRows(list));

		// 详情 leads to my bookings.
		groups.findViewById(R.id.xiangqing).performClick();
		AppDriver.next(yiyuyuelistActivity.class);
	}

	@Test
	public void otherHallShowsGroupsWithoutBooking() throws Exception {
		yewulistActivity groups = hall(halls(), "历下区办税厅");
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		// There is no 预约 text at the end of the row, since collect skips hidden views; 4 people
		// and 20 minutes mean 5 minutes a person.
		assertEquals(List.of("01", "综合申报", "等待人数：4人", "预计等待时间：20分钟"), rows(list).get(0));
		assertEquals(View.GONE, groups.findViewById(R.id.xiangqing).getVisibility());
	}

	@Test
	public void guestMayBookAtTheHallsOfTheAreas() throws Exception {
		Robolectric.buildActivity(splashactivity.class).setup();
		// btn_force_open leaves the login screen without logging in.
		AppDriver.next(LoginActivity.class).findViewById(R.id.btn_force_open).performClick();
		yewulistActivity groups = hall(halls(AppDriver.next(JinanMainPage.class)), "市中区第一办税厅");
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		// The details link turns visible only after the groups have loaded, so the test waits for
		// it.
		AppDriver.waitFor(() -> groups.findViewById(R.id.xiangqing).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void aGroupOpenedAfterTheWaitsShowsOnRefreshWithoutAnEstimate() throws Exception {
		Queue.callNumber(s, "DT0301", "YW01", 60, 240);
		yewulistActivity groups = hall(halls(), "槐荫区办税厅");
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		// The group is added after the groups screen has loaded, so only the refresh can show it.
		s.update("INSERT INTO hall_groups VALUES ('DT0301', 'YW05', '新办纳税人', 3, 0, 0)");
		AppDriver.pullToRefresh(list);
		AppDriver.waitFor(() -> dataRows(list) == 2);
		// the new group first: no waiting time of it came; 综合申报 keeps its own (4 min a person)
		assertEquals(List.of("01", "新办纳税人", "等待人数：3人"), rows(list).get(0));
		// 4 people at 4 minutes each gives 16 minutes.
		assertEquals(List.of("02", "综合申报", "等待人数：4人", "预计等待时间：16分钟"), rows(list).get(1));
	}

	@Test
	public void aHallWithMoreThanAPageOfGroupsShowsTheWaitsOfItsSecondPage() throws Exception {
		for (int g = 10; g < 20; g++) {
			// Ten extra groups YW10 to YW19, enough to need a second page of groups.
			s.update("INSERT INTO hall_groups VALUES ('DT0201', ?, ?, 2, 1, ?)", "YW" + g, "业务" + g, g);
		}
		Queue.callNumber(s, "DT0201", "YW19", 60, 240);
		yewulistActivity groups = hall(halls(), "历下区办税厅");
		ListView list = (ListView) groups.findViewById(R.id.yewulist);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppDriver.waitFor(() -> dataRows(list) == 12);
		// After paging, the twelfth row is 业务19, with the estimate from callNumber: 1 person, 4
		// minutes.
		assertEquals(List.of("12", "业务19", "等待人数：1人", "预计等待时间：4分钟"), rows(list).get(11));
		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
		// Tapping a group row must not close the groups screen.
		assertFalse(groups.isFinishing());
	}

	@Test
	public void bookingTakesAPlaceAndOpensMyBookings() throws Exception {
		String date = LocalDate.now().plusDays(2).toString();
		// Counts every user's bookings for that slot, so it is compared as before + 1.
		int before = booked(date, "09:00", "%");
		yiyuyuelistActivity mine = bookFirstSlot("市中区第一办税厅");

		// 370102000000001 is the code of the logged-in user's bookings, and the newest row is the
		// one just made.
		Map<String, Object> b = s.one("SELECT * FROM queue_bookings WHERE code = '370102000000001' ORDER BY id DESC");
		assertEquals(List.of("DT0101", "YW01", date, "09:00", "09:30"),
				List.of(b.get("dtdm"), b.get("ywfz"), b.get("yyrq").toString(), b.get("kssj"), b.get("jzsj")));
		assertEquals(before + 1, booked(date, "09:00", "%"));
		ListView list = (ListView) mine.findViewById(R.id.hall_list);
		// Adapter row 0 here is the header-less first row of my bookings.
		assertEquals(List.of("01", "大厅名称：市中区第一办税厅", "业务类型：综合申报", "预约号码：" + b.get("yyxlh"),
				"预约日期：" + date, "预约时间：09:00--09:30", "取消"), rows(list).get(0));
	}

	@Test
	public void fullSlotIsRefused() throws Exception {
		yuyueActivity form = bookingForm(hall(halls(), "市中区第二办税厅"), 0, R.id.no2);
		// Slot index 5 is 11:30-12:00 with no places; picking it gives a toast and leaves no slot
		// chosen, so submitting gives the second toast.
		pickSlot(form, 5, "11:30-12:00\\s+可预约0人");
		assertEquals("请输入合适的预约时间段", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.button11).performClick();
		assertEquals("请选择预约日期或预约时间段", ShadowToast.getTextOfLatestToast());

		// a slot with places left is taken up at the hall's counter before the user submits
		String date = LocalDate.now().plusDays(1).toString();
		pickSlot(form, 9, "15:30-16:00\\s+可预约\\d+人");
		while (booked(date, "15:30", "%") < 3) Queue.bookAtHall(s, "370102000000002", "DT0102", "YW01", date, "15:30", "16:00");
		form.findViewById(R.id.button11).performClick();
		dialogSaying("预约信息提交失败");
		// The failed submission must not have stored a booking under the user's code.
		assertEquals(0, booked(date, "15:30", "370102000000001"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void aSlotPastTheTwelfthIsBooked() throws Exception {
		// Three more slots take the day's list to 13, so index 12 is the 17:00 slot.
		s.update("INSERT INTO queue_slots VALUES (11, '16:00', '16:30', 3), (12, '16:30', '17:00', 3), (13, '17:00', '17:30', 3)");
		yuyueActivity form = bookingForm(hall(halls(), "市中区第一办税厅"), 0, R.id.no3);
		pickSlot(form, 12, "17:00-17:30\\s+可预约3人");
		assertEquals("17:00-17:30", ((TextView) form.findViewById(R.id.times)).getText().toString());
		form.findViewById(R.id.button11).performClick();
		dialogSaying("预约成功");
		assertEquals(1, booked(LocalDate.now().plusDays(2).toString(), "17:00", "370102000000001"));
	}

	@Test
	public void aDateWhoseSlotsDoNotArriveOffersNone() throws Exception {
		yuyueActivity form = bookingForm(hall(halls(), "市中区第一办税厅"), 0, R.id.no2);
		pickSlot(form, 0, "09:00-09:30\\s+可预约\\d+人");
		unreachable(() -> {
			// The day is switched while the server cannot be reached, so that day's slots never
			// arrive.
			form.findViewById(R.id.no3).performClick();
			AppDriver.waitFor(() -> "数据获取不成功，请确认网络是否已经连接".equals(ShadowToast.getTextOfLatestToast()));
		});
		form.findViewById(R.id.times).performClick();
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		// Only the single empty entry is left, and picking it counts as no slot, hence the toast.
		assertEquals(1, shadowOf(slots).getItems().length);
		shadowOf(slots).clickOnItem(0);
		form.findViewById(R.id.button11).performClick();
		assertEquals("请选择预约日期或预约时间段", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingABookingGivesThePlaceBack() throws Exception {
		String date = LocalDate.now().plusDays(2).toString();
		yiyuyuelistActivity mine = bookFirstSlot("市中区第二办税厅");
		ListView list = (ListView) mine.findViewById(R.id.hall_list);
		int before = booked(date, "09:00", "%");

		unreachable(() -> {
			// Adapter position 1 is the only booking row, after the header.
			list.getAdapter().getView(1, null, list).findViewById(R.id.quxiaotest).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			dialogSaying("预约取消提交失败");
		});
		// A failed cancel keeps the row and the place.
		assertEquals(1, dataRows(list));
		assertEquals(before, booked(date, "09:00", "%"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.quxiaotest).performClick();
		assertEquals("确定取消该条预约吗", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialogSaying("预约取消成功");
		assertEquals(0, dataRows(list));
		// A successful cancel removes the row and frees one place in the slot.
		assertEquals(before - 1, booked(date, "09:00", "%"));
	}

	@Test
	public void waitingCountsPerBusiness() throws Exception {
		WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
		ListView list = (ListView) waiting.findViewById(R.id.waitinglists);
		AppDriver.waitFor(() -> list.getAdapter() != null);
		List<Map<String, Object>> sums = s.query("SELECT ywfz, SUM(waiting) AS w, SUM(doing) AS d FROM hall_groups GROUP BY ywfz ORDER BY ywfz");
		// One row per ywfz; the rows follow ORDER BY ywfz, so the sums are compared row by row.
		assertEquals(sums.size(), list.getAdapter().getCount());
		// Row 1 carries a crowd note after its count, while row 2 does not.
		assertEquals(List.of("发票领购", "正在排队:" + sums.get(1).get("w") + "人       排队人员较多，请合理安排时间",
				"正在办理:" + sums.get(1).get("d") + "人"), rows(list).get(1));
		assertEquals(List.of("税务登记", "正在排队:" + sums.get(2).get("w") + "人", "正在办理:" + sums.get(2).get("d") + "人"), rows(list).get(2));
	}

	@Test
	public void areaPickerReturnsTheChosenArea() throws Exception {
		// the areas as splash's area step (its handler's case 4) keeps them; nothing in the tree starts that step
		getServerAreaList areas = new getServerAreaList();
		assertTrue(areas.RunData());
		Const.gAreasRows = areas.retRows;
		ListRadiosActivity picker = Robolectric.buildActivity(ListRadiosActivity.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listradiocontent);
		// The picker lists the area names from Const.gAreasRows, each row with one visible text.
		assertEquals(List.of(List.of("市中区"), List.of("历下区"), List.of("高新区")), rows(list));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// Position 1 returns areaid "2" together with its name, with RESULT_OK, and the picker
		// closes.
		assertEquals("2", result.getStringExtra("areaid"));
		assertEquals("历下区", result.getStringExtra("areaname"));
		assertTrue(picker.isFinishing());
	}
}
