/*
 * Checks where the splash screen leads: a new user reaches LoginActivity; a stored user, or a
 * start without network, reaches JinanMainPage; a guest enters through btn_force_open. It also
 * checks what a right and a wrong password do to the seeded account 1001. Who is logged in is read
 * from Const.strUserID, where "0" means nobody, and from the stored userid.
 */
package com.fennenor.nguoshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.renvora.activity.LoginActivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs A1, A2, A3 and the guest rule of A7: the start, login, and entering without login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.begin();
	}

	private LoginActivity startAsNewUser() throws Exception {
		// With no stored user, the splash hands over to LoginActivity.
		Robolectric.buildActivity(splashactivity.class).setup();
		return AppDriver.next(LoginActivity.class);
	}

	private void logIn(LoginActivity login, String password) {
		// Phone and tax code of the seeded account are fixed; only the password varies between
		// tests.
		AppDriver.logIn(login, "13800000001", password, "370102000000001");
	}

	@Test
	public void seededAccountLogsInAndReachesTheHomeTiles() throws Exception {
		LoginActivity login = startAsNewUser();
		logIn(login, "123456");
		JinanMainPage home = AppDriver.next(JinanMainPage.class);

		assertTrue(login.isFinishing());
		assertEquals("1001", Const.strUserID);
		assertEquals("1001", GlobalData.getSharedData(home, "userid"));
		// On login, the interface address is set to StandIn.HOST on port 9011.
		assertEquals("http://" + StandIn.HOST + ":9011/interface/interface.aspx", Const.XML_INTERFACE_URL);
		assertEquals(4, home.viewList.size());
	}

	@Test
	public void wrongPasswordIsRefusedAndLoginStays() throws Exception {
		LoginActivity login = startAsNewUser();
		logIn(login, "654321");
		AppDriver.waitFor(() -> "账号或密码错误,请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("0", Const.strUserID);
	}

	@Test
	public void storedUserStartsStraightAtHome() throws Exception {
		AppDriver.loggedInHome();
		// begin() resets the driver, but the user stored by loggedInHome is kept, so the splash
		// skips login.
		AppDriver.begin();

		Robolectric.buildActivity(splashactivity.class).setup();
		AppDriver.next(JinanMainPage.class);
		assertEquals("1001", Const.strUserID);
	}

	@Test
	public void offlineStartShowsTheHintAndOpensHome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is marked disconnected. The splash shows its hint and still moves on to
		// the home page.
		for (NetworkInfo network : cm.getAllNetworkInfo()) shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splashtishi).getVisibility());
		AppDriver.next(JinanMainPage.class);
	}

	@Test
	public void guestEntersWithoutLoginButLoginTilesRefuse() throws Exception {
		startAsNewUser().findViewById(R.id.btn_force_open).performClick();
		JinanMainPage home = AppDriver.next(JinanMainPage.class);
		AppDriver.clickTile(home, "我的通知");
		assertEquals("本功能需要您登录后使用", ShadowToast.getTextOfLatestToast());
		// No activity is started, so the tile is refused without opening its screen.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
