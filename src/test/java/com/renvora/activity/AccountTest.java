/*
 * Runs registration, password change, and log out or exit through the app's own screens, then
 * checks the accounts table on the server. setUp deletes any account of NEW_TAX and puts back the
 * stored usercode of the 13800000005 account, so registration and the password change can run
 * again on every run. Helpers open a logged-in or guest home page, fill the first registration
 * step, and press the positive button of the latest dialog.
 */
package com.renvora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenor.nguoshui.AppDriver;
import com.fennenor.nguoshui.JinanMainPage;
import com.fennenor.nguoshui.R;
import com.fennenor.nguoshui.splashactivity;
import com.renvora.data.Const;
import com.renvora.data.GlobalData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs A4, A5, A6: registration, change of password, log out and exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Seeded without an account (seed-accounts.sql); its 法人 ID ends in 1357. */
	private static final String NEW_TAX = "370102000000004";
	/** Seeded with the account 13800000005 / 123456. */
	private static final String OWN_TAX = "370102000000005";

	private StandIn s;

	@Before
	public void setUp() throws Exception {
		s = AppDriver.begin();
		s.update("DELETE FROM accounts WHERE company_id = (SELECT id FROM companies WHERE tax_code = ?)", NEW_TAX);
		// The password test changes this usercode, so it is reset here to keep later logins with
		// the seeded password working.
		s.update("UPDATE accounts SET usercode = 'e10adc3949ba59abbe56e057f20f883e' WHERE phone = '13800000005'");
	}

	private static JinanMainPage logIn(String phone, String password, String taxCode) throws Exception {
		// LoginActivity is built directly rather than through the splash screen.
		AppDriver.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password, taxCode);
		return AppDriver.next(JinanMainPage.class);
	}

	private static JinanMainPage guestHome() throws Exception {
		Robolectric.buildActivity(splashactivity.class).setup();
		// A guest reaches the home page by pressing btn_force_open on the login screen.
		AppDriver.next(LoginActivity.class).findViewById(R.id.btn_force_open).performClick();
		return AppDriver.next(JinanMainPage.class);
	}

	/** Types the tax code and leaves the field by choosing a role, which looks the company up. */
	private static void enterTaxCode(NewRegisterActivity reg, String taxCode, int role) {
		EditText tax = (EditText) reg.findViewById(R.id.newtaxcode);
		tax.requestFocus();
		tax.setText(taxCode);
		reg.findViewById(role).performClick();
	}

	private static void commitStepOne(NewRegisterActivity reg, String digits) {
		((EditText) reg.findViewById(R.id.newidentity)).setText(digits);
		reg.findViewById(R.id.newcommitbutton).performClick();
	}

	private static void waitForToast(String text) {
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work posted by the dialog button finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newCompanyRegistersInTwoStepsAndThenLogsIn() throws Exception {
		AppDriver.clickTile(guestHome(), "注     册");
		NewRegisterActivity reg = AppDriver.next(NewRegisterActivity.class);
		// The tile opens the registration screen with type "getcode".
		assertEquals("getcode", reg.getIntent().getStringExtra("type"));

		enterTaxCode(reg, NEW_TAX, R.id.farencheck);
		TextView company = (TextView) reg.findViewById(R.id.newcompanyname);
		// The company name appears only after the tax-code lookup answers.
		AppDriver.waitFor(() -> company.getText().toString().equals("趵突泉餐饮有限公司"));
		commitStepOne(reg, "1357");
		// Step two replaces step one: panel 2 becomes visible and panel 1 gone.
		AppDriver.waitFor(() -> reg.findViewById(R.id.registerpanel2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reg.findViewById(R.id.registerpanel1).getVisibility());

		((EditText) reg.findViewById(R.id.newphonenum)).setText("13800000004");
		((EditText) reg.findViewById(R.id.newpawssword)).setText("abc123");
		reg.findViewById(R.id.newregister).performClick();
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		Map<String, Object> account = s.one("SELECT a.* FROM accounts a JOIN companies c ON c.id = a.company_id WHERE c.tax_code = ?", NEW_TAX);
		// The new account is stored with areaid "1" and grade "faren", matching the farencheck
		// role chosen above.
		assertEquals("1", account.get("areaid"));
		assertEquals("faren", account.get("grade"));

		logIn("13800000004", "abc123", NEW_TAX);
		// The account created by registration logs in, and its id becomes Const.strUserID.
		assertEquals(String.valueOf(account.get("id")), Const.strUserID);
	}

	@Test
	public void stepOneRefusesLongDigitsWrongDigitsAndARegisteredCompany() throws Exception {
		NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		TextView hint = (TextView) reg.findViewById(R.id.messgehint);
		enterTaxCode(reg, NEW_TAX, R.id.caiwucheck);

		// Five digits are refused at once by a toast, without a server round trip, so no wait is
		// needed.
		commitStepOne(reg, "24680");
		assertEquals("请输入身份证后四位", ShadowToast.getTextOfLatestToast());
		// 1357 belongs to the 法人, but the caiwucheck role was chosen, so the server answers with
		// the error hint.
		commitStepOne(reg, "1357");
		AppDriver.waitFor(() -> hint.getText().toString().equals("信息错误，请正确填写信息"));

		// This is the tax code of the already registered account 1001, so registration is refused
		// and step two stays hidden.
		enterTaxCode(reg, "370102000000001", R.id.farencheck);
		commitStepOne(reg, "1234");
		AppDriver.waitFor(() -> hint.getText().toString().equals("本企业已经被注册，请到纳税服务厅办理注册业务"));
		assertEquals(View.GONE, reg.findViewById(R.id.registerpanel2).getVisibility());
	}

	@Test
	public void companyOfAreaSixIsSentToItsOwnApp() throws Exception {
		NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		// A tax code of this area makes the lookup show a dialog instead of the company name;
		// confirming it closes the registration screen.
		enterTaxCode(reg, "370103000000003", R.id.kuaijicheck);
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("此税号为槐荫区企业，请使用槐荫国税掌税通，安智市场进行下载！",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		confirm();
		assertTrue(reg.isFinishing());
	}

	@Test
	public void passwordChangedFromTheHomeTileLogsInAfterwards() throws Exception {
		AppDriver.clickTile(logIn("13800000005", "123456", OWN_TAX), "修改密码");
		RegisterActivity reg = AppDriver.next(RegisterActivity.class);
		// The password tile opens RegisterActivity with type "modify" and shows the logged-in
		// phone.
		assertEquals("modify", reg.getIntent().getStringExtra("type"));
		assertEquals("登录账户：13800000005", ((TextView) reg.findViewById(R.id.hasloginaccount)).getText().toString());

		((EditText) reg.findViewById(R.id.password)).setText("654321");
		((EditText) reg.findViewById(R.id.newpawssword)).setText("abcdef");
		((EditText) reg.findViewById(R.id.editText1)).setText("abcdeg");
		reg.findViewById(R.id.registerbut).performClick();
		// A mismatch between the two new passwords is caught locally, before any request.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.editText1)).setText("abcdef");
		reg.findViewById(R.id.registerbut).performClick();
		// A wrong old password is refused by the server, so the toast is awaited.
		waitForToast("原密码错误，请重新输入！");

		((EditText) reg.findViewById(R.id.password)).setText("123456");
		reg.findViewById(R.id.registerbut).performClick();
		waitForToast("密码修改成功");
		assertTrue(reg.isFinishing());
		// The stored usercode must change after a successful change; setUp restores it for the
		// next run.
		assertEquals("e80b5017098950fc58aad83c8c14978e",
				s.one("SELECT usercode FROM accounts WHERE phone = '13800000005'").get("usercode"));

		logIn("13800000005", "abcdef", OWN_TAX);
		assertEquals("13800000005", Const.strUserPhone);
	}

	@Test
	public void logOutTileClearsTheAccountAndExitClosesTheGuestHome() throws Exception {
		JinanMainPage home = AppDriver.loggedInHome();
		AppDriver.clickTile(home, "注 销/退出");
		// For a logged-in user, this tile offers log out.
		assertEquals("确定进行账号注销吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		confirm();
		assertTrue(home.isFinishing());
		assertEquals("0", Const.strUserID);
		assertEquals("", GlobalData.getSharedData(home, "userid"));
		// Log out clears the user: Const.strUserID becomes "0", the stored userid becomes empty,
		// and areainfo becomes "{}".
		assertEquals("{}", GlobalData.getSharedData(home, "areainfo"));

		JinanMainPage guest = guestHome();
		AppDriver.clickTile(guest, "登      录");
		AppDriver.next(LoginActivity.class);
		AppDriver.clickTile(guest, "注 销/退出");
		// For a guest, the same tile offers exit instead, and confirming it closes the home page.
		assertEquals("确定进行程序退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		confirm();
		assertTrue(guest.isFinishing());
	}
}
