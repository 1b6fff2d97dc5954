/*
 * Robolectric tests drive the pre-handling screens through their views and check two things: what
 * the user sees (toasts, list rows, button texts) and the rows left in the tcap_application,
 * tcap_upload and tcap_feedback tables. Before each test, account 1001 gets reggrade '1', so the
 * 预办理 tile skips the phone check; the verification tests set it back to '0' themselves. Screens
 * fill their lists after they open, so helpers such as form, row, tap and history wait for an
 * adapter or a matching row before reading. submitted and uploads write and read the tables
 * directly, so a test can start from any application state and compare the outcome.
 */
package com.renvora.yubanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.renvora.activity.TcapShuiGuanReply;
import com.renvora.activity.yubanliYZActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.net.SocketService;
import com.renvora.service.notifyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PreHandling;
import standin.StandIn;

/** Jobs G1 to G7: pre-handling from the home tiles 预办理 and 模拟预办理 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreHandlingTest {

	private StandIn s;

	/**
	 * Runs before every test; the reggrade update is what lets the tile open the business grid
	 * directly instead of yubanliYZActivity.
	 */
	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
		s.update("UPDATE accounts SET reggrade = '1' WHERE id = 1001");
		// Registers AppDriver.MediaScanner under MediaStore.AUTHORITY, so MediaStore lookups made
		// while photos are taken go to that provider.
		Robolectric.setupContentProvider(AppDriver.MediaScanner.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		// Const.nIsYuBanLiFlag is static and set outside the test code, so it is cleared after
		// each test to keep one test's value out of the next.
		Const.nIsYuBanLiFlag = 0;
	}

	@Test
	public void phoneIsVerifiedWithTheCodeTheStandInPrinted() throws Exception {
		yubanliYZActivity yz = verification();
		((EditText) yz.findViewById(R.id.yubancheckcode)).setText(smsCode());
		yz.findViewById(R.id.yubancheckcommit).performClick();
		AppDriver.next(YubanliMainActivity.class);
		// Both the app's shared data and the accounts row must now hold '1'.
		assertEquals("1", GlobalData.getSharedData(yz, "reggrade"));
		assertEquals("1", s.one("SELECT reggrade FROM accounts WHERE id = 1001").get("reggrade"));
	}

	@Test
	public void aWrongSmsCodeShowsItsMessage() throws Exception {
		yubanliYZActivity yz = verification();
		((EditText) yz.findViewById(R.id.yubancheckcode)).setText(smsCode().equals("000000") ? "111111" : "000000");
		yz.findViewById(R.id.yubancheckcommit).performClick();
		AppDriver.waitFor(() -> "验证码验证失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the verification screen open and Const.strRegGrade at "0".
		assertFalse(yz.isFinishing());
		assertEquals("0", Const.strRegGrade);
	}

	@Test
	public void classesLeadToItemsAndTheItemsDescriptionWithItsTemplates() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "预  办  理");
		// Each grid level is a fresh YubanliMainActivity: first the business class, then the
		// business inside it.
		tap(grid(AppDriver.next(YubanliMainActivity.class)), "1.发票办理");
		tap(grid(AppDriver.next(YubanliMainActivity.class)), "1.增值税专用发票领购");
		YuBanLiShuomingActivity about = AppDriver.next(YuBanLiShuomingActivity.class);
		assertTrue(AppDriver.visibleTexts(about).get(1).startsWith("适用于已认定为增值税一般纳税人的企业"));
		// Tapping a template row starts an ACTION_VIEW intent, which the test takes instead of a
		// real browser launch.
		tap((ListView) about.findViewById(R.id.yubanlidownlist), "1.发票领购申请表(点击下载)");
		Intent template = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, template.getAction());
		assertEquals(StandIn.baseUrl(9011) + "/interface/tcaptemplate.aspx?id=1", template.getDataString());
		about.findViewById(R.id.nextstepbutton).performClick();
		// The next-step button hands the chosen business to the form as the "appid" extra, "1"
		// here.
		assertEquals("1", AppDriver.next(newYuBanliInfoActivity.class).getIntent().getStringExtra("appid"));
	}

	@Test
	public void documentsArePhotographedAndTheApplicationIsSubmitted() throws Exception {
		AppDriver.loggedInHome();
		newYuBanliInfoActivity form = form();
		ListView list = (ListView) form.findViewById(R.id.yubanlilistitems);
		((CheckBox) row(list, "发票领购簿").findViewById(R.id.yubanliitemname)).setChecked(true);
		((CheckBox) row(list, "税控设备").findViewById(R.id.yubanliitemname)).setChecked(true);
		// Two photos of the same document, so the photo list below has rows 0 and 1.
		photograph(form, "发票领购簿");
		photograph(form, "发票领购簿");

		row(list, "发票领购簿").findViewById(R.id.imagemanager).performClick();
		ImageListActivity photos = AppDriver.next(ImageListActivity.class);
		ListView shots = (ListView) photos.findViewById(R.id.capimageslistview);
		// getView is called with a null convertView, so the row is built from the adapter's
		// current data.
		shots.getAdapter().getView(0, null, shots).findViewById(R.id.lookimages).performClick();
		imageviewactivity look = AppDriver.next(imageviewactivity.class);
		assertNotNull(((ImageView) look.findViewById(R.id.lookimageview)).getDrawable());
		((CheckBox) shots.getAdapter().getView(1, null, shots).findViewById(R.id.capimagetitle)).setChecked(true);
		// With the second photo checked, the edit button leaves one photo, which the form's button
		// text shows below.
		photos.findViewById(R.id.editbutton).performClick();
		// Robolectric does not pass the photo list's result back on its own, so the form is given
		// it by hand before its row is read again.
		shadowOf(form).receiveResult(new Intent(form, ImageListActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("照片管理（1张）", ((Button) row(list, "发票领购簿").findViewById(R.id.imagemanager)).getText().toString());

		((EditText) form.findViewById(R.id.lianxiphone)).setText("13800000009");
		((EditText) form.findViewById(R.id.advicecontent)).setText("下周领购");
		// Points the upload at port 9 of the test host so the first commit fails; the old URL is
		// kept to put back afterwards.
		String upload = Const.JSON_INTERFACE_URL_ITEMUP;
		Const.JSON_INTERFACE_URL_ITEMUP = "http://" + StandIn.HOST + ":9/interface/tcapapplicationpost.aspx";
		form.findViewById(R.id.buttoncommit).performClick();
		// Waits for either the failure toast or the form closing, so a commit that wrongly
		// succeeds ends the wait too and is caught by the next assertion.
		AppDriver.waitFor(() -> "数据提交失败，重新进行数据提交！".equals(ShadowToast.getTextOfLatestToast()) || form.isFinishing());
		assertFalse(form.isFinishing());
		// With the real URL back, the same form commits again without being refilled.
		Const.JSON_INTERFACE_URL_ITEMUP = upload;
		form.findViewById(R.id.buttoncommit).performClick();
		AppDriver.next(CommitJieShuActivity.class);
		Map<String, Object> app = s.one("SELECT * FROM tcap_application WHERE userid = '1001' ORDER BY id DESC LIMIT 1");
		// A submitted application starts at app_workstep 1, with the phone and remark typed above.
		assertEquals("13800000009 下周领购 1", app.get("app_tel") + " " + app.get("app_nsrremark") + " " + app.get("app_workstep"));
		// One upload per checked document, ordered by id: the photographed document with a file,
		// the other without one.
		assertEquals("[11 true, 14 false]", uploads(app.get("id")).toString());
	}

	@Test
	public void aGuestsCommitIsRefused() throws Exception {
		// No loggedInHome call here, so the form is used without a logged-in user.
		long before = applications();
		newYuBanliInfoActivity form = form();
		form.findViewById(R.id.buttoncommit).performClick();
		// The refusal comes straight from the click as a toast, and the application count must not
		// change.
		assertEquals("数据已被清除，请回到主界面，重新进入预办理！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, applications());
	}

	@Test
	public void photosSurviveTheScreensThatAndroidRecreates() throws Exception {
		// Built with a controller rather than AppDriver.next, so the test can call recreate() on
		// it.
		ActivityController<newYuBanliInfoActivity> c = Robolectric.buildActivity(newYuBanliInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), newYuBanliInfoActivity.class).putExtra("appid", "1")).setup();
		ListView list = (ListView) form(c.get()).findViewById(R.id.yubanlilistitems);
		((CheckBox) row(list, "发票领购簿").findViewById(R.id.yubanliitemname)).setChecked(true);
		row(list, "发票领购簿").findViewById(R.id.getcapture).performClick();
		// The camera intent is taken before recreate, so it can be answered on the new instance.
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// Android recreates the form while the camera app is in front
		newYuBanliInfoActivity again = c.recreate().get();
		// The picture reaches the recreated form, not the one that asked for it; the row must
		// still show one photo and stay checked.
		AppDriver.answerCamera(again, camera);
		AppDriver.settle(100);
		View shown = row((ListView) again.findViewById(R.id.yubanlilistitems), "发票领购簿");
		assertEquals("照片管理（1张）", ((Button) shown.findViewById(R.id.imagemanager)).getText().toString());
		assertTrue(((CheckBox) shown.findViewById(R.id.yubanliitemname)).isChecked());

		// the photo list restored in a new process, which lacks the list that the form gave it
		ImageListActivity.arrList = null;
		ImageListActivity photos = Robolectric.buildActivity(ImageListActivity.class).setup().get();
		photos.findViewById(R.id.editbutton).performClick();
		// The photo list must still start with its static list gone and show no rows.
		assertEquals(0, ((ListView) photos.findViewById(R.id.capimageslistview)).getCount());
	}

	@Test
	public void theHistoryShowsTheStatusOfEachStepAndHidesSteps8To10() throws Exception {
		AppDriver.loggedInHome();
		// submitted(3) runs once per step, so seven applications exist, each at its own
		// app_workstep.
		for (String step : new String[] { "1", "2", "3", "5", "7", "8", "11" }) {
			s.update("UPDATE tcap_application SET app_workstep = ? WHERE id = ?", step, submitted(3));
		}
		ListView list = history();
		List<Object> shown = new ArrayList<Object>();
		// Only six rows are read: of the seven applications the step-8 one is not listed, and the
		// rest run from newest to oldest.
		for (int p = 0; p < 6; p++) shown.add(((Map<?, ?>) list.getAdapter().getItem(p)).get("yubanlistatus"));
		// Worked mapping of step to status text: 11 请进行反馈, 7 预约完成, 5 税管员已受理, 3 驳回, 2 the 预申请 text,
		// 1 待审核.
		assertEquals("[请进行反馈, 预约完成, 税管员已受理, 驳回, 预申请已受理，请等候调查员与您联系, 待审核]", shown.toString());
	}

	@Test
	public void aRejectedApplicationIsFixedAndResubmitted() throws Exception {
		AppDriver.loggedInHome();
		long id = submitted(1);
		// submitted already gave the application one photo, which is why the form opens with
		// 照片管理（1张）.
		PreHandling.reject(s, id, "身份证件照片不清晰");
		tap(history(), "驳回");
		newYuBanliInfoActivity form = AppDriver.next(newYuBanliInfoActivity.class);
		ListView list = (ListView) form.findViewById(R.id.yubanlilistitems);
		assertEquals("照片管理（1张）", ((Button) row(list, "发票领购簿").findViewById(R.id.imagemanager)).getText().toString());
		// The rejection reason passed to PreHandling.reject is shown on the form with the 驳回原因
		// prefix.
		assertTrue(AppDriver.visibleTexts(form).contains("驳回原因：身份证件照片不清晰"));
		((CheckBox) row(list, "经办人身份证件").findViewById(R.id.yubanliitemname)).setChecked(true);
		photograph(form, "经办人身份证件");
		photograph(form, "发票领购簿");
		form.findViewById(R.id.buttoncommit).performClick();
		AppDriver.waitFor(() -> "预办理数据提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> app = s.one("SELECT * FROM tcap_application WHERE id = ?", id);
		// The concatenation reads "1" only if app_workstep is 1 and app_retremark is an empty
		// string; a null remark would give "1null".
		assertEquals("1", "" + app.get("app_workstep") + app.get("app_retremark"));
		// The earlier upload stays, and one row is added for each new photo: a second 11 and a 12.
		assertEquals("[11 true, 11 true, 12 true]", uploads(id).toString());
	}

	@Test
	public void anAcceptedApplicationShowsTheOfficersDocumentsAndTakesADate() throws Exception {
		AppDriver.loggedInHome();
		long id = submitted(1);
		// accept gets the reply, an order time and the item ids 11 and 12 of the documents it asks
		// for.
		PreHandling.accept(s, id, "资料齐全，请按时到大厅办理", "2026-12-21 12:30:00", 11, 12);
		tap(history(), "税管员已受理");
		newYuBanliInfoActivity form = AppDriver.next(newYuBanliInfoActivity.class);
		// The form is waited on because its documents load after it opens.
		AppDriver.waitFor(() -> ((ListView) form.findViewById(R.id.yubanlilistitems)).getAdapter() != null);
		List<String> texts = AppDriver.visibleTexts(form);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("预办理日期(可点击更改)：2026-12-21 12:30",
				"13900000011", "税管员回复:资料齐全，请按时到大厅办理")));

		// The officer's documents screen must list only the two documents matching the ids given
		// to accept, so 税控设备 is absent.
		form.findViewById(R.id.looksgyzhiliao).performClick();
		TcapShuiGuanReply asked = AppDriver.next(TcapShuiGuanReply.class);
		ListView docs = (ListView) asked.findViewById(R.id.yblreplaylistitems);
		AppDriver.waitFor(() -> docs.getAdapter() != null);
		AppDriver.settle(200);
		List<String> shown = AppDriver.visibleTexts(asked);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("发票领购簿", "经办人身份证件")) && !shown.contains("税控设备"));

		form.findViewById(R.id.yubanorderdate).performClick();
		DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the stored twelfth month reads as 11; the seconds of
		// the stored time are not shown.
		assertEquals(Arrays.asList(2026, 11, 21, 12, 30), Arrays.asList(picker.datePicker.getYear(), picker.datePicker.getMonth(),
				picker.datePicker.getDayOfMonth(), picker.timePicker.getHour(), picker.timePicker.getMinute()));
		// Month 11 in updateDate is again the twelfth month, and the button text below shows it as
		// 12.
		picker.datePicker.updateDate(2026, 11, 22);
		picker.timePicker.setHour(9);
		picker.timePicker.setMinute(15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(100);
		assertEquals("预办理时间 2026-12-22 09:15", ((Button) form.findViewById(R.id.yubanorderdate)).getText().toString());
		form.findViewById(R.id.responsebutton2).performClick();
		// responsebutton2 confirms the date; the form closes once the server has taken it.
		AppDriver.waitFor(form::isFinishing);
		Map<String, Object> app = s.one("SELECT app_workstep, FORMATDATETIME(app_order_date, 'yyyy-MM-dd HH:mm') AS d FROM tcap_application WHERE id = ?", id);
		// Confirming moves the application to step 7 with the new time, formatted to minutes by
		// FORMATDATETIME.
		assertEquals("7 2026-12-22 09:15", app.get("app_workstep") + " " + app.get("d"));
	}

	@Test
	public void feedbackAtStep11IsPostedAndClosesTheHistory() throws Exception {
		AppDriver.loggedInHome();
		long id = submitted(3);
		// askFeedback puts the application at the step whose row reads 请进行反馈.
		PreHandling.askFeedback(s, id);
		ListView list = history();
		YuanBanliHisActivity his = (YuanBanliHisActivity) list.getContext();
		tap(list, "请进行反馈");
		// The feedback screen is started for a result from the history, so the test launches it
		// itself from that intent.
		ShadowActivity.IntentForResult asked = shadowOf(his).getNextStartedActivityForResult();
		YuBanLiFanKuiActivity form = (YuBanLiFanKuiActivity) AppDriver.launch(asked.intent);
		// The caption is the business of tcap_id 3, given to submitted above.
		assertTrue(AppDriver.visibleTexts(form).contains("办理业务：变更税务登记"));
		((Spinner) form.findViewById(R.id.yblfmpingfen2)).setSelection(1);
		((EditText) form.findViewById(R.id.ybladvicecontent)).setText("办理很快");
		form.findViewById(R.id.commitbuttonybl).performClick();
		AppDriver.waitFor(form::isFinishing);
		// The feedback screen's result code is handed back to the history, which must then close.
		shadowOf(his).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
		assertTrue(his.isFinishing());
		Map<String, Object> f = s.one("SELECT * FROM tcap_feedback WHERE app_id = ?", id);
		// Spinner index 1 and the typed text end up in the tcap_feedback row together with the
		// other rating field.
		assertEquals("好 较好 办理很快", f.get("yfxz") + " " + f.get("gzxl") + " " + f.get("content"));
	}

	@Test
	public void theSimulationStoresNothingAndALaterPushOpensTheOwnHistory() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		long before = applications();
		// The service is created before the simulation, so the notification waited for below can
		// be posted while the test runs.
		Robolectric.buildService(notifyService.class).create();
		AppDriver.clickTile(home, "模拟预办理");
		// yanshibutton starts the simulated path, after which the same grid, description and form
		// screens are used.
		AppDriver.next(MoniInitActivity.class).findViewById(R.id.yanshibutton).performClick();
		tap(grid(AppDriver.next(YubanliMainActivity.class)), "1.发票办理");
		YubanliMainActivity items = AppDriver.next(YubanliMainActivity.class);
		tap(grid(items), "2.代开增值税普通发票");
		AppDriver.next(YuBanLiShuomingActivity.class).findViewById(R.id.nextstepbutton).performClick();
		newYuBanliInfoActivity form = form(AppDriver.next(newYuBanliInfoActivity.class));
		photograph(form, "购销合同");
		form.findViewById(R.id.buttoncommit).performClick();
		CommitJieShuActivity done = AppDriver.next(CommitJieShuActivity.class);
		// The item grid is still tapped while the end screen is open, and closing that screen must
		// not get in the way.
		tap(grid(items), "1.增值税专用发票领购");
		done.findViewById(R.id.guanbibutton).performClick();
		// A new form of business 1 must still load its documents after the simulation is closed.
		form();

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The notification's PendingIntent is opened by launching its saved intent, which is the
		// screen a tap on it would open.
		Activity his = AppDriver.launch(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
		ListView list = (ListView) his.findViewById(R.id.yubanhislist);
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("代开增值税普通发票", row.get("hasyubanlicaption"));
		assertFalse(row.get("yubanlidatetime").toString().isEmpty());
		list.performItemClick(null, 0, 0);
		newYuBanliInfoActivity shown = AppDriver.next(newYuBanliInfoActivity.class);
		// The simulated application opens read-only: its commit button reads 返  回 and it lists
		// only the photographed 购销合同.
		assertEquals("返  回", ((Button) shown.findViewById(R.id.buttoncommit)).getText().toString());
		List<String> texts = AppDriver.visibleTexts(shown);
		assertTrue(texts.toString(), texts.contains("购销合同") && !texts.contains("发票领购簿"));
		// The simulation wrote no application row.
		assertEquals(before, applications());

		// a real status push after it: its notification opens the user's own history, not the simulated one
		s.update("UPDATE pushes SET acked = TRUE WHERE userid = '1001'"); // what earlier tests pushed was delivered
		// SocketService must be running for the real push; it is stopped in finally, so a failed
		// assertion cannot leave it running.
		SocketService socket = Robolectric.buildService(SocketService.class).create().get();
		try {
			long id = submitted(1);
			PreHandling.reject(s, id, "发票领购簿未盖章");
			// The test waits until the notification under id 14 ends with the rejection reason
			// given to reject.
			AppDriver.waitFor(() -> shadowOf(nm).getNotification(14) != null
					&& String.valueOf(shadowOf(shadowOf(nm).getNotification(14)).getContentText()).endsWith("发票领购簿未盖章"));
			Activity own = AppDriver.launch(shadowOf(shadowOf(nm).getNotification(14).contentIntent).getSavedIntent());
			ListView rows = (ListView) own.findViewById(R.id.yubanhislist);
			AppDriver.waitFor(() -> rows.getAdapter() != null);
			assertEquals("驳回", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("yubanlistatus"));
		} finally {
			AppDriver.stopSocket(socket);
		}
	}

	@Test
	public void theOldFormSubmitsTheUsersApplicationWithItsPhoto() throws Exception {
		AppDriver.loggedInHome();
		// Cleared first so the wait below ends only when this form has filled the static list
		// again.
		YuBanliInfoActivity.arrSubItems = null;
		YuBanliInfoActivity old = Robolectric.buildActivity(YuBanliInfoActivity.class).setup().get();
		AppDriver.waitFor(() -> YuBanliInfoActivity.arrSubItems != null);
		old.findViewById(R.id.imagebutton).performClick();
		Intent camera = shadowOf(old).getNextStartedActivityForResult().intent;
		// The camera answer carries a 64×48 bitmap in the "data" extra, the way an
		// ACTION_IMAGE_CAPTURE thumbnail comes back.
		shadowOf(old).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		((EditText) old.findViewById(R.id.lianxiphone)).setText("13900000009");
		((EditText) old.findViewById(R.id.advicecontent)).setText("旧表单");
		old.findViewById(R.id.buttoncommit).performClick();
		AppDriver.waitFor(() -> "预办理数据提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> app = s.one("SELECT * FROM tcap_application WHERE app_nsrremark = '旧表单'");
		assertEquals("1001 1 13900000009", app.get("userid") + " " + app.get("tcap_id") + " " + app.get("app_tel"));
		// The old form leaves four upload rows, items 11 to 14, each with a file.
		assertEquals("[11 true, 12 true, 13 true, 14 true]", uploads(app.get("id")).toString());
	}

	// ---------------------------------------------------------------- helpers

	private yubanliYZActivity verification() throws Exception {
		// A reggrade of '0' makes the 预办理 tile open the phone verification screen.
		s.update("UPDATE accounts SET reggrade = '0' WHERE id = 1001");
		AppDriver.clickTile(AppDriver.loggedInHome(), "预  办  理");
		yubanliYZActivity yz = AppDriver.next(yubanliYZActivity.class);
		((EditText) yz.findViewById(R.id.editphone)).setText("13800000001");
		yz.findViewById(R.id.getcheckcode).performClick();
		// The code button turning disabled is taken as the sign that the code request went through
		// and sms_codes has a row.
		AppDriver.waitFor(() -> !yz.findViewById(R.id.getcheckcode).isEnabled());
		return yz;
	}

	private String smsCode() throws Exception {
		return (String) s.one("SELECT code FROM sms_codes WHERE userid = '1001'").get("code");
	}

	/** The submission form of business 1 as its description screen opens it, its documents loaded. */
	private static newYuBanliInfoActivity form() {
		// Same intent as the description screen's next step: the "appid" extra "1".
		return form(Robolectric.buildActivity(newYuBanliInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), newYuBanliInfoActivity.class).putExtra("appid", "1")).setup().get());
	}

	private static newYuBanliInfoActivity form(newYuBanliInfoActivity form) {
		// Returns only once the documents adapter is set, so callers can read rows at once.
		AppDriver.waitFor(() -> ((ListView) form.findViewById(R.id.yubanlilistitems)).getAdapter() != null);
		return form;
	}

	/** An application of the user for the business, submitted with a photo of its first document. */
	private long submitted(int tcapId) throws Exception {
		// Both dates are LOCALTIMESTAMP, and the new row's generated id is returned.
		long id = s.insert("INSERT INTO tcap_application (userid, tcap_id, app_date, app_lastupdate, app_tel, app_nsrremark)"
				+ " VALUES ('1001', ?, LOCALTIMESTAMP, LOCALTIMESTAMP, '13800000001', '请尽快办理')", tcapId);
		// One upload for the lowest tcap_item id of that business, with a small fixed file, so the
		// application counts as having one photo.
		s.insert("INSERT INTO tcap_upload (app_id, app_itemid, app_content, file_name, file)"
				+ " SELECT ?, MIN(id), '', 'p.jpg', X'FFD8FFD9' FROM tcap_item WHERE tcap_id = ?", id, tcapId);
		return id;
	}

	private long applications() throws Exception {
		return (Long) s.one("SELECT COUNT(*) AS n FROM tcap_application").get("n");
	}

	/** "item id, has a photo" of each upload of the application. */
	private List<String> uploads(Object appId) throws Exception {
		List<String> out = new ArrayList<String>();
		// Rows come in id order, that is, the order the uploads were stored, and "f" is true when
		// a file is present.
		for (Map<String, Object> u : s.query("SELECT app_itemid, file IS NOT NULL AS f FROM tcap_upload WHERE app_id = ? ORDER BY id", appId)) {
			out.add(u.get("app_itemid") + " " + u.get("f"));
		}
		return out;
	}

	private static ListView history() {
		// Each call builds a new history screen, so it reads the tables as they are now.
		YuanBanliHisActivity his = Robolectric.buildActivity(YuanBanliHisActivity.class).setup().get();
		ListView list = (ListView) his.findViewById(R.id.yubanhislist);
		AppDriver.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static AdapterView<?> grid(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.yubanlimangrid);
	}

	/** Taps the first row whose data shows the text, once the list has it. */
	private static void tap(AdapterView<?> list, String text) {
		// A one-element array, because the lambda cannot assign a local; −1 means not found yet.
		int[] at = { -1 };
		AppDriver.waitFor(() -> {
			for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount() && at[0] < 0; p++) {
				// Matches on the item's String.valueOf, so a map item matches when any of its
				// values contains the text; the loop stops at the first match.
				if (String.valueOf(list.getAdapter().getItem(p)).contains(text)) at[0] = p;
			}
			return at[0] >= 0;
		});
		// A null view is enough for the screens' item click handlers used here.
		list.performItemClick(null, at[0], at[0]);
	}

	/** The row of the document of that name, as the form's adapter makes it now. */
	private static View row(ListView list, String name) {
		View[] found = new View[1];
		AppDriver.waitFor(() -> {
			for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
				// Rebuilding the row with a null convertView makes it show the adapter's current
				// state, such as the photo count.
				View v = list.getAdapter().getView(p, null, list);
				// The loop does not stop on a match, so if two rows had the name, the later one
				// would be returned.
				if (((CheckBox) v.findViewById(R.id.yubanliitemname)).getText().toString().equals(name)) found[0] = v;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the document's camera button and answers the camera request with a picture. */
	private static void photograph(Activity form, String name) throws Exception {
		row((ListView) form.findViewById(R.id.yubanlilistitems), name).findViewById(R.id.getcapture).performClick();
		ShadowActivity.IntentForResult camera;
		// Started intents are taken off the queue until the image capture one, so anything else
		// the click started is skipped.
		do {
			camera = shadowOf(form).getNextStartedActivityForResult();
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		// AppDriver answers that intent on the form, and settle gives the form time to update its
		// row.
		AppDriver.answerCamera(form, camera.intent);
		AppDriver.settle(100);
	}
}
