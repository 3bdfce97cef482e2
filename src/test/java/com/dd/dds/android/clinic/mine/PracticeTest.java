/*
 * Robolectric tests of the practice point screens: each logs in as doctor01 through openPractices,
 * then drives the list, the add form, the detail and the long-press menu through Phone. Some tests
 * first rewrite store.practices with point(), under the store's lock, so that the list loads a
 * known set. Results are checked on screen through rows() and shownRow() and in the server's
 * Store. footerShown() tells whether the list offers another page.
 */
package com.dd.dds.android.clinic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.mine.AddPracActity;
import com.dd.dds.android.clinic.activity.mine.PracticeActivity;
import com.dd.dds.android.clinic.activity.mine.PracticeDetailActity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * Practice points (我的 -> 认证信息 -> 执业点): the list with its visiting times and paging, adding one,
 * viewing, editing and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	private Phone phone;
	private Store store;

	@Before
	public void setUp() {
		phone = new Phone();
		// The store is taken before login so a test can seed practice points before the app first
		// loads the list.
		store = phone.server.store();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private void openPractices() {
		phone.loginAs("doctor01", "123456").tap("我的").tap("option_rzmsg").tap("rl_zhiyedian");
		// Asserting the screen here makes a broken navigation fail at once, not inside a later
		// lookup.
		assertEquals(PracticeActivity.class, phone.current().getClass());
	}

	@Test
	public void addingAPointChecksTheFormAndTheListShowsIt() {
		openPractices();
		// Each row joins hospital, department, address and the point's visiting times.
		assertEquals(Arrays.asList("滨江市第一人民医院 心血管内科 滨江市和平区解放路12号 周一上午 周三下午",
				"滨江市第一人民医院东院 心血管内科 滨江市东丽区津塘公路99号 周五上午"), phone.rows("practice_list"));

		phone.tap("rl_addprac");
		assertEquals(AddPracActity.class, phone.current().getClass());
		// An empty form is checked department first; choosing a department before a hospital is
		// refused.
		assertEquals("请选择科室", phone.tap("btn_save").toast());
		assertEquals("请先选择医院", phone.tap("rl_ks").toast());
		phone.tap("rl_hospital").item("hosp_list", 1, null);
		assertEquals("滨江市中心医院", phone.text("tv_hospital"));
		assertEquals("滨江市河西区人民大道88号", phone.text("tv_hospaddress"));
		phone.tap("rl_ks").item("keshi_list", 1, null);
		assertEquals("呼吸内科", phone.text("tv_ks"));
		assertEquals("请输入接诊人数", phone.tap("btn_save").toast());
		phone.type("et_num", "12");
		assertEquals("请选择出诊时间", phone.tap("btn_save").toast());
		// Tapping tv_9 twice turns it on and off again, so only tv_2 and tv_21 stay marked 出诊,
		// later shown as 周二上午 and 周日晚上.
		phone.tap("tv_2").tap("tv_9").tap("tv_9").tap("tv_21");
		assertEquals("", phone.text("tv_9"));
		assertEquals("出诊", phone.text("tv_21"));
		phone.tap("btn_save");

		assertEquals(PracticeActivity.class, phone.current().getClass());
		assertEquals("滨江市中心医院 呼吸内科 滨江市河西区人民大道88号 周二上午 周日晚上", phone.rows("practice_list").get(2));
		synchronized (store) {
			// New points are appended to the store, so the last one is the point just saved.
			Store.Practice added = store.practices.get(store.practices.size() - 1);
			assertEquals(1, added.doctorid);
			assertEquals(202, added.departmentid);
			assertEquals(2, added.visittime.size());
			// Every saved visit carries the number typed into et_num as its upperlimit.
			assertEquals(12, (int) added.visittime.get(1).upperlimit);
		}
	}

	@Test
	public void aPointIsViewedEditedAndDeleted() {
		openPractices();
		phone.item("practice_list", 1, null);
		assertEquals(PracticeDetailActity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("执业点详情"));
		assertEquals("出诊", phone.tap("tv_5").text("tv_5"));
		// The detail is read-only: the count field is disabled and there is no save button.
		assertFalse(phone.find("et_num").isEnabled());
		assertFalse(phone.screen().contains("btn_save"));
		phone.back();

		phone.longItem("practice_list", 1).tap("rb_update_practice");
		assertTrue(phone.screen(), phone.screen().contains("修改执业点"));
		// The edit form opens with the stored upper limit of 5.
		assertEquals("5", phone.text("et_num"));
		phone.tap("tv_5").tap("tv_12").type("et_num", "3").tap("btn_save");
		assertEquals(PracticeActivity.class, phone.current().getClass());
		assertTrue(phone.rows("practice_list").get(1).endsWith("周五下午"));
		synchronized (store) {
			Store.Visit v = store.practices.get(1).visittime.get(0);
			// Turning tv_5 off and tv_12 on leaves one visit, stored as week 5, period 1 with
			// limit 3, which the row shows as 周五下午.
			assertEquals(Arrays.asList(5, 1, 3), Arrays.asList((int) v.week, (int) v.period, (int) v.upperlimit));
		}

		phone.longItem("practice_list", 0).tap("rb_delete_practice");
		assertTrue(phone.screen().contains("确定删除?"));
		phone.tap("取消");
		// Cancelling the confirmation deletes nothing.
		assertEquals(2, phone.rows("practice_list").size());
		phone.longItem("practice_list", 0).tap("rb_delete_practice").tap("确定");
		assertEquals("删除成功", phone.toast());
		assertEquals(1, phone.rows("practice_list").size());

		// deleted meanwhile (e.g. on another phone): the server refuses
		synchronized (store) {
			store.practices.remove(0);
		}
		phone.longItem("practice_list", 0).tap("rb_delete_practice").tap("确定");
		assertEquals("删除失败", phone.toast());
		// Pulling reloads the list, which now finds no points and shows the empty text.
		phone.pull("practice_list");
		assertTrue(phone.screen(), phone.screen().contains("您还没有添加执业点"));
	}

	@Test
	public void rowsShowSaturdayAfternoonInEverySlotAndOnlyTheirOwnTimes() {
		synchronized (store) {
			store.practices.clear();
			// Four points: Mon am, Tue am and Sat pm; Mon am and Sat pm; none; Sat pm alone.
			point(1, 0, 2, 0, 6, 1);
			point(1, 0, 6, 1);
			point();
			point(6, 1);
		}
		openPractices();
		List<String> rows = phone.rows("practice_list");
		assertTrue(rows.get(0), rows.get(0).endsWith("周一上午 周二上午 周六下午"));
		assertTrue(rows.get(1), rows.get(1).endsWith("周一上午 周六下午"));
		assertTrue(rows.get(3), rows.get(3).endsWith("滨江市和平区解放路12号 周六下午"));

		// the list reuses row 1's view for the point without visiting times
		phone.longItem("practice_list", 1).tap("rb_delete_practice").tap("确定");
		assertEquals("删除成功", phone.toast());
		// After the delete, the point with no times sits at index 1 and must show only its
		// hospital name, no times left over from the reused view.
		assertEquals("滨江市第一人民医院", shownRow(1));
	}

	@Test
	public void theListPagesTenPointsAtATime() {
		synchronized (store) {
			for (int i = 0; i < 8; i++) {
				// With the two seeded points this makes ten; weeks cycle through 0 to 6 and back
				// to 0, all in period 0.
				point(i % 7, 0);
			}
		}
		openPractices();
		assertEquals(10, phone.rows("practice_list").size());
		assertTrue(footerShown());
		// Index 10 is the footer; tapping it when the server has nothing more hides it.
		phone.item("practice_list", 10, null);
		assertEquals("没有更多数据", phone.toast());
		assertFalse(footerShown());

		synchronized (store) {
			// An eleventh point, week 3 in period 2, shown below as 周三晚上.
			point(3, 2);
		}
		// Pulling restarts paging from the first page, so the footer is offered again.
		phone.pull("practice_list");
		assertTrue(footerShown());
		phone.item("practice_list", 10, null);
		assertEquals(11, phone.rows("practice_list").size());
		assertTrue(phone.rows("practice_list").get(10).endsWith("周三晚上"));
		assertFalse(footerShown());
	}

	/** Adds a practice point of doctor01 at 滨江市第一人民医院 心血管内科 with these (week, period) pairs. */
	private void point(int... weekPeriod) {
		Store.Practice p = new Store.Practice();
		// Both the point and each visit take fresh ids from store.id(); callers hold the store's
		// lock.
		p.practicepointid = store.id();
		p.doctorid = 1;
		p.departmentid = 101;
		// Arguments are read as (week, period) pairs; an odd count throws
		// ArrayIndexOutOfBoundsException, and none gives a point without visits.
		for (int i = 0; i < weekPeriod.length; i += 2) {
			Store.Visit v = new Store.Visit();
			v.visittimeid = store.id();
			v.week = (short) weekPeriod[i];
			v.period = (short) weekPeriod[i + 1];
			p.visittime.add(v);
		}
		store.practices.add(p);
	}

	/** The texts row n shows on the screen, in the view the list really holds for it. */
	private String shownRow(int n) {
		ListView list = (ListView) phone.find("practice_list");
		// getChildAt counts only on-screen children, headers included, so the adapter position is
		// shifted by the header count and the first visible position: with no header and the list
		// at the top, n = 1 gives child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.tv_hospname, R.id.tv_time1, R.id.tv_time2, R.id.tv_time3, R.id.tv_more }) {
			TextView t = (TextView) row.findViewById(id);
			// Hidden views are skipped, so unused time slots add nothing to the text.
			if (t.isShown()) {
				sb.append(' ').append(t.getText());
			}
		}
		return sb.toString().trim();
	}

	/** Whether the list's "加载更多" footer is shown. */
	private boolean footerShown() {
		ListView list = (ListView) phone.find("practice_list");
		// A fresh view is built for the last adapter position, the footer, and its visibility is
		// read; the list must hold at least that footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getVisibility() == View.VISIBLE;
	}
}
