package com.fennenor.nguoshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.activity.AboutActivity;
import com.renvora.activity.LoginActivity;
import com.renvora.activity.tuiJianActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;
import com.renvora.xml.single_App_Info;
import com.view.barge.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A7-A11: the home tiles, the tab front end, about and disclaimer, recommended apps, outside apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Prefix for the app's activity package, joined to short class names in TILES and in the
	 * expected grid targets.
	 */
	private static final String A = "com.renvora.activity.";

	/** Every tile of a logged-in user of area 1 in page order: what it starts, the extras it gives. */
	private static final String[][] TILES = {
		{ "资      讯", "com.fennenor.nguoshui.AActivity", "type=资讯", "datatype=zhixun" },
		{ "政策法规", A + "GeneralReadServerListActivity", "commandstr=nsr_get_fagui_list", "app_title=政策法规",
				"senddata={condition=}", "revdatakeys=[I_ID, VC_NAME]" },
		{ "办税指南", A + "WenDanListActivity", "commandstr=nsr_get_allnotes_list", "app_title=掌税通", "senddata={class=cbszn}",
				"revdatakeys=[contenturl, title, date, content]" },
		{ "营  改  增", A + "GuoShuiListActivity", "type=营改增专题" },
		{ "国税微博", Intent.ACTION_VIEW, "data=http://m.3g.qq.com/wbread/copage/singleguest?lp=0,0,5,0,6&id=lxgs12366" },
		{ "国税微信" },
		{ "国税QQ", "com.tencent.mobileqq.Main" },
		{ "纳税服务", Intent.ACTION_VIEW, "data=http://www.lixianashuifuwu.com/" },
		{ "发票查询", A + "LandNoteActivity", "url=http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp", "urltype=" },
		{ "12366", Intent.ACTION_CALL, "data=tel:12366" },
		{ "满意度调查", A + "MydDcActivity", "type=满意度调查", "datatype=cbszn" },
		{ "投诉举报", A + "JuBaoActivity" },
		{ "政务公开", A + "WenDanListActivity", "senddata={class=gonggao}" },
		{ "排队预约", "com.renvora.yuyuepaidui.halllistActivity", "type=排队预约" },
		{ "在线问答", A + "JsMsgActivity" },
		{ "热线电话", A + "ReXianActivity" },
		{ "我的通知", "com.fennenor.nguoshui.BActivity" },
		{ "预  办  理", A + "yubanliYZActivity" },
		{ "模拟预办理", "com.renvora.yubanli.MoniInitActivity" },
		{ "电子档案", "com.renvora.dzdang.dzdFirstActivity", "type=first" },
		{ "办理指南", A + "banlizhinanActivity" },
		{ "注     册", A + "NewRegisterActivity", "type=getcode" },
		{ "修改密码", A + "RegisterActivity", "type=modify" },
		{ "注 销/退出" },
		{ "关      于", A + "AboutActivity", "abouttype=about" },
		{ "办税地图", A + "MapListActivity" },
		{ "推荐应用", A + "tuiJianActivity" },
		{ "征期日历", A + "BanShuiDateActivity" },
		{ "意见反馈", A + "UserAdviceActivity" },
	};

	/**
	 * Runs before each test, so Const and the first-run flag start from the same state even though
	 * every test shares one JVM.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.begin();
	}

	/** Confirms the dialog the tap opened, if any, and checks what the app started then. */
	private static Intent assertStarted(String what, String target, String... extras) {
		// A tap may first open a confirm dialog. Its positive button is pressed only if the latest
		// dialog is still showing, so a dialog from an earlier tap is not confirmed a second time.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click or confirm posted to the main looper, so that the start it makes
		// is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Explicit intents are compared by class name and implicit ones by action. For example,
		// the 12366 tile is expected to give Intent.ACTION_CALL with data tel:12366.
		assertEquals(what, target, i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
		// When the target carries a title extra, it must equal the tile or row name passed as
		// what.
		if (i.hasExtra("title")) assertEquals(what, what, i.getStringExtra("title"));
		for (String e : extras) {
			// The split limit of 2 keeps later '=' signs in the value: "senddata={condition=}"
			// gives key senddata and value "{condition=}". The value is checked against
			// String.valueOf of the extra, so bundles and lists compare by their text, such as
			// "[I_ID, VC_NAME]". The key "data" is checked against the intent's data Uri instead.
			String[] kv = e.split("=", 2);
			assertEquals(what, kv[1], String.valueOf(kv[0].equals("data") ? i.getData() : i.getExtras().get(kv[0])));
		}
		return i;
	}

	/**
	 * Registers a launcher activity named pkg + ".Main" for a main/launcher intent limited to that
	 * package. The app's lookup of that package then resolves, and the tests expect that class as
	 * the started target.
	 */
	private static void installApp(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
	}

	private static List<String> tileNames(JinanMainPage home) {
		List<String> names = new ArrayList<String>();
		for (View page : home.viewList) {
			GridView grid = (GridView) page;
			// Reads names from the adapter items, while AppDriver.clickTile finds tiles through
			// each cell view's tag.
			for (int p = 0; p < grid.getAdapter().getCount(); p++) names.add(((single_App_Info) grid.getAdapter().getItem(p)).itemText);
		}
		return names;
	}

	private static void tap(AdapterView<?> list, int position) {
		// Passes the position as the id too, as AppDriver.clickTile does.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The intent of the current tab's content, which Android starts in the tab (Robolectric keeps it only). */
	private static Intent currentTabIntent(MainTabActivity tabs) {
		// Robolectric records the tab's content intent without starting it, so currentTab launches
		// it to get at the content views.
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	private static Activity currentTab(MainTabActivity tabs) throws Exception {
		return AppDriver.launch(currentTabIntent(tabs));
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Leaves out rows whose view is not VISIBLE, so the list shows only the settings rows
			// a user sees for the current login state.
			if (list.getAdapter().getView(p, null, list).getVisibility() == View.VISIBLE) out.add((String) list.getAdapter().getItem(p));
		}
		return out;
	}

	private static void tapRow(ListView list, String text) {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Clicks the row view itself rather than the list item, and clicks every row with that
			// text. If no row matches, nothing happens.
			if (list.getAdapter().getItem(p).equals(text)) list.getAdapter().getView(p, null, list).performClick();
		}
	}

	@Test
	public void everyTileOpensItsTargetWithItsExtras() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		// The package is installed before any tap, so the tile that opens this outside app finds a
		// launcher and starts its Main class.
		installApp("com.tencent.mobileqq");
		List<String> names = new ArrayList<String>();
		for (String[] t : TILES) names.add(t[0]);
		// Checks the names and their order across all pages before any tap.
		assertEquals(names, tileNames(home));
		for (String[] t : TILES) {
			// The two name-only rows are not checked here. One is checked by its toast below, and
			// the other logs out.
			if (t.length == 1) continue;
			AppDriver.clickTile(home, t[0]);
			// Everything after the target, from index 2 on, is an expected extra.
			assertStarted(t[0], t[1], Arrays.copyOfRange(t, 2, t.length));
		}
		AppDriver.clickTile(home, "国税微信");
		// That tile's package was never installed, so the app reports it with a toast instead of
		// starting anything.
		assertEquals("没有找到应用com.tencent.mm，请首先安装！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outsideAppTilesShowOnlyInAreaOne() throws Exception {
		// Logs in straight from the login screen with another seeded account, without the splash.
		// That account's tile list has "发票查询" right after "营  改  增", so the outside-app and link
		// tiles of TILES are absent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userphone)).setText("13800000006");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		((EditText) login.findViewById(R.id.usertaxcode)).setText("370112000000006");
		login.findViewById(R.id.registerbut).performClick();
		List<String> names = tileNames(AppDriver.next(JinanMainPage.class));
		assertEquals(Arrays.asList("资      讯", "政策法规", "办税指南", "营  改  增", "发票查询"), names.subList(0, 5));
	}

	@Test
	public void aboutTileWelcomesToTheUsersArea() throws Exception {
		AppDriver.clickTile(AppDriver.loggedInHome(), "关      于");
		AboutActivity about = AppDriver.next(AboutActivity.class);
		// The about page shows, in order, its title, the welcome naming the logged-in area, and
		// the law text.
		assertEquals(Arrays.asList("关于", Const.curArea_data.areaname + "国税局欢迎您使用掌税通", about.getString(R.string.law)),
				AppDriver.visibleTexts(about));
	}

	@Test
	public void recommendedAppsShowTheDownloadIconAndOfferTheDownload() throws Exception {
		// The home page is built without a login, so a guest can reach this tile.
		AppDriver.clickTile(Robolectric.buildActivity(JinanMainPage.class).setup().get(), "推荐应用");
		ListView list = (ListView) AppDriver.next(tuiJianActivity.class).findViewById(R.id.tuijianlistcontent);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 shows the download icon.
		assertNotNull(((android.widget.ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.xiazai)).getDrawable());

		// Row 1's app is not installed, so tapping it opens its download address. Once
		// com.taxapp.test is installed, row 0 starts that package's launcher class.
		tap(list, 1);
		assertStarted("掌上国税", Intent.ACTION_VIEW, "data=http://" + Const.STATICADDR + ":8088/apk/jn-chinatax.apk");
		installApp("com.taxapp.test");
		tap(list, 0);
		assertStarted("移动办税", "com.taxapp.test.Main");
	}

	@Test
	public void firstRunShowsTheIntroThatLeadsToTheTabsAndTheGuestsGridAndSettings() throws Exception {
		// Clears the flag that begin() set, so the splash leads to the intro instead of the login.
		GlobalData.SetSharedData(RuntimeEnvironment.getApplication(), "isfirstrun", null);
		Robolectric.buildActivity(splashactivity.class).setup();
		IndicatorActivity intro = AppDriver.next(IndicatorActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vps);
		assertEquals(3, pager.getAdapter().getCount());
		// Moves to the last intro page. Only children with click listeners are clicked, which is
		// the control that leads on to the tabs.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).hasOnClickListeners()) pager.getChildAt(c).performClick();
		}
		MainTabActivity tabs = AppDriver.next(MainTabActivity.class);
		assertTrue(intro.isFinishing());

		GridView grid = (GridView) currentTab(tabs).findViewById(R.id.newthirdgridview);
		assertEquals(6, grid.getAdapter().getCount());
		// Cell 3 is null because a guest gets a login toast there, not a started activity. It is
		// tapped and checked separately after the loop.
		String[][] items = { { A + "ListInfoActivity", "type=办税指南", "datatype=cbszn" }, { A + "ListInfoActivity", "type=政策法规", "datatype=czcfg" },
				{ A + "LandNoteActivity", "url=http://fapiao.sd-n-tax.gov.cn/WebRoot/fpcx/zwcx.jsp" }, null,
				{ A + "GuoShuiListActivity", "type=公告", "datatype=gonggao" }, { A + "GuoShuiListActivity", "type=营改增专题" } };
		for (int p = 0; p < items.length; p++) {
			tap(grid, p);
			if (items[p] != null) assertStarted("grid " + p, items[p][0], Arrays.copyOfRange(items[p], 1, items[p].length));
		}
		tap(grid, 3);
		assertEquals("注册登录之后才能使用本功能", ShadowToast.getTextOfLatestToast());

		tabs.findViewById(R.id.radio_button1).performClick();
		assertEquals("税务资讯", ((TextView) tabs.findViewById(R.id.apptitle)).getText().toString());
		assertEquals("资讯", currentTabIntent(tabs).getStringExtra("type"));
		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("注册登录之后才能使用本功能", ShadowToast.getTextOfLatestToast());
		// The notices tab still becomes current even though the guest is told to log in.
		assertEquals("B_TAB", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.radio_button3).performClick();
		ListView settings = (ListView) currentTab(tabs).findViewById(R.id.fourthlistview);
		assertEquals(Arrays.asList("个人账户", "注册账户", "免责声明", "办事地图", "微信咨询", "关于"), rows(settings));
		tapRow(settings, "注册账户");
		assertStarted("注册账户", A + "NewRegisterActivity", "type=getcode");
		tapRow(settings, "个人账户");
		assertStarted("个人账户", A + "LoginActivity");
		tapRow(settings, "微信咨询");
		assertStarted("微信咨询", A + "JsMsgActivity");

		// a later start skips the intro
		Robolectric.buildActivity(splashactivity.class).setup();
		// Waits for the login screen, which shows that no intro is started this time.
		AppDriver.next(LoginActivity.class);
	}

	@Test
	public void loggedInTabsShowTheUnreadBadgeAndSettingsRowsOfTheAccount() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		// Set before the tabs are built, because the badge shows the count read at creation.
		Const.nNewsCount = 2;
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View notices = tabs.findViewById(R.id.radio_button2);
		// The badge is the second child of the notices button's parent.
		BadgeView badge = (BadgeView) ((ViewGroup) notices.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		Const.nNewsCount = 1;
		// Each unread broadcast makes the tabs read Const.nNewsCount again. A count of 0 hides the
		// badge, and a later 3 shows it again.
		tabs.sendBroadcast(new Intent("cwdt_unread_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", badge.getText().toString());
		Const.nNewsCount = 0;
		tabs.sendBroadcast(new Intent("cwdt_unread_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
		Const.nNewsCount = 3;
		tabs.sendBroadcast(new Intent("cwdt_unread_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// a new notice lights the notices icon
		tabs.sendBroadcast(new Intent("com.guoshui.havenewnotify"));
		shadowOf(Looper.getMainLooper()).idle();
		// Index 1 of the compound drawables is the top icon. It must now come from the highlighted
		// resource.
		assertEquals(R.drawable.icon_3_nr, shadowOf(((TextView) notices).getCompoundDrawables()[1]).getCreatedFromResId());

		notices.performClick();
		assertEquals("我的通知", ((TextView) tabs.findViewById(R.id.apptitle)).getText().toString());
		assertEquals("richang", currentTabIntent(tabs).getStringExtra("type"));
		tabs.findViewById(R.id.radio_button3).performClick();
		ListView settings = (ListView) currentTab(tabs).findViewById(R.id.fourthlistview);
		assertEquals(Arrays.asList("登录账户:13800000001", "注销", "改进意见", "免责声明", "办事地图", "微信咨询", "关于"), rows(settings));
		tapRow(settings, "登录账户:13800000001");
		assertStarted("登录账户", A + "RegisterActivity", "type=modify");
		tapRow(settings, "改进意见");
		assertStarted("改进意见", A + "UserAdviceActivity");
		tapRow(settings, "免责声明");
		AboutActivity law = (AboutActivity) AppDriver.launch(assertStarted("免责声明", A + "AboutActivity", "abouttype=law"));
		assertEquals(Arrays.asList("免责声明", law.getString(R.string.mianzheshuoming)), AppDriver.visibleTexts(law));

		// Logging out sets the user id back to "0" and empties the stored userid. The same
		// settings list switches back to the guest rows, and the home tiles gain the login tile.
		tapRow(settings, "注销");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", Const.strUserID);
		assertEquals("", GlobalData.getSharedData(home, "userid"));
		assertEquals(Arrays.asList("个人账户", "注册账户", "免责声明", "办事地图", "微信咨询", "关于"), rows(settings));
		assertTrue(tileNames(home).contains("登      录"));
	}
}
