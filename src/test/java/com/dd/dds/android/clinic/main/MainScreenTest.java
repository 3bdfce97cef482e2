package com.dd.dds.android.clinic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.mine.QualificationsActiy;
import com.dd.dds.android.clinic.eventbusentity.ListenOtherSerToMainFrag;
import com.dd.dds.android.clinic.fragment.HzqFragment;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

/**
 * The main screen (MainFragment) with its four tabs and badges; the orphan HzqFragment switcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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
	public void tabsSwitchBadgesShowAndPushResumes() {
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());// as a log-out leaves it
		phone.loginAs("doctor01", "123456");
		MainFragment main = (MainFragment) phone.current();
		assertFalse(JPushInterface.isPushStopped(main));
		assertEquals("互动", phone.text("ll_title"));
		assertFalse(phone.screen().contains("审核提示"));// an approved account
		assertEquals("5", phone.text("tv_hint_0"));// unread chat messages
		assertEquals("2", phone.text("tv_hint_1"));// new followers, polled by the hidden 联系人 tab
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_hint_2).getVisibility());// pending applications

		phone.tap("tab_1").type("et_msg_search", "王");
		assertEquals("联系人", phone.text("ll_title"));
		phone.tap("tab_2");
		assertTrue(phone.screen().contains("加号申请"));
		assertEquals(10, phone.rows("apply_list").size());
		phone.tap("tab_3");
		assertEquals("张明华", phone.text("tv_name"));
		phone.tap("tab_0");
		assertEquals(5, phone.rows("chatting_list").size());
		// the tabs are shown and hidden, not made again: the search is still there
		phone.tap("tab_1");
		assertEquals("王", phone.text("et_msg_search"));
		assertEquals(2, phone.rows("list_friends").size());

		// another screen tells the main screen to count again
		Store st = phone.server.store();
		synchronized (st) {
			for (Store.Apply a : st.applies) {
				a.status = 2;
			}
			for (Store.Chat c : st.chats) {
				c.infostatus = 1;
			}
		}
		ListenOtherSerToMainFrag event = new ListenOtherSerToMainFrag();
		event.setCallBack(true);
		ParkAppBus.main.post(event);
		phone.settle();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_hint_0).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_hint_2).getVisibility());
	}

	/** Mended slip: an account still under review ("2") is asked to go to the review at once. */
	@Test
	public void accountUnderReviewIsAskedToGoToTheReview() {
		phone.loginAs("doctor04", "123456");
		assertEquals(MainFragment.class, phone.current().getClass());
		assertTrue(phone.screen().contains("检测到您未进行账号审核,是否前去审核?"));
		phone.tap("立即审核");
		assertEquals(QualificationsActiy.class, phone.current().getClass());
	}

	/** Nothing opens HzqFragment: hosted here in a plain activity, it switches 咨询 and 患者. */
	@Test
	public void hzqSwitchesBetweenConsultAndPatient() {
		phone.launch(FragmentActivity.class);
		FragmentActivity host = (FragmentActivity) phone.current();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HzqFragment()).commit();
		phone.settle();
		assertEquals("咨询", page());
		phone.tap("ll_hz");
		assertEquals("患者", page());
		phone.tap("ll_zx");
		assertEquals("咨询", page());
		// the activity is made again (the phone is turned): its view shows one page again
		host.recreate();
		phone.settle();
		assertEquals("咨询", page());
	}

	/** The text of the page in HzqFragment's container. */
	private String page() {
		ViewGroup container = (ViewGroup) phone.find("fragment_container");
		assertEquals(1, container.getChildCount());
		View page = container.getChildAt(0);
		while (!(page instanceof TextView)) {
			page = ((ViewGroup) page).getChildAt(0);
		}
		return ((TextView) page).getText().toString();
	}
}
