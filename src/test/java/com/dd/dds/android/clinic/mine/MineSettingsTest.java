/*
 * Robolectric tests that drive the app through a Phone logged in as doctor01 on the 我的 tab,
 * tapping rows and switches and then checking both the screen and the server's Store. Each test
 * gets a fresh Phone from setUp. tearDown stops it and clears the sharesdk.uid property, so a uid
 * set by one test never reaches the next. Server-side checks read the Store inside synchronized
 * blocks on it, the same lock the helper value() takes.
 */
package com.dd.dds.android.clinic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.UserAgrmentActity;
import com.dd.dds.android.clinic.activity.guide.ViewPagerActivity;
import com.dd.dds.android.clinic.activity.mine.AboutActivity;
import com.dd.dds.android.clinic.activity.mine.LxkfActivity;
import com.dd.dds.android.clinic.activity.mine.UseHelpActivity;
import com.dd.dds.android.clinic.activity.mine.ZxzzActivity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.Store;

/**
 * The 我的 tab's settings, switches, bindings, about, invitation and (started by itself) the online
 * consultation packages.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

	private Phone phone;
	/**
	 * The server's data, taken once in setUp and read by the assertions to see what the app saved.
	 */
	private Store store;

	@Before
	public void setUp() {
		phone = new Phone();
		store = phone.server.store();
		// Login must come before the tab tap, since 我的 is only reachable from the main screen
		// after signing in.
		phone.loginAs("doctor01", "123456").tap("我的");
	}

	@After
	public void tearDown() {
		// The binding test sets this property to choose the account uid that the QQ sign-in hands
		// back; clearing it returns later tests to the default.
		System.clearProperty("sharesdk.uid");
		phone.stop();
	}

	private CheckBox switchOf(String row) {
		// The settings rows share one layout, so the switch is looked up inside the named row
		// rather than by a global id.
		return (CheckBox) phone.find(row).findViewById(R.id.cb_switch);
	}

	private void tapSwitch(String row) {
		// The "row/cb_switch" path tells Phone to tap the switch inside that row, not the row
		// itself.
		phone.tap(row + "/cb_switch");
	}

	private boolean checked(String id) {
		// Throws ClassCastException if the id belongs to something other than a RadioButton.
		return ((RadioButton) phone.find(id)).isChecked();
	}

	/** The value doctor01's switch of this dictionary id holds on the server. */
	private int value(long dictionaryid) {
		synchronized (store) {
			// doctorid 1 is doctor01; get() throws NoSuchElementException when no profile matches,
			// failing the test instead of returning a default.
			return store.profiles.stream().filter(p -> p.doctorid == 1 && p.dictionaryid == dictionaryid).findFirst().get().value;
		}
	}

	@Test
	public void switchesAndConsultationChoicesAreSavedOnTheServer() {
		phone.tap("option_setting");
		assertTrue(switchOf("option_assistant").isChecked());
		tapSwitch("option_assistant");
		// There is no save button: the tap alone must reach the server, storing 0 for an unchecked
		// switch and, as with 104 below, 1 for a checked one.
		assertEquals(0, value(201));
		assertFalse(switchOf("option_assistant").isChecked());

		phone.tap("option_message");
		assertTrue(switchOf("pt_message").isChecked());
		assertFalse(switchOf("dawh_consult").isChecked());
		tapSwitch("pt_message");
		tapSwitch("dawh_consult");
		assertEquals(0, value(101));
		assertEquals(1, value(104));
		assertTrue(switchOf("dawh_consult").isChecked());
		phone.back();

		phone.tap("option_consult");
		assertTrue(phone.screen().contains("「在线咨询」"));
		assertTrue(checked("cb_hzmine"));
		// Leaving a choice screen with back stores the picked radio button: 0 for dictionary id
		// 301 here, 1 for 401 below.
		phone.tap("cb_allhz").back();
		assertEquals(0, value(301));
		phone.tap("option_apply");
		assertTrue(phone.screen().contains("「门诊加号」"));
		assertTrue(checked("cb_minehz"));
		phone.tap("cb_hzmine").back();
		assertEquals(1, value(401));
		phone.tap("option_consult");
		// Reopening the consult screen shows the choice made earlier.
		assertTrue(checked("cb_allhz"));
	}

	@Test
	public void aThirdPartyAccountIsBoundAfterSigningInAndUnbound() {
		phone.tap("option_setting").tap("binding_setting");
		assertTrue(switchOf("we_chat").isChecked());
		assertFalse(switchOf("qq").isChecked());
		// With no sharesdk.uid set, the sign-in ends as cancelled and the switch stays off.
		tapSwitch("qq");
		assertEquals("已取消授权", phone.toast());
		assertFalse(switchOf("qq").isChecked());
		System.setProperty("sharesdk.uid", "qq_doctor02");
		tapSwitch("qq");
		// That uid is already bound to another doctor in the store, so the server refuses and the
		// switch stays off.
		assertEquals("该账号已绑定其他医生", phone.toast());
		assertFalse(switchOf("qq").isChecked());

		System.setProperty("sharesdk.uid", "qq_4711");
		tapSwitch("qq");
		assertEquals("绑定成功", phone.toast());
		assertTrue(switchOf("qq").isChecked());
		synchronized (store) {
			// A successful bind is saved as a third-party entry of type 2 carrying the signed-in
			// uid.
			assertTrue(store.doctors.get(0).thirds.stream().anyMatch(t -> t.type == 2 && t.uid.equals("qq_4711")));
		}
		tapSwitch("qq");
		assertEquals("解绑成功", phone.toast());
		assertFalse(switchOf("qq").isChecked());
		synchronized (store) {
			// Unbinding removes every type 2 entry of the doctor, not only the last one added.
			assertFalse(store.doctors.get(0).thirds.stream().anyMatch(t -> t.type == 2));
		}
	}

	@Test
	public void aboutRowsOpenTheirPagesAndCheckForANewVersion() {
		phone.tap("option_about");
		assertTrue(phone.screen().contains("1.0.0.6"));
		// tap returns the Phone, so the toast it raised can be read in the same chain.
		assertEquals("您当前已经是最新版本", phone.tap("check_version").toast());

		phone.tap("khxy");
		assertEquals(UserAgrmentActity.class, phone.current().getClass());
		// Opened from About, the user agreement is read-only, with no agree button.
		assertFalse(phone.screen().contains("btn_agree"));
		phone.back().tap("help");
		assertEquals(UseHelpActivity.class, phone.current().getClass());
		assertEquals("file:///android_asset/help.html", ((WebView) phone.find("webview")).getUrl());
		phone.back().tap("kefu");
		assertEquals(LxkfActivity.class, phone.current().getClass());
		phone.back().tap("system_pj");
		// The screen text is passed as the message so a failure shows what the rating row actually
		// produced.
		assertTrue(phone.screen(), phone.screen().contains("market://details?id=com.dd.dds.android.clinet"));
		phone.back().tap("splash");
		assertEquals(ViewPagerActivity.class, phone.current().getClass());
		// Two swipes reach the last guide page, whose tvInNew button returns to AboutActivity
		// instead of going on.
		phone.swipe("id_viewpager", true).swipe("id_viewpager", true).tap("tvInNew");
		assertEquals(AboutActivity.class, phone.current().getClass());
		// Replaying the guide from About must not record a first use in the use_first preferences.
		assertFalse(phone.current().getSharedPreferences("use_first", 0).contains("isfirstuse"));
		phone.back();
		assertEquals(MainFragment.class, phone.current().getClass());
		assertTrue(phone.screen().contains("(option_about)"));
	}

	@Test
	public void theInvitationPageIsShownAndSharedWithTheDoctorsOwnLink() throws Exception {
		phone.tap("option_invientfri");
		// The QR code page is doctor01's own download link, built from the server base and
		// userid=1.
		assertEquals(phone.server.getBase() + "download/sharedownload.html?userid=1",
				((WebView) phone.find("iv_ewm")).getUrl());

		PrintStream out = System.out;
		ByteArrayOutputStream shared = new ByteArrayOutputStream();
		// The share call prints its text to System.out, so stdout is captured in UTF-8 to keep the
		// Chinese text intact.
		System.setOut(new PrintStream(shared, true, "UTF-8"));
		try {
			phone.tap("btn_refresh");
		} finally {
			// Restored in finally so a failing tap cannot leave stdout redirected for other tests.
			System.setOut(out);
		}
		String share = shared.toString("UTF-8");
		assertTrue(share, share.contains("[ShareSDK] share: "));
		// trim drops the trailing newline of the printed share line before checking that it ends
		// with the link.
		assertTrue(share, share.trim().endsWith("sharedownload.html?userid=1"));
	}

	@Test
	public void theOnlineConsultationPackagesShowPriceAndRemainingCounts() {
		phone.launch(ZxzzActivity.class);
		// Each check joins a package row's three texts with spaces, so one comparison covers name,
		// price and counts together.
		assertEquals("普通在线坐诊 20.0元/次 8次/10次", phone.text("tv_normal") + " " + phone.text("tv_money") + " "
				+ phone.text("tv_noramlcount"));
		assertEquals("VIP在线坐诊 50.0元/次 2次/5次", phone.text("tv_vip") + " " + phone.text("tv_moneys") + " "
				+ phone.text("tv_vipcount"));
	}
}
