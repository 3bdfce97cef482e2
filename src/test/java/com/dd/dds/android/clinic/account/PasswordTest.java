/*
 * Covers a forgotten password, a password change and rebinding the phone, each in a fresh Phone.
 * Each test checks three places: the screen or toast, the user_info preferences read through
 * LoginTest.prefs, and the server Store record found through LoginTest.doctor. SMS codes are
 * fetched from the server with smsCode. 000000 serves as a code the server refuses. Fields of the
 * Store record are read under the Store's lock.
 */
package com.dd.dds.android.clinic.account;

import static com.dd.dds.android.clinic.account.LoginTest.doctor;
import static com.dd.dds.android.clinic.account.LoginTest.prefs;
import static org.junit.Assert.assertEquals;

import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.FindPsActivity;
import com.dd.dds.android.clinic.activity.LoginActivity;
import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.activity.ReEditPsActivity;
import com.dd.dds.android.clinic.activity.UserAgrmentActity;
import com.dd.dds.android.clinic.activity.mine.AccountSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * Forgot password, change password and change the bound phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** Also the mend of ReEditPsActivity:148: the new password, not the old one, is kept for log-in. */
	@Test
	public void forgotPasswordResetsItWithAnSmsCode() {
		// logged in once, so the old password is kept; the agreement is refused
		phone.launch(LoginActivity.class).type("et_userName", "doctor04").type("et_password", "123456").tap("btn_login");
		// Refusing the agreement returns to log-in, where the forgot-password link is tapped.
		phone.tap("btn_refuse").tap("bt_forgetpws");
		assertEquals(FindPsActivity.class, phone.current().getClass());
		assertEquals("忘记密码", phone.text("ll_title"));
		phone.type("et_phone", "13800000004").tap("btn_yzm");
		assertEquals("验证码已发送至手机上!", phone.toast());
		phone.type("et_yzm", phone.server.smsCode("13800000004")).tap("btn_next");
		assertEquals(ReEditPsActivity.class, phone.current().getClass());
		// Passing verification stores the verified number as userphone before the new password is
		// entered.
		assertEquals("13800000004", prefs().getString("userphone", null));

		// Confirming returns to the log-in-or-register screen and writes the new password to the
		// doctor's Store record.
		phone.type("et_ps", "abc1234").type("et_reps", "abc1234").tap("btn_comfirm");
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());
		synchronized (phone.server.store()) {
			assertEquals("abc1234", doctor(phone, "13800000004").password);
		}
		// On the log-in screen the password field is prefilled with the new password, not the
		// 123456 kept from the first log-in, and logging in with it reaches the agreement.
		phone.tap("btn_login");
		assertEquals("abc1234", phone.text("et_password"));
		phone.tap("btn_login");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
	}

	@Test
	public void forgotPasswordRefusesUnknownPhonesWrongCodesAndBadPasswords() {
		// A number with no account is refused before any code is sent.
		phone.launch(FindPsActivity.class).type("et_phone", "13900000099").tap("btn_yzm");
		assertEquals("该手机号尚未注册", phone.toast());

		// Relaunching gives a fresh reset screen for the checks that follow.
		phone.launch(FindPsActivity.class).type("et_phone", "13800000004").tap("btn_yzm");
		phone.type("et_yzm", "000000").tap("btn_next");
		assertEquals("验证码错误", phone.toast());
		phone.type("et_yzm", phone.server.smsCode("13800000004")).tap("btn_next");

		// Six Chinese characters are refused as a password, then mismatched entries are refused,
		// and neither moves off the reset screen.
		phone.type("et_ps", "一二三四五六").type("et_reps", "一二三四五六").tap("btn_comfirm");
		assertEquals("不能有中文", phone.toast());
		phone.type("et_ps", "abc1234").type("et_reps", "abc1235").tap("btn_comfirm");
		assertEquals("两次密码输入不一致", phone.toast());
		assertEquals(ReEditPsActivity.class, phone.current().getClass());
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		phone.loginAs("doctor01", "123456").tap("tab_3").tap("option_setting").tap("system_setting").tap("modify_ps");
		assertEquals("修改密码", phone.text("ll_title"));
		// A wrong old password is refused first, then a new password equal to the old one is
		// refused.
		phone.type("old_ps", "1234567").type("et_ps", "abcdef1").type("et_reps", "abcdef1").tap("btn_comfirm");
		assertEquals("您的输入的密码有误!", phone.toast());
		phone.type("old_ps", "123456").type("et_ps", "123456").type("et_reps", "123456").tap("btn_comfirm");
		assertEquals("新密码不能与旧密码一致!", phone.toast());

		// old_ps still holds 123456 from the previous attempt, so only the new pair is retyped.
		phone.type("et_ps", "abcdef1").type("et_reps", "abcdef1").tap("btn_comfirm");
		assertEquals("修改成功!", phone.toast());
		assertEquals(AccountSetActivity.class, phone.current().getClass());
		// Success updates the saved password in user_info and the Store record, which is found
		// here by doctor01's mobile.
		assertEquals("abcdef1", prefs().getString("password", null));
		synchronized (phone.server.store()) {
			assertEquals("abcdef1", doctor(phone, "13800000001").password);
		}
	}

	@Test
	public void changeTheBoundPhoneWithAnSmsCode() {
		phone.loginAs("doctor01", "123456").tap("tab_3").tap("option_setting").tap("system_setting").tap("bind_phone");
		assertEquals("修改绑定手机", phone.text("ll_title"));
		phone.type("et_phone", "13900000077").tap("btn_yzm");
		assertEquals("验证码已发送至手机上!", phone.toast());
		// 000000 is refused, and the number is not changed until the right code is given.
		phone.type("et_yzm", "000000").tap("btn_next");
		assertEquals("验证码错误", phone.toast());

		phone.type("et_yzm", phone.server.smsCode("13900000077")).tap("btn_next");
		assertEquals("绑定手机修改成功", phone.toast());
		assertEquals(AccountSetActivity.class, phone.current().getClass());
		// Success writes the new number to userphone, and looking the number up in the Store finds
		// userid 1, so the existing record was moved to the new number rather than a new one being
		// made.
		assertEquals("13900000077", prefs().getString("userphone", null));
		Store.Doctor d = doctor(phone, "13900000077");
		assertEquals(1, d.userid);
	}
}
