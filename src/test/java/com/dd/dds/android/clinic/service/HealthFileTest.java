package com.dd.dds.android.clinic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;

import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.service.AddHealthFileActity;
import com.dd.dds.android.clinic.activity.service.HealthFileActity;
import com.dd.dds.android.clinic.activity.service.UpdateDossierActity;
import com.dd.dds.android.clinic.photoview.ImagePagerActivity;
import com.dd.dds.android.clinic.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/**
 * Issue 9: a patient's health file, adding, editing and deleting dossiers, full-screen images.
 * Contacts (联系人) in order: 冯霞 0, 韩雪 1, 刘洋 2, 孙丽 3, 王芳 4, 吴敏 5, 赵磊 6, 周强 7, 郑伟 8.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthFileTest {

	private static final long DAY = 24 * 3600000L;

	private Phone phone;

	@Before
	public void setUp() {
		AddHealthFileActity.picTypeId = 0; // static: a type chosen in an earlier test stays in this JVM
		phone = new Phone();
		phone.loginAs("doctor01", "123456");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private Phone openContact(int row) {
		return phone.tap("tab_1").item("list_friends", row, "rl_item");
	}

	/** Picks a date in the date picker shown by the date field, n days from today. */
	private Phone pickDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		phone.tap("et_selectdata");
		((DatePicker) phone.find("android:datePicker")).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return phone.tap("android:button1");
	}

	private List<Store.Dossier> dossiers(long patient) {
		List<Store.Dossier> l = new ArrayList<Store.Dossier>();
		synchronized (phone.server.store()) {
			for (Store.Dossier d : phone.server.store().dossiers) {
				if (d.patientid == patient) {
					l.add(d);
				}
			}
		}
		return l;
	}

	private Store.Attention attention(long patient) {
		synchronized (phone.server.store()) {
			for (Store.Attention a : phone.server.store().attentions) {
				if (a.patientid == patient && a.doctorid == 1) {
					return a;
				}
			}
		}
		return null;
	}

	@Test
	public void healthFileShowsProfileDossiersAndTheFilteredRecordTimeLine() {
		openContact(2);
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertEquals("刘洋", phone.text("tv_name"));
		assertEquals("高血压复查", phone.text("tv_content"));
		assertEquals("互相关注", phone.text("tv_isgz"));
		assertEquals(2, phone.rows("lv_list").size());
		assertTrue(phone.rows("lv_list").get(0).contains("原发性高血压2级(控制良好)"));

		phone.tap("btn2");
		assertEquals(3, phone.rows("lv_list").size());
		phone.tap("所有时间").item("listView2", 1, null); // 时间: 最近一个月
		assertEquals(1, phone.rows("lv_list").size());
		phone.tap("最近一个月").item("listView", 2, null); // 医院
		assertEquals("[所有医院, 滨江市中心医院, 滨江市第一人民医院]", phone.rows("listView2").toString());
		phone.item("listView2", 2, null);
		assertEquals("此条件无记录", phone.toast());
		assertEquals(0, phone.rows("lv_list").size());

		phone.tap("滨江市第一人民医院").item("listView", 0, null).item("listView2", 0, null); // 所有时间
		assertEquals(2, phone.rows("lv_list").size());
		assertTrue(phone.rows("lv_list").get(0).contains("张明华"));
	}

	@Test
	public void healthFileFromNewFriendsFollowsThePatientBack() {
		phone.tap("tab_1").tap("ll_newfri").item("newfri_list", 2, null); // 陈晨, who has records
		assertEquals("陈晨", phone.text("tv_name"));
		assertEquals("已关注", phone.text("tv_isgz"));
		phone.tap("iv_gz");
		assertEquals("互相关注", phone.text("tv_isgz"));
		assertFalse(phone.find("iv_gz").isEnabled());
		assertTrue(attention(8009).followedback);
		assertNotNull(attention(8009).doctorattentionid);
	}

	@Test
	public void healthFileFromTheChatLoadsTheProfileAndEditsTheRemark() {
		phone.item("chatting_list", 1, null).item("lv_chat_msg", 0, "iv_avatar"); // 刘洋's message
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertEquals("刘洋", phone.text("tv_name"));
		assertEquals("高血压复查", phone.text("tv_content"));
		assertEquals(2, phone.rows("lv_list").size());

		phone.tap("iv_editbz");
		assertEquals("备注", phone.text("ll_title"));
		phone.type("userName", "血压偏高").tap("btn_refresh");
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertEquals("血压偏高", phone.text("tv_content"));
		assertEquals("血压偏高", attention(8001).comment);
	}

	@Test
	public void recordTimeLineWithoutPermissionTellsSo() {
		phone.tap("tab_1");
		synchronized (phone.server.store()) {
			attention(8001).attentionstatus = 0; // the patient has stopped following meanwhile
		}
		phone.item("list_friends", 2, "rl_item").tap("btn2");
		assertEquals("您没有权限查看该患者的健康档案", phone.toast());
		assertEquals(0, phone.rows("lv_list").size());
	}

	@Test
	public void addingADossierWithPhotosFromCameraAndAlbum() throws Exception {
		File picture = new File("src/main/res/drawable/icon.png");
		File photo = File.createTempFile("photo", ".jpg"); // a camera-sized photo in the album
		photo.deleteOnExit();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		openContact(2).tap("ib_addossier");
		assertEquals(AddHealthFileActity.class, phone.current().getClass());
		assertEquals(DateUtil.formatTimeOfDossier(System.currentTimeMillis()), phone.text("et_selectdata"));

		phone.item("gridview", 0, null); // the add tile: picture type, then camera or album
		assertEquals("[病历, 化验单, 检查报告, 影像片, 处方, 其他]", phone.rows("list").toString());
		phone.item("list", 1, null).item("android:select_dialog_listview", 0, null).picture(picture);
		phone.item("gridview", 1, null).item("list", 2, null).item("android:select_dialog_listview", 1, null).picture(photo);
		assertEquals(3, phone.rows("gridview").size());
		ImageView tile = (ImageView) ((GridView) phone.find("gridview")).getAdapter().getItem(1); // shown at tile size
		assertTrue(((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() <= 2 * tile.getLayoutParams().width);
		phone.type("et_num", "MZ2026").type("et_zd", "高血压3级").type("et_bls", "血压控制差").tap("btn_refresh");

		assertEquals("新增成功", phone.toast());
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertEquals(3, phone.rows("lv_list").size());
		assertTrue(phone.rows("lv_list").get(0).contains("高血压3级"));
		Store.Dossier d = dossiers(8001).get(2);
		assertEquals("MZ2026", d.patientidno);
		assertEquals("血压控制差", d.comment);
		assertEquals(2, d.photos.size());
		assertEquals(3102, d.photos.get(0).dictionaryid);
		assertEquals(3103, d.photos.get(1).dictionaryid);
	}

	/** Covers two mends in AddHealthFileActity: the record's date is kept, its photos are shown. */
	@Test
	public void addingADossierFromAHealthRecord() {
		openContact(2).tap("btn2").item("lv_list", 1, "btn_add"); // the record of 75 days ago, one photo
		assertEquals(AddHealthFileActity.class, phone.current().getClass());
		String date = DateUtil.formatTimeOfDossier(System.currentTimeMillis() - 75 * DAY);
		assertEquals(date, phone.text("et_selectdata"));
		assertEquals("原发性高血压", phone.text("et_zd"));
		assertEquals(2, phone.rows("gridview").size()); // the record's photo and the add tile
		phone.tap("btn_refresh");

		assertEquals("新增成功", phone.toast());
		Store.Dossier d = dossiers(8001).get(2);
		assertEquals(date, DateUtil.formatTimeOfDossier(d.diagnosisdate));
		assertEquals("upload/hr/hp403.png", d.photos.get(0).path);
		assertEquals(3105, d.photos.get(0).dictionaryid);
	}

	/**
	 * From a chat picture in the viewer: the picture is saved under IMAGE_PATH and handed over
	 * without its leading "/", a path the phone resolves from its working directory "/", then
	 * uploaded and saved with the dossier.
	 */
	@Test
	public void addingTheViewedChatPictureToADossier() {
		phone.item("chatting_list", 1, null);
		phone.item("lv_chat_msg", phone.rows("lv_chat_msg").size() - 1, "iv_picture");
		assertEquals(ImagePagerActivity.class, phone.current().getClass());
		phone.tap("rl_add").item("list", 2, null); // 检查报告

		assertEquals(AddHealthFileActity.class, phone.current().getClass());
		String path = phone.current().getIntent().getStringExtra("localpicurl");
		assertEquals(AppContext.IMAGE_PATH + File.separator + "ci806.png", "/" + path);
		assertTrue(new File("/" + path).length() > 0);
		assertEquals(3103, AddHealthFileActity.picTypeId);
		assertEquals(2, phone.rows("gridview").size());
		phone.type("et_zd", "高血压2级").type("et_bls", "见检查报告").tap("btn_refresh");

		assertEquals("新增成功", phone.toast());
		Store.Dossier d = dossiers(8001).get(2);
		assertEquals(1, d.photos.size());
		assertEquals(3103, d.photos.get(0).dictionaryid);
		synchronized (phone.server.store()) {
			assertTrue(phone.server.store().files.get(d.photos.get(0).path).length > 0);
		}
	}

	@Test
	public void addingADossierChecksItsFields() {
		openContact(2).tap("ib_addossier");
		phone.type("et_num", "MZ-1").tap("btn_refresh");
		assertEquals("只能数字和字母", phone.toast());
		phone.type("et_num", "MZ1").type("et_zd", "高血压").tap("btn_refresh");
		assertEquals("请填写完整", phone.toast());
		pickDate(1);
		assertEquals("选择时间不能大于当前时间", phone.toast());
		assertEquals(DateUtil.formatTimeOfDossier(System.currentTimeMillis()), phone.text("et_selectdata"));
		assertEquals(2, dossiers(8001).size());
	}

	/** Covers the mend of UpdateDossierActity's date limit: today, not the dossier's own date. */
	@Test
	public void editingADossier() {
		openContact(2).longItem("lv_list", 0).tap("rb_update_dossier"); // the dossier of 75 days ago
		assertEquals(UpdateDossierActity.class, phone.current().getClass());
		assertEquals("原发性高血压2级(控制良好)", phone.text("et_zd"));
		assertEquals(3, phone.rows("gridview").size());
		pickDate(1);
		assertEquals("选择时间不能大于当前时间", phone.toast());
		pickDate(-3);
		String date = DateUtil.formatTimeOfDossier(System.currentTimeMillis() - 3 * DAY);
		assertEquals(date, phone.text("et_selectdata"));
		phone.type("et_zd", "高血压2级").tap("btn_refresh");

		assertEquals("修改成功", phone.toast());
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertTrue(phone.rows("lv_list").get(0).contains("高血压2级"));
		Store.Dossier d = dossiers(8001).get(1);
		assertEquals("高血压2级", d.diagnose);
		assertEquals(date, DateUtil.formatTimeOfDossier(d.diagnosisdate));
		assertEquals(2, d.photos.size());
	}

	/** Covers the mend of HealthFileActity's reload: an empty first page clears the list. */
	@Test
	public void deletingTheOnlyDossierEmptiesTheList() {
		openContact(0).longItem("lv_list", 0).tap("rb_delete_dossier"); // 冯霞
		assertTrue(phone.screen().contains("确定删除该病历?"));
		phone.tap("确定");
		assertEquals("删除成功", phone.toast());
		assertEquals(0, phone.rows("lv_list").size());
		assertTrue(dossiers(8008).isEmpty());
	}

	/** Nine more dossiers for 刘洋 (8001): 11 in all, two pages. */
	private void addDossiers() {
		synchronized (phone.server.store()) {
			for (int i = 0; i < 9; i++) {
				Store.Dossier d = new Store.Dossier();
				d.dossierid = 9000 + i;
				d.patientid = 8001;
				d.doctorid = 1;
				d.diagnosisdate = System.currentTimeMillis() - (i + 1) * DAY;
				d.diagnose = "复诊" + i;
				phone.server.store().dossiers.add(d);
			}
		}
	}

	/** After an edit or a delete the dossiers reload from page 0. */
	@Test
	public void dossiersReloadFromTheFirstPageAfterAnEditOrADelete() {
		addDossiers();
		openContact(2).item("lv_list", 10, null); // 加载更多
		assertEquals(11, phone.rows("lv_list").size());
		phone.longItem("lv_list", 10).tap("rb_update_dossier").tap("btn_refresh");
		assertEquals(10, phone.rows("lv_list").size());

		phone.item("lv_list", 10, null).longItem("lv_list", 10).tap("rb_delete_dossier").tap("确定");
		assertEquals(10, phone.rows("lv_list").size());
	}

	/** An empty later page, a filter, a tab switch and a failed page keep the pages right. */
	@Test
	public void timeLineAndDossierPagesAfterMoreFiltersAndTabs() {
		addDossiers();
		synchronized (phone.server.store()) {
			for (int i = 0; i < 8; i++) { // 8 more records: 11 in all
				Store.Record r = new Store.Record();
				r.hrid = 9100 + i;
				r.patientid = 8001;
				r.medicaldate = System.currentTimeMillis() - (i + 1) * DAY;
				r.diagnosis = "复查" + i;
				r.hospitalid = 1;
				phone.server.store().records.add(r);
			}
		}
		openContact(2).item("lv_list", 10, null).tap("btn2").tap("btn1"); // more dossiers, then back
		assertEquals(10, phone.rows("lv_list").size());
		ApplyTest.network(phone, false);
		phone.item("lv_list", 10, null).waitUntil("网络连接失败", 20);
		ApplyTest.network(phone, true);
		phone.item("lv_list", 10, null); // the failed page is asked for again
		assertEquals(11, phone.rows("lv_list").size());

		phone.tap("btn2").item("lv_list", 10, null).tap("btn1").tap("btn2"); // more records, then back
		assertEquals(10, phone.rows("lv_list").size());
		phone.item("lv_list", 10, null).tap("所有时间").item("listView2", 0, null); // more, then a filter
		assertEquals(10, phone.rows("lv_list").size());

		synchronized (phone.server.store()) {
			phone.server.store().records.remove(phone.server.store().records.size() - 1); // 10 in all
		}
		phone.item("lv_list", 10, null); // the next page is empty
		assertEquals(10, phone.rows("lv_list").size());
	}

	@Test
	public void picturesOpenFullScreen() {
		openContact(2);
		phone.item("lv_list", 0, "gridview", 1); // a dossier picture: its type, no adding
		assertEquals(ImagePagerActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("化验单\n  2/2"));
		assertTrue(phone.screen(), phone.swipe("pager", false).screen().contains("处方\n  1/2"));
		phone.tap("image");
		assertEquals(HealthFileActity.class, phone.current().getClass());

		phone.tap("btn2");
		phone.item("lv_list", 0, "gridview", 0); // a health record picture
		assertTrue(phone.screen(), phone.screen().contains("影像片\n  1/2"));
		phone.back();

		// a caller that passes no flag (view.message.ImageMessage) still opens the viewer, without adding
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(AppContext.getInstance().getUploadfilepic() + "upload/chat/ci806.png");
		phone.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("image_urls", urls).putExtra("image_index", 0));
		assertTrue(phone.screen(), phone.screen().endsWith("(rl_add)\n  1/1\n"));
		assertNull(phone.toast());
	}
}
