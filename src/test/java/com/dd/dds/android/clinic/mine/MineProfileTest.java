/*
 * Drives the 我的 tab of doctor01 through the Phone harness and checks what each edit leaves behind.
 * setUp logs in and opens the tab, and keeps a live reference to the stub store's first doctor.
 * Each test works the screens by taps, typing and picture results, then reads that doctor record
 * under the store's lock, and the user_info preferences, to confirm that the server and the app
 * both hold the new values. The covered flows are the avatar upload, name validation, the
 * certification pickers, the introduction and feedback screen, and the QR card.
 */
package com.dd.dds.android.clinic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.mine.BasicMsgActivity;
import com.dd.dds.android.clinic.activity.mine.ChoKeShiActivity;
import com.dd.dds.android.clinic.activity.mine.EditNameAcity;
import com.dd.dds.android.clinic.activity.mine.IntroductionActivity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.Store;

/**
 * The 我的 tab of doctor01: profile and avatar, the names, the certification info with its pickers,
 * the introduction (and the feedback mode of its screen) and the QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

	private Phone phone;
	private Store store;
	/**
	 * The store's own object, not a copy, so fields read later show the server's changes.
	 */
	private Store.Doctor me;

	@Before
	public void setUp() {
		phone = new Phone();
		store = phone.server.store();
		// Taken before login; the tests expect this first doctor to be the record that doctor01
		// edits.
		me = store.doctors.get(0);
		phone.loginAs("doctor01", "123456").tap("我的");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private String pref(String key) {
		// Reads the current activity's user_info preferences, giving "" when a key is missing.
		return phone.current().getSharedPreferences("user_info", 0).getString(key, "");
	}

	@Test
	public void theAvatarIsChangedFromTheCameraOrTheGalleryThroughTheCrop() {
		// A real PNG from the app's resources serves as the result of both the camera and the
		// gallery.
		File picture = new File("src/main/res/drawable/icon.png");
		assertEquals("doctor01", phone.text("tv_accountname"));
		assertEquals("张明华", phone.text("tv_name"));
		// Cancelling the chooser must close it, so its camera option is no longer on screen.
		phone.tap("iv_avatar").tap("btn_cancel");
		assertFalse(phone.screen().contains("拍照"));

		// The camera result leads to a crop intent, which shows on screen; the second picture
		// answers that crop.
		phone.tap("iv_avatar").tap("btn_photo").picture(picture);
		assertTrue(phone.screen(), phone.screen().contains("com.android.camera.action.CROP"));
		phone.picture(picture);
		assertEquals("头像修改成功", phone.toast());
		String fromCamera;
		synchronized (store) {
			fromCamera = me.portrait;
			// The uploaded portrait is stored under a path of this form, and store.files must hold
			// the uploaded file.
			assertTrue(fromCamera, fromCamera.matches("upload/portrait/\\d+/userclinic_1_\\d+\\.jpg"));
			assertTrue(store.files.containsKey(fromCamera));
		}
		// The app keeps the new path in its preferences as well.
		assertEquals(fromCamera, pref("useravatar"));

		// The gallery flow also takes two pictures, one for the pick and one for the crop, and
		// must produce a path different from the camera upload.
		phone.tap("iv_avatar").tap("btn_album").picture(picture).picture(picture);
		assertEquals("头像修改成功", phone.toast());
		synchronized (store) {
			assertNotEquals(fromCamera, me.portrait);
			assertEquals(me.portrait, pref("useravatar"));
		}
	}

	@Test
	public void theAccountNameAndTheRealNameAreCheckedThenSaved() {
		phone.tap("tv_accountname");
		assertEquals(EditNameAcity.class, phone.current().getClass());
		assertEquals("doctor01", phone.text("userName"));
		// Checks run in this order: length 6–20, then letters and digits only, then the server's
		// uniqueness check, which rejects the existing doctor02.
		assertEquals("长度在6-20之间", phone.type("userName", "abc").tap("btn_refresh").toast());
		assertEquals("只能输入英文和数字", phone.type("userName", "abc中文def").tap("btn_refresh").toast());
		assertEquals("该用户名已被使用", phone.type("userName", "doctor02").tap("btn_refresh").toast());
		phone.type("userName", "drzhang01").tap("btn_refresh");
		assertEquals("恭贺您,修改成功!!!", phone.toast());
		assertEquals("drzhang01", phone.text("tv_accountname"));

		phone.tap("tv_name");
		// The real name must be non-empty and may not contain digits.
		assertEquals("姓名最少为1位", phone.type("userName", "").tap("btn_refresh").toast());
		assertEquals("只能输入中英文", phone.type("userName", "张三1").tap("btn_refresh").toast());
		phone.type("userName", "张明").tap("btn_refresh");
		// A successful real-name save returns straight to the main screen.
		assertEquals(MainFragment.class, phone.current().getClass());
		assertEquals("张明", phone.text("tv_name"));
		synchronized (store) {
			assertEquals("drzhang01", me.accountname);
			assertEquals("张明", me.name);
		}
		assertEquals("drzhang01", pref("username"));
	}

	@Test
	public void certificationInfoIsChangedThroughItsPickers() {
		phone.tap("option_rzmsg");
		assertEquals(BasicMsgActivity.class, phone.current().getClass());
		// Joins the five fields with spaces so one assertion covers the whole starting profile.
		assertEquals("滨江市第一人民医院 心血管内科 主任医师 男 心内科专家门诊", phone.text("tv_hospital") + " " + phone.text("tv_ks")
				+ " " + phone.text("tv_zc") + " " + phone.text("tv_sexs") + " " + phone.text("tv_remark"));

		// hospitals: ten a page, more through the footer, a search
		phone.tap("rl_hospital");
		assertEquals(10, phone.rows("hosp_list").size());
		// Row 10 is the footer after the first ten hospitals; tapping it loads the next page, 12
		// rows in all.
		phone.item("hosp_list", 10, null);
		assertEquals(12, phone.rows("hosp_list").size());
		phone.type("et_msg_search", "儿童");
		assertEquals(1, phone.rows("hosp_list").size());
		phone.item("hosp_list", 0, null);
		assertEquals("滨江市儿童医院", phone.text("tv_hospital"));
		// Choosing a new hospital clears the department, and confirm refuses until one is picked.
		assertEquals("", phone.text("tv_ks"));
		assertEquals("请选择科室", phone.tap("btn_comfirm").toast());

		phone.tap("rl_ks");
		assertEquals(ChoKeShiActivity.class, phone.current().getClass());
		assertTrue(phone.screen().contains("「滨江市儿童医院」"));
		// Picking a department saves it at once, with a success toast.
		phone.item("keshi_list", 1, null);
		assertEquals("恭贺您,修改成功!!!", phone.toast());
		assertEquals("小儿外科", phone.text("tv_ks"));

		phone.tap("rl_zcs");
		assertTrue(phone.screen().contains("「职称选择」"));
		// a cleared search shows the footer; more brings no second copy of the titles
		phone.type("et_msg_search", "主").type("et_msg_search", "").item("keshi_list", 5, null);
		assertEquals(5, phone.rows("keshi_list").size());
		phone.item("keshi_list", 2, null);
		assertEquals("主治医师", phone.text("tv_zc"));

		phone.tap("rl_sex").tap("rl_woman").tap("btn_refresh");
		assertEquals("女", phone.text("tv_sexs"));

		phone.tap("rl_remark").type("userName", "十年心内科经验").tap("btn_refresh");
		assertEquals("十年心内科经验", phone.text("tv_remark"));
		phone.tap("rl_name").type("userName", "张明").tap("btn_refresh").back();
		assertEquals("张明", phone.text("tv_name"));
		synchronized (store) {
			assertEquals(502, (long) me.departmentid);
			// titleid is resolved through the store's dictionaries to check the title name that
			// was picked.
			assertEquals("主治医师", store.dictionaries.stream().filter(d -> d.dictionaryid == me.titleid).findFirst().get().name);
			// Choosing 女 is stored as gender 1.
			assertEquals(1, (int) me.gender);
			assertEquals("十年心内科经验", me.qualification);
		}
	}

	@Test
	public void theIntroductionIsSavedAndTheSameScreenTakesFeedback() {
		phone.tap("option_rzmsg").tap("rl_jianjie");
		assertEquals(IntroductionActivity.class, phone.current().getClass());
		assertTrue(phone.screen().contains("「介绍」"));
		// The counter shows the saved brief's length out of 500, 29 here.
		assertEquals("29/500", phone.text("tv_intronum"));
		phone.type("et_introduce", "");
		assertEquals("0/500", phone.text("tv_intronum"));
		// Saving is disabled while the text is empty.
		assertFalse(phone.find("btn_save").isEnabled());
		phone.type("et_introduce", "心内科医生").tap("btn_save");
		assertEquals("修改成功", phone.toast());
		assertEquals(BasicMsgActivity.class, phone.current().getClass());
		synchronized (store) {
			assertEquals("心内科医生", me.brief);
			// Saving the brief leaves speciality untouched.
			assertEquals("高血压、冠心病、心律失常的诊治及冠脉介入治疗。", me.speciality);
		}

		// The "suggestion" extra set to 1 switches the same screen to feedback mode, which hides
		// et_good.
		phone.launch(new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class).putExtra("suggestion", 1));
		assertTrue(phone.screen(), phone.screen().contains("「意见反馈」"));
		assertFalse(phone.screen().contains("et_good"));
		assertFalse(phone.find("btn_save").isEnabled());
		phone.type("et_introduce", "希望增加夜间模式").tap("提      交");
		assertEquals("感谢您的宝贵建议", phone.toast());
		synchronized (store) {
			// Feedback is added to the doctor's list, and the brief is not overwritten.
			assertEquals("[希望增加夜间模式]", me.feedbacks.toString());
			assertEquals("心内科医生", me.brief);
		}
	}

	@Test
	public void theCardIsShownAndAppliedFor() {
		phone.tap("option_erweima");
		ImageView card = (ImageView) phone.find("iv_card");
		assertTrue(card.getDrawable() instanceof BitmapDrawable);
		// The card image is a bitmap 96 pixels wide.
		assertEquals(96, ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth());

		phone.tap("btn_apply");
		assertTrue(phone.screen(), phone.screen().contains("申请已提交,我们会尽快为您制作名片"));
		// The submitted notice goes away after about three seconds; 3.5 allows some margin.
		phone.waitSeconds(3.5);
		assertFalse(phone.screen().contains("申请已提交"));

		phone.back();
		synchronized (store) {
			// With no card path stored, opening the card again gives a "not generated" toast
			// instead of the image.
			me.cardpath = null;
		}
		phone.tap("option_erweima");
		assertEquals("名片尚未生成", phone.toast());
	}
}
