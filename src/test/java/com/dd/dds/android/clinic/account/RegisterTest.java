/*
 * Walks registration: a phone number and SMS code on RegisterActivity, an optional invitation code
 * entered in a pop-up, a password on InputPswActiy, then the profile on ImproveMsgActiy. It also
 * checks refusals for malformed numbers, numbers already taken, bad invitation codes and wrong SMS
 * codes. The profile test blanks fields of a seeded doctor under the Store's lock so that log-in
 * opens the profile screen. It then fills the profile through pickers whose order matters, since a
 * department can only be chosen after a hospital.
 */
package com.dd.dds.android.clinic.account;

import static com.dd.dds.android.clinic.account.LoginTest.doctor;
import static com.dd.dds.android.clinic.account.LoginTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.ExclusiveEWMActiy;
import com.dd.dds.android.clinic.activity.ImproveMsgActiy;
import com.dd.dds.android.clinic.activity.InputPswActiy;
import com.dd.dds.android.clinic.activity.LoginActivity;
import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.activity.RegisterActivity;
import com.dd.dds.android.clinic.activity.UserAgrmentActity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * Register with phone, SMS code and invitation code, then complete the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void registerWithSmsAndInvitationCodeThenSetAPassword() {
		phone.launch(LoginOrRegisActiy.class).tap("btn_register");
		assertEquals("注册", phone.text("ll_title"));
		phone.type("et_phone", "13900000011").tap("btn_yzm");
		assertEquals("验证码已发送至手机上!", phone.toast());
		// Once a code is sent, the phone field and the send button lock, and the button shows a
		// countdown in seconds.
		assertFalse(phone.find("et_phone").isEnabled());
		assertFalse(phone.find("btn_yzm").isEnabled());
		// The countdown is read as a number by stripping 秒. If it first reads 59, any later
		// reading below 59 passes after the 2-second wait.
		int left = Integer.parseInt(phone.text("btn_yzm").replace("秒", ""));
		phone.waitSeconds(2);
		assertTrue(Integer.parseInt(phone.text("btn_yzm").replace("秒", "")) < left);

		// rl_background opens the invitation pop-up, and a valid code is echoed in tv_code with
		// the 邀请码- prefix.
		phone.tap("rl_background").type("inputView", "DP2046").tap("confirm_btn");
		assertEquals("邀请码有效,邀请人:李秀英医生", phone.toast());
		assertEquals("邀请码-DP2046", phone.text("tv_code"));

		phone.type("et_yzm", phone.server.smsCode("13900000011")).tap("btn_next");
		assertEquals(InputPswActiy.class, phone.current().getClass());
		// The agreement opened from the service link shows no agree button, so it can only be
		// viewed.
		phone.tap("tv_service");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		assertFalse(phone.screen().contains("btn_agree"));
		phone.back();

		// Mismatched passwords are refused, and retyping only the confirmation field is enough to
		// pass.
		phone.type("et_ps", "abc1234").type("et_reps", "abc1235").tap("btn_comfirm");
		assertEquals("请输入相同密码", phone.toast());
		phone.type("et_reps", "abc1234").tap("btn_comfirm");
		// Setting the password saves it on the new Store record and logs in, storing that record's
		// userid in the preferences.
		assertEquals(ImproveMsgActiy.class, phone.current().getClass());
		Store.Doctor d = doctor(phone, "13900000011");
		assertEquals("abc1234", d.password);
		assertEquals(d.userid, prefs().getLong("userid", -1));
	}

	@Test
	public void registerRefusesBadPhonesAndCodes() {
		// Ten digits keep the send button disabled. Eleven digits that do not start with 1 enable
		// it but are refused in a dialog that must be dismissed with 确定.
		phone.launch(RegisterActivity.class).type("et_phone", "1390000001");
		assertFalse(phone.find("btn_yzm").isEnabled());
		phone.type("et_phone", "23900000011").tap("btn_yzm");
		assertTrue(phone.screen().contains("请输入正确的手机号码"));
		phone.tap("确定");

		// After an invalid invitation code, no 邀请码- label appears on screen.
		phone.tap("rl_background").type("inputView", "ABC123").tap("confirm_btn");
		assertEquals("邀请码无效", phone.toast());
		assertFalse(phone.screen().contains("邀请码-"));

		// A number already in the Store is refused. The code check still runs and fails, and the
		// screen stays on registration.
		phone.type("et_phone", "13800000001").tap("btn_yzm");
		assertEquals("该手机号已注册", phone.toast());
		phone.type("et_yzm", "123456").tap("btn_next");
		assertEquals("验证码错误", phone.toast());
		assertEquals(RegisterActivity.class, phone.current().getClass());
	}

	/**
	 * A doctor whose profile lacks everything logs in and completes it row by row. Also the mend of
	 * ImproveMsgActiy:135: a name longer than 8 characters is shown cut, but sent whole.
	 */
	@Test
	public void completeTheProfileThroughThePickersThenSeeTheCard() {
		// The record is fetched first and blanked under the lock. It stays the live record, so the
		// later asserts see what the app sent.
		Store.Doctor d = doctor(phone, "13800000004");
		synchronized (phone.server.store()) {
			d.name = null;
			d.gender = null;
			d.departmentid = null;
			d.titleid = null;
		}
		phone.launch(LoginActivity.class).type("et_userName", "doctor04").type("et_password", "123456").tap("btn_login");
		assertEquals(ImproveMsgActiy.class, phone.current().getClass());

		// Each tap on next names the first empty field in the order name, gender, hospital,
		// department, title, so the fields are filled in that order to reach each message.
		phone.tap("btn_next");
		assertEquals("请完善姓名信息", phone.toast());
		// The ten-character name is shown as its first eight characters followed by ..., while the
		// Store later receives it whole.
		phone.tap("rl_name").type("userName", "欧阳一二三四五六七八").tap("btn_refresh");
		assertEquals("欧阳一二三四五六...", phone.text("et_name"));
		phone.tap("btn_next");
		assertEquals("请完善性别信息", phone.toast());
		phone.tap("rl_sex").tap("rl_woman").tap("btn_refresh");
		assertEquals("女", phone.text("et_sex"));
		phone.tap("btn_next");
		assertEquals("请完善医院信息", phone.toast());
		// The department picker refuses to open before a hospital is chosen.
		phone.tap("rl_ks");
		assertEquals("请先选择医院", phone.toast());
		// Row 1 of the hospital list is chosen here. The department and title pickers both use
		// keshi_list, where rows 0 and 1 are taken.
		phone.tap("rl_hosp").item("hosp_list", 1, null);
		assertEquals("滨江市中心医院", phone.text("et_hosp"));
		phone.tap("btn_next");
		assertEquals("请完善科室信息", phone.toast());
		phone.tap("rl_ks").item("keshi_list", 0, null);
		phone.tap("btn_next");
		assertEquals("请完善职称信息", phone.toast());
		phone.tap("rl_zc").item("keshi_list", 1, null);
		assertEquals("副主任医师", phone.text("et_zc"));

		// Saving leads to the doctor's card, whose screen text must hold the full name, the
		// hospital, the title and DP4520.
		phone.tap("btn_next");
		assertEquals("保存成功", phone.toast());
		assertEquals(ExclusiveEWMActiy.class, phone.current().getClass());
		String card = phone.screen();
		for (String s : new String[] { "欧阳一二三四五六七八", "滨江市中心医院", "副主任医师", "DP4520" }) {
			assertTrue(s, card.contains(s));
		}
		synchronized (phone.server.store()) {
			assertEquals("欧阳一二三四五六七八", d.name);
			// gender and titleid are boxed fields, so they are cast to primitives before they are
			// compared with the stored values for the picks made.
			assertEquals(1, (short) d.gender);
			assertEquals(2102, (long) d.titleid);
		}

		// From the card, next leads to the agreement, and agreeing opens the main screen.
		phone.tap("btn_next");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		phone.tap("btn_agree");
		assertEquals(MainFragment.class, phone.current().getClass());
	}
}
