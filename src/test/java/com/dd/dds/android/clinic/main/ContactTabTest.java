package com.dd.dds.android.clinic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.contacts.NewFriendActity;
import com.dd.dds.android.clinic.activity.service.HealthFileActity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * The 联系人 tab (ContactFragment) and 新朋友 (NewFriendActity).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTabTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
		phone.loginAs("doctor01", "123456").tap("tab_1");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void contactsAreSortedSearchedIndexedUnfollowedAndOpened() {
		assertEquals("联系人", phone.text("ll_title"));
		List<String> rows = phone.rows("list_friends");
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("F ") && rows.get(0).contains("冯霞 58 岁 糖尿病合并高血压"));
		assertTrue(rows.get(4), rows.get(4).startsWith("W ") && rows.get(4).contains("王芳"));
		assertFalse(rows.get(5), rows.get(5).startsWith("W "));// 吴敏: same letter, no second header
		assertEquals("9位联系人", rows.get(9));
		// two new followers: on the 新朋友 row and on the tab
		assertEquals("2", phone.text("tv_count"));
		assertEquals("2", phone.text("tv_hint_1"));

		// search by a part of the name, then by the start of the pinyin
		phone.type("et_msg_search", "王");
		assertEquals(Arrays.asList("王芳", "1位联系人"), names());
		phone.type("et_msg_search", "zh");
		assertEquals(Arrays.asList("赵磊", "周强", "郑伟", "3位联系人"), names());
		phone.type("et_msg_search", "");
		assertEquals(10, phone.rows("list_friends").size());

		// the letter index: pressing W shows the letter and brings 王芳 (row 4) to the top
		View letters = phone.find("right_letter");
		float y = (22 + 0.5f) * letters.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		phone.settle();
		assertEquals("W", phone.text("dialog"));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
		phone.settle();
		ListView list = (ListView) phone.find("list_friends");
		assertEquals(4 + list.getHeaderViewsCount(), list.getFirstVisiblePosition());

		// unfollow 冯霞: the server drops the doctor's attention and the row's icon turns off
		phone.item("list_friends", 0, "iv_isguanzhu");
		assertNull(attention(108).doctorattentionid);
		assertFalse(row("list_friends", 0).findViewById(R.id.iv_isguanzhu).isEnabled());

		// a row opens the health file; back on the list (request 11 passed on by MainFragment) it reloads
		phone.item("list_friends", 0, "rl_item");
		assertEquals(HealthFileActity.class, phone.current().getClass());
		assertTrue(phone.screen().contains("冯霞"));
		synchronized (phone.server.store()) {
			attention(108).comment = "血糖已稳定";
		}
		phone.back();
		assertEquals(MainFragment.class, phone.current().getClass());
		assertTrue(phone.rows("list_friends").get(0).contains("血糖已稳定"));
	}

	@Test
	public void newFollowerIsFollowedBackAndBecomesAContact() {
		phone.tap("ll_newfri");
		assertEquals(NewFriendActity.class, phone.current().getClass());
		assertEquals("新朋友", phone.text("ll_title"));
		List<String> rows = phone.rows("newfri_list");
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("卫东") && rows.get(0).endsWith("(btn_gz) 取消关注 (disabled)"));
		assertTrue(rows.get(2), rows.get(2).startsWith("陈晨") && rows.get(2).endsWith("(btn_gz)"));

		// a row without health records stays; one with records opens the health file
		phone.item("newfri_list", 0, null);
		assertEquals(NewFriendActity.class, phone.current().getClass());
		phone.item("newfri_list", 2, null);
		assertEquals(HealthFileActity.class, phone.current().getClass());
		phone.back();

		phone.item("newfri_list", 2, "btn_gz");
		assertTrue(attention(109).followedback);
		assertNotNull(attention(109).doctorattentionid);
		assertEquals(2, phone.rows("newfri_list").size());
		assertFalse(phone.screen().contains("陈晨"));

		// back on 联系人: the list and the new-follower count are fetched again
		phone.back();
		rows = phone.rows("list_friends");
		assertTrue(rows.get(0), rows.get(0).startsWith("C ") && rows.get(0).contains("陈晨"));
		assertEquals("10位联系人", rows.get(10));
		assertEquals("1", phone.text("tv_count"));
		assertEquals("1", phone.text("tv_hint_1"));
	}

	/** Mended slip: the pull-to-refresh listener is set on list_friends (and the list ends its refresh). */
	@Test
	public void pullingTheContactsReloadsThemEachTime() {
		follow(8013);
		phone.pull("list_friends");
		assertTrue(names().contains("沈涛"));
		assertEquals("10位联系人", phone.rows("list_friends").get(10));
		TextView tips = (TextView) ((ListView) phone.find("list_friends")).findViewById(R.id.head_tipsTextView);
		assertEquals("下拉刷新", tips.getText().toString());

		follow(8012);
		phone.pull("list_friends");
		assertEquals("11位联系人", phone.rows("list_friends").get(11));
	}

	/** Mended slip: a reload that returns no contacts empties the list instead of keeping the old rows. */
	@Test
	public void emptyReloadClearsTheList() {
		synchronized (phone.server.store()) {
			for (Store.Attention a : phone.server.store().attentions) {
				a.attentionstatus = 0;// every patient has cancelled the follow
			}
		}
		phone.pull("list_friends");
		assertEquals("您还没有联系人", phone.toast());
		assertEquals(0, phone.rows("list_friends").size());
	}

	private List<String> names() {
		ListView list = (ListView) phone.find("list_friends");
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView count = (TextView) row.findViewById(R.id.tv_count);
			names.add(count.getVisibility() == View.VISIBLE ? count.getText().toString()
					: ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	private View row(String listId, int n) {
		ListView list = (ListView) phone.find(listId);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(n, null, list);
	}

	private Store.Attention attention(long id) {
		synchronized (phone.server.store()) {
			for (Store.Attention a : phone.server.store().attentions) {
				if (a.patientattentionid == id) {
					return a;
				}
			}
		}
		return null;
	}

	/** The doctor and the patient follow each other (a contact the list has not fetched yet). */
	private void follow(long patientid) {
		Store st = phone.server.store();
		synchronized (st) {
			Store.Attention a = new Store.Attention();
			a.patientattentionid = st.id();
			a.patientid = patientid;
			a.doctorid = 1;
			a.doctorattentionid = st.id();
			a.followedback = true;
			st.attentions.add(a);
		}
	}
}
