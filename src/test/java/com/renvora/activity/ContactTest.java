/*
 * Exercises the suggestion, complaint, survey, hotline and online-question screens. Each is opened
 * from its home tile after login, and each test checks both what the screen shows and the rows
 * written on the server. The chat test also starts the push services and reads the app's local
 * SQLite messages table through BaseDao.gRSqliteDB. It uses AppDriver.onTop to set which screen is
 * in front, which decides whether an answer appears in the open chat or as a notification. It
 * clears a company's officer and restores it in finally, so later tests see the seeded value.
 */
package com.renvora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.renvora.data2.BaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Contact;
import standin.StandIn;

/** Jobs D1 to D5: suggestion, complaint, survey, hotline, online questions over the push socket. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
	}

	/** Logs in and opens the screen of a home tile. */
	private <T extends Activity> T fromTile(String tile, Class<T> c) throws Exception {
		// Each call logs in again before tapping the tile.
		AppDriver.clickTile(AppDriver.loggedInHome(), tile);
		return AppDriver.next(c);
	}

	private boolean has(String sql, Object... params) {
		try {
			// A row exists when one() returns non-null. Exceptions become AssertionError so the
			// check can run inside waitFor lambdas.
			return s.one(sql, params) != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The texts of a list's rows as its adapter shows them. */
	private static List<String> rows(Activity a, int listId, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds each row fresh from the adapter.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static boolean notified(String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Scans every posted notification for this text. String.valueOf makes a missing text
			// "null", so it does not match.
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
		}
		return false;
	}

	private static int localMessages(String content, int direct) {
		// Counts local chat rows by content and direction; the chat test writes direct 0 for the
		// user's own questions. The cursor is closed once the count is read.
		Cursor c = BaseDao.gRSqliteDB.rawQuery("select count(*) from messages where content=? and direct=?",
				new String[] { content, String.valueOf(direct) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void suggestionIsStoredAndTheScreenThanksAndCloses() throws Exception {
		UserAdviceActivity advice = fromTile("意见反馈", UserAdviceActivity.class);
		assertEquals("改进意见", ((TextView) advice.findViewById(R.id.apptitle)).getText().toString());
		type(advice, R.id.advicecontent, "建议增加申报期提醒。");
		click(advice, R.id.commitadvice);

		AppDriver.waitFor(advice::isFinishing);
		assertEquals("感谢您提供宝贵的意见！", ShadowToast.getTextOfLatestToast());
		assertTrue(has("SELECT id FROM suggestions WHERE userid = '1001' AND content = ?", "建议增加申报期提醒。"));
	}

	@Test
	public void emptySuggestionIsNotKeptAndTheScreenStays() throws Exception {
		UserAdviceActivity advice = fromTile("意见反馈", UserAdviceActivity.class);
		int before = s.query("SELECT id FROM suggestions").size();
		// Committing with no text is refused with an upload-failure toast; the screen stays open
		// and no row is added.
		click(advice, R.id.commitadvice);

		AppDriver.waitFor(() -> "数据上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(advice.isFinishing());
		assertEquals(before, s.query("SELECT id FROM suggestions").size());
	}

	@Test
	public void complaintIsStoredThenTheComplaintPageShowsAndCloses() throws Exception {
		JuBaoActivity jubao = fromTile("投诉举报", JuBaoActivity.class);
		type(jubao, R.id.toushucontent, "办税厅窗口排队时无人引导。");
		type(jubao, R.id.toushuphone, "13800000001");
		click(jubao, R.id.toushucommit);

		// A complaint with a phone number is stored with type 'shiming'. The form closes and hands
		// over to toushucommitActivity, whose button closes that page too.
		toushucommitActivity page = AppDriver.next(toushucommitActivity.class);
		assertTrue(jubao.isFinishing());
		assertTrue(has("SELECT id FROM complaints WHERE userid = '1001' AND type = 'shiming' AND phone = ? AND content = ?",
				"13800000001", "办税厅窗口排队时无人引导。"));
		click(page, R.id.toushucomitgbbut);
		assertTrue(page.isFinishing());
	}

	@Test
	public void surveyRatingsAreStored() throws Exception {
		MydDcActivity survey = fromTile("满意度调查", MydDcActivity.class);
		int[] groups = { R.id.mdyfmpingfen1, R.id.mdyfmpingfen2, R.id.mdyfmpingfen3, R.id.mdyfmpingfen4 };
		for (int g = 0; g < groups.length; g++) {
			((RadioButton) ((RadioGroup) survey.findViewById(groups[g])).getChildAt(g)).performClick();
		}
		type(survey, R.id.advicecontent, "窗口服务很耐心。");
		click(survey, R.id.commitbutton);

		AppDriver.waitFor(survey::isFinishing);
		assertEquals("感谢您参与满意度调查！", ShadowToast.getTextOfLatestToast());
		assertTrue(has("SELECT id FROM surveys WHERE userid = '1001' AND yfxz = '非常满意' AND gzxl = '满意'"
				+ " AND fwtd = '基本满意' AND ljzl = '不满意' AND content = ?", "窗口服务很耐心。"));
	}

	@Test
	public void hotlineListsTheOfficeAndOfficerAndATapCalls() throws Exception {
		ReXianActivity rexian = fromTile("热线电话", ReXianActivity.class);
		assertEquals(Arrays.asList("主管税务机关：第一税务分局", "税收管理员：李强"),
				rows(rexian, R.id.rexianlist, R.id.renxainname));
		assertEquals(Arrays.asList("0531-82000010", "13900000011"), rows(rexian, R.id.rexianlist, R.id.rexianphone));

		((ListView) rexian.findViewById(R.id.rexianlist)).performItemClick(null, 1, 1);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000011", call.getDataString());
	}

	@Test
	public void emptyQuestionIsRefusedAndNothingIsSent() throws Exception {
		JsMsgActivity chat = fromTile("在线问答", JsMsgActivity.class);
		click(chat, R.id.btn_send);

		assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
		// An empty question is refused before anything is added to the list or broadcast.
		assertEquals(0, rows(chat, R.id.messagelist, R.id.tv_content).size());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("com.guoshui.sendmessage".equals(sent.getAction()));
		}
	}

	@Test
	public void questionGoesOverTheSocketAndTheOfficersAnswersComeBack() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		// The push services must be running, or the question cannot go out over the socket.
		AppDriver.startServices();
		AppDriver.clickTile(home, "在线问答");
		JsMsgActivity chat = AppDriver.next(JsMsgActivity.class);
		// With the chat in front, an incoming answer is shown in the open screen instead of being
		// notified.
		AppDriver.onTop(JsMsgActivity.class);
		// The question holds # and %, which must arrive unchanged even though # separates the
		// fields of socket packets such as createsocket#1001.
		String question = "发票#怎么领？100%";
		type(chat, R.id.etmsg_content, question);
		click(chat, R.id.btn_send);

		// it reaches the officer's side, and the screen marks it sent and keeps it
		AppDriver.waitFor(() -> has("SELECT id FROM chat_messages WHERE userid = '1001' AND officer_id = '11'"
				+ " AND direct = '0' AND content = ?", question));
		// Once the send succeeds, the question is kept once in the local table with direct 0.
		AppDriver.waitFor(() -> localMessages(question, 0) == 1);
		ListView list = (ListView) chat.findViewById(R.id.messagelist);
		// The sendstatus view is hidden once the message is confirmed as sent.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.sendstatus).getVisibility());

		// the officer's answer shows in the open screen, with no notification
		Contact.answer(s, "1001", "请带营业执照到办税厅领取。");
		AppDriver.waitFor(() -> rows(chat, R.id.messagelist, R.id.tv_content).contains("请带营业执照到办税厅领取。"));
		assertFalse(notified("请带营业执照到办税厅领取。"));

		// with the chat closed, an answer is notified
		chat.finish();
		// With the home page in front, the next answer is notified, and the app acknowledges its
		// receivemsg push.
		AppDriver.onTop(JinanMainPage.class);
		Contact.answer(s, "1001", "首次领用需先做票种核定。");
		AppDriver.waitFor(() -> notified("首次领用需先做票种核定。"));
		AppDriver.waitFor(() -> !has("SELECT id FROM pushes WHERE userid = '1001' AND line LIKE 'receivemsg%'"
				+ " AND acked = FALSE"));

		// both answers stay in the history
		AppDriver.clickTile(home, "在线问答");
		JsMsgActivity again = AppDriver.next(JsMsgActivity.class);
		// The reopened chat lists both questions' history in order: the question first, then the
		// two answers.
		assertEquals(Arrays.asList(question, "请带营业执照到办税厅领取。", "首次领用需先做票种核定。"),
				rows(again, R.id.messagelist, R.id.tv_content));

		// a user whose company has no officer: the server refuses, the screen marks it failed
		s.update("UPDATE companies SET zhuanguan_id = NULL WHERE id = 1");
		try {
			type(again, R.id.etmsg_content, "还在吗？");
			click(again, R.id.btn_send);
			ListView list2 = (ListView) again.findViewById(R.id.messagelist);
			AppDriver.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
			// Index 3 is the fourth message, the new question after the three earlier ones; it is
			// marked failed.
			assertEquals(View.VISIBLE, list2.getAdapter().getView(3, null, list2).findViewById(R.id.sendfail).getVisibility());
			// A failed question is not kept in the local table.
			assertEquals(0, localMessages("还在吗？", 0));
		} finally {
			// Restores the officer even if an assertion fails, since companies is shared with
			// later tests.
			s.update("UPDATE companies SET zhuanguan_id = '11' WHERE id = 1");
		}
	}
}
