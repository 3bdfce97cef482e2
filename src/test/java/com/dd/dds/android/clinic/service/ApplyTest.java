/*
 * Robolectric tests of the 服务 tab's add-on appointment applications, logged in as doctor01 with
 * tab_2 open: the pending list apply_list, and the accepted, refused and expired lists behind
 * tv_2, tv_3 and tv_4, which share the apply_accept view. Tests act through Phone and check the
 * Store's applies, looked up by extraregisterid with apply(). network() swaps the server address
 * held in a system property and reinitialises AppContext, so a test can make requests fail and
 * then succeed again; HealthFileTest reuses it.
 */
package com.dd.dds.android.clinic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.service.ApplyActivity;
import com.dd.dds.android.clinic.activity.service.ApplyItemActivity;
import com.dd.dds.android.clinic.activity.service.RefuseActity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Store;

/**
 * Issue 8: the 服务 tab's add-on appointment (加号) applications: the four lists, accept, refuse, the
 * detail of a handled one, and ApplyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
		phone.loginAs("doctor01", "123456").tap("tab_2");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private Store.Apply apply(long id) {
		// Returns the store's own entry, not a copy, or null when no application has that id.
		synchronized (phone.server.store()) {
			for (Store.Apply a : phone.server.store().applies) {
				if (a.extraregisterid == id) {
					return a;
				}
			}
		}
		return null;
	}

	@Test
	public void serviceTabListsApplicationsByStatusWithMoreAndPull() {
		assertEquals(View.VISIBLE, phone.current().findViewById(R.id.iv_hint_2).getVisibility());
		// The first page holds ten rows.
		assertEquals(10, phone.rows("apply_list").size());
		assertTrue(phone.rows("apply_list").get(0).contains("韩雪"));

		phone.item("apply_list", 10, null); // 加载更多
		assertEquals(12, phone.rows("apply_list").size());
		assertTrue(phone.rows("apply_list").get(11).contains("刘洋"));
		phone.pull("apply_list");
		// Pulling restarts from the first page, dropping the two loaded by the load-more.
		assertEquals(10, phone.rows("apply_list").size());

		phone.tap("tv_2");
		assertEquals(3, phone.rows("apply_accept").size());
		phone.tap("tv_3");
		assertEquals(2, phone.rows("apply_accept").size());
		phone.tap("tv_4");
		assertEquals(3, phone.rows("apply_accept").size());
	}

	@Test
	public void acceptingWithATimeSlotAndPasswordRepliesAndReloadsThePendingList() {
		// The third argument taps that button inside row 0 instead of the row itself.
		phone.item("apply_list", 0, "btn_accept");
		assertEquals(ApplyItemActivity.class, phone.current().getClass());
		assertEquals("韩雪", phone.text("tv_name"));

		phone.tap("et_deatil_time"); // the visit is in the evening: the night slots
		assertEquals(Arrays.asList("18:00~19:00", "19:00~20:00", "20:00~21:00"), phone.rows("list"));
		phone.item("list", 1, null);
		phone.type("et_nums", "A1b2");
		// The reply is filled in from the patient, the doctor, the chosen slot, the hospital and
		// the password.
		String reply = phone.text("et_remark");
		assertTrue(reply, reply.startsWith("【韩雪】") && reply.contains("张明华确认")
				&& reply.contains(" 19:00~20:00,到【滨江市第一人民医院】") && reply.endsWith("取号密码是A1b2"));
		phone.tap("btn_comfirm");

		assertEquals(MainFragment.class, phone.current().getClass());
		// The accepted application leaves the pending list, so the next one is first.
		assertTrue(phone.rows("apply_list").get(0).contains("沈涛"));
		Store.Apply a = apply(712);
		assertEquals(1, a.status);
		assertEquals("A1b2", a.medicalcard);
		assertEquals(reply, a.approvedmessage);
		// The chosen 19:00~20:00 slot is stored as 19 hours after visittime and a one-hour span.
		assertEquals(19 * 3600000L, a.approvedtime - a.visittime);
		assertEquals(3600000L, a.endapprovedtime - a.approvedtime);
	}

	@Test
	public void acceptingChecksThePasswordAndTheReply() {
		phone.item("apply_list", 0, "btn_accept");
		phone.tap("btn_comfirm");
		assertEquals("取号密码不能为空且长度小于13位", phone.toast());
		// Thirteen characters are refused, as is an empty password.
		phone.type("et_nums", "A1234567890bc").tap("btn_comfirm");
		assertEquals("取号密码不能为空且长度小于13位", phone.toast());
		phone.type("et_nums", "a-1").tap("btn_comfirm");
		assertEquals("只能为数字或字母", phone.toast());
		phone.type("et_nums", "A1b2").tap("btn_comfirm"); // no time slot chosen, no reply
		assertEquals("信息请填写完整", phone.toast());
		// Status 0 shows that no reply reached the server.
		assertEquals(0, apply(712).status);
	}

	@Test
	public void refusingSendsTheReasonWhichMustNotBeEmpty() {
		phone.item("apply_list", 0, "btn_reject");
		assertEquals("回绝申请", phone.text("ll_title"));
		assertEquals("【韩雪】 :很抱歉【张明华】在该时间段内加号已满。", phone.text("et_remark"));
		phone.type("et_remark", "");
		// An empty reason disables the confirm button instead of raising a toast.
		assertFalse(phone.find("btn_comfirm").isEnabled());
		phone.type("et_remark", "该时段已满,请改约其他时间").tap("btn_comfirm");

		assertEquals(MainFragment.class, phone.current().getClass());
		assertFalse(phone.rows("apply_list").get(0).contains("韩雪"));
		assertEquals(2, apply(712).status);
		assertEquals("该时段已满,请改约其他时间", apply(712).approvedmessage);
		// The refused list is pulled to load the application just refused.
		phone.tap("tv_3").pull("apply_accept");
		assertTrue(phone.rows("apply_accept").get(0).contains("韩雪"));
	}

	@Test
	public void handledApplicationsOpenTheirDetail() {
		phone.tap("tv_2").item("apply_accept", 0, "btn_detail"); // 韩雪, accepted 10:00~10:30
		assertEquals(RefuseActity.class, phone.current().getClass());
		String screen = phone.screen();
		assertTrue(screen, screen.contains("「已受理」") && screen.contains("韩雪") && screen.contains(" 10:00~10:30")
				&& screen.contains("C9012") && screen.contains("已为您加号。"));

		phone.back().tap("tv_3").item("apply_accept", 0, "btn_detail");
		screen = phone.screen();
		assertTrue(screen, screen.contains("「已拒绝」") && screen.contains("拒绝理由")
				&& screen.contains("您的情况建议到营养科就诊。") && !screen.contains("取号密码"));

		phone.back().tap("tv_4").item("apply_accept", 0, "btn_detail");
		screen = phone.screen();
		assertTrue(screen, screen.contains("「已过期」") && screen.contains("周强") && !screen.contains("取号密码"));
	}

	/** Nothing opens ApplyActivity and nothing fills its list; started, it shows the empty list. */
	@Test
	public void applyActivityShowsItsEmptyListWhenStarted() {
		phone.launch(ApplyActivity.class);
		assertEquals(ApplyActivity.class, phone.current().getClass());
		assertEquals(0, phone.rows("apply_list").size());
	}

	/** Slip mended in AcceptFragment, RefuseFragment and ExpiredFragment. */
	@Test
	public void handledListsDropOldRowsWhenARefreshFindsNone() {
		String[] tabs = { "tv_2", "tv_3", "tv_4" };
		for (String tab : tabs) {
			// tap returns the Phone, so each tab's list is read right after selecting it.
			assertFalse(phone.tap(tab).rows("apply_accept").isEmpty());
		}
		synchronized (phone.server.store()) {
			phone.server.store().applies.clear();
		}
		for (String tab : tabs) {
			// The tab name is the failure message, showing which list kept its old rows.
			assertEquals(tab, 0, phone.tap(tab).pull("apply_accept").rows("apply_accept").size());
		}
	}

	/** The 加号 lists (RefuseFragment and the others): a load-more that failed is asked for again. */
	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		synchronized (phone.server.store()) {
			// Nine refused applications (status 2) on top of two already in the store: one more
			// than the ten-row first page.
			for (int i = 0; i < 9; i++) { // 11 refused in all
				Store.Apply a = new Store.Apply();
				a.extraregisterid = 900 + i;
				a.patientid = 8001;
				a.doctorid = 1;
				// Each gets its own applydate, i+1 hours before now.
				a.applydate = System.currentTimeMillis() - (i + 1) * 3600000L;
				a.period = 0;
				a.status = 2;
				phone.server.store().applies.add(a);
			}
		}
		phone.tap("tv_3").pull("apply_accept");
		assertEquals(10, phone.rows("apply_accept").size());
		network(phone, false);
		// With the network off, tapping the load-more row fails with a toast.
		phone.item("apply_accept", 10, null).waitUntil("网络连接失败", 20);
		network(phone, true);
		// Tapping again once the network is back loads the eleventh row, so the failed page was
		// not skipped.
		phone.item("apply_accept", 10, null);
		assertEquals(11, phone.rows("apply_accept").size());
	}

	/** Points the app at a closed port, as if the network were gone, or back at the stand-in server. */
	static void network(Phone phone, boolean on) {
		// Port 1 on the loopback address has no server, so requests fail at once; on restores the
		// address from phone.server.getBase().
		System.setProperty(AppContext.SERVER_SETTING, on ? phone.server.getBase() : "http://127.0.0.1:1/ddsmms/");
		// initParams is called so the app takes up the new address from the property.
		AppContext.initParams(RuntimeEnvironment.getApplication());
	}
}
