/*
 * Exercises log-in: the hotline dialog, server refusals for unknown users and wrong passwords, the
 * credentials saved in the user_info preferences, third-party sign-in, the user agreement, log-out
 * and a lapsed session. The tests set the third-party uid through the sharesdk.uid system
 * property, and tearDown clears it before stopping the Phone so that a uid from one test cannot
 * reach the next. PasswordTest and RegisterTest import prefs and doctor statically to read the
 * app's stored preferences and the server Store's doctor records.
 */
package com.dd.dds.android.clinic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.ImproveMsgActiy;
import com.dd.dds.android.clinic.activity.LoginActivity;
import com.dd.dds.android.clinic.activity.RegisterActivity;
import com.dd.dds.android.clinic.activity.UserAgrmentActity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * Log in with account and password, with a third-party account, the user agreement, log out and
 * the forced log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		System.clearProperty("sharesdk.uid");
		phone.stop();
	}

	/**
	 * Opens the preferences file the app writes, in mode 0 (Context.MODE_PRIVATE), so the
	 * assertions read what the app saved.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
	}

	/**
	 * Searches the Store's doctors in order by mobile and returns the first match, or null if none
	 * matches. The Store's lock is held while the list is iterated. The record returned is the
	 * live object, so callers that read or write its fields later take the lock again.
	 */
	static Store.Doctor doctor(Phone phone, String mobile) {
		synchronized (phone.server.store()) {
			for (Store.Doctor d : phone.server.store().doctors) {
				if (mobile.equals(d.mobile)) {
					return d;
				}
			}
			return null;
		}
	}

	@Test
	public void logInShowsTheServersRefusalsThenTheAgreement() {
		phone.launch(LoginActivity.class);
		// The log-in button is disabled before anything has been typed.
		assertFalse(phone.find("btn_login").isEnabled());

		// The hotline dialog must be confirmed before the call intent shows on screen, and back
		// then returns to the log-in screen.
		phone.tap("btn_call");
		assertTrue(phone.screen().contains("确定拨打  :400-123-4567"));
		phone.tap("确定");
		assertEquals("正在拨打热线 : 400-123-4567", phone.toast());
		assertTrue(phone.screen().contains("android.intent.action.CALL tel:400-123-4567"));
		phone.back();

		// An unknown account and then a wrong password are each refused with the server's message,
		// and the screen stays on log-in.
		phone.type("et_userName", "nobody").type("et_password", "123456").tap("btn_login");
		assertEquals("用户不存在", phone.toast());
		phone.type("et_userName", "doctor01").type("et_password", "654321").tap("btn_login");
		assertEquals("密码错误", phone.toast());
		assertEquals(LoginActivity.class, phone.current().getClass());

		// Only the password is retyped, because the user name from the previous attempt is still
		// in its field.
		phone.type("et_password", "123456").tap("btn_login");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		// A successful log-in stores userid, username and password before the agreement is
		// answered, so they can be read while the agreement screen is open.
		assertEquals(1, prefs().getLong("userid", -1));
		assertEquals("doctor01", prefs().getString("username", null));
		assertEquals("123456", prefs().getString("password", null));

		// without 记住密码 no password is kept
		phone.tap("btn_refuse").tap("cb_remember").tap("btn_login");
		// When the box is unticked, the stored password becomes the empty string rather than being
		// removed, so the null default of getString is not returned.
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		assertEquals("", prefs().getString("password", null));
	}

	@Test
	public void thirdPartySignInBindsAnUnknownAccountToAPhone() {
		// No uid has been set yet, and this sign-in ends with a cancelled authorisation.
		phone.launch(LoginActivity.class).tap("iv_qq");
		assertEquals("已取消授权", phone.toast());

		// wb_new01 is unknown to the server, so sign-in goes on to phone verification instead of
		// logging in.
		System.setProperty("sharesdk.uid", "wb_new01");
		phone.tap("iv_sinaWb");
		assertEquals(RegisterActivity.class, phone.current().getClass());
		assertEquals("验证手机号", phone.text("ll_title"));
		phone.type("et_phone", "13900000021").tap("btn_yzm");
		assertEquals("验证码已发送至手机上!", phone.toast());
		phone.type("et_yzm", "000000").tap("btn_next");
		assertEquals("验证码错误", phone.toast());
		assertEquals(RegisterActivity.class, phone.current().getClass());
		// smsCode gives the code the server issued for that number, so the test never hard-codes
		// it.
		phone.type("et_yzm", phone.server.smsCode("13900000021")).tap("btn_next");
		// a new account: its profile is still to be filled in
		assertEquals(ImproveMsgActiy.class, phone.current().getClass());
		Store.Doctor bound = doctor(phone, "13900000021");
		// The new doctor's first third-party binding carries type 1 and the uid the test set.
		assertEquals(1, bound.thirds.get(0).type);
		assertEquals("wb_new01", bound.thirds.get(0).uid);

		// wx_doctor01 already belongs to user 1, so this sign-in skips verification and reaches
		// the agreement as that user.
		System.setProperty("sharesdk.uid", "wx_doctor01");
		phone.launch(LoginActivity.class).tap("iv_wechat");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		assertEquals(1, prefs().getLong("userid", -1));
	}

	@Test
	public void agreementRefusedAgreedOrOnlyViewed() {
		phone.launch(LoginActivity.class).type("et_userName", "doctor01").type("et_password", "123456").tap("btn_login");
		// The agreement is a web view on the bundled asset page, as the Phone's screen text
		// renders it.
		assertTrue(phone.screen().contains("(web file:///android_asset/agreement.html)"));
		phone.tap("btn_refuse");
		assertEquals(LoginActivity.class, phone.current().getClass());

		// The fields still hold the credentials, so tapping log-in again reaches the agreement
		// without retyping.
		phone.tap("btn_login");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		phone.tap("btn_agree");
		assertEquals(MainFragment.class, phone.current().getClass());
		assertTrue(prefs().getBoolean("isFirst", false));

		// When opened from the about page, the same agreement activity shows neither agree nor
		// refuse, so it only displays the text.
		phone.tap("tab_3").tap("option_about").tap("khxy");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		assertFalse(phone.screen().contains("btn_agree"));
		assertFalse(phone.screen().contains("btn_refuse"));
	}

	/** Also the mend of LoginActivity:229: after a log-out the saved password is no longer shown. */
	@Test
	public void logOutLeavesAnEmptyPasswordAndTheNextLogInGoesStraightToMain() {
		// The log-out dialog is cancelled once to show that cancel keeps the session, and then it
		// is confirmed.
		phone.loginAs("doctor01", "123456").tap("tab_3").tap("option_setting").tap("option_logout");
		assertTrue(phone.screen().contains("确定退出?"));
		phone.tap("取消").tap("option_logout").tap("确定");

		assertEquals(LoginActivity.class, phone.current().getClass());
		// Log-out writes userid 0 rather than removing the key, stops push, keeps the user name
		// and leaves the password field empty, so a log-in with only the name is refused.
		assertEquals(0, prefs().getLong("userid", -1));
		assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(phone.current()));
		assertEquals("doctor01", phone.text("et_userName"));
		assertEquals("", phone.text("et_password"));
		phone.tap("btn_login");
		assertEquals("请输入账号和密码", phone.toast());

		phone.type("et_password", "123456").tap("btn_login");
		// After the password is typed, the main screen opens with no agreement screen in between.
		assertEquals(MainFragment.class, phone.current().getClass());
	}

	@Test
	public void anExpiredSessionBringsTheUserBackToLogIn() {
		phone.loginAs("doctor01", "123456");
		// the app is opened again later, against a server that no longer knows its session
		phone.stop();
		phone = new Phone();
		phone.launch(MainFragment.class);

		assertEquals(LoginActivity.class, phone.current().getClass());
		// The log-in screen is started with FromSettingActivity set to 3, shows the expiry toast
		// and resets userid to 0; one tap on log-in then reaches the main screen again.
		assertEquals(3, phone.current().getIntent().getIntExtra("FromSettingActivity", -1));
		assertEquals("登录已失效，请重新登录", phone.toast());
		assertEquals(0, prefs().getLong("userid", -1));
		phone.tap("btn_login");
		assertEquals(MainFragment.class, phone.current().getClass());
	}
}
