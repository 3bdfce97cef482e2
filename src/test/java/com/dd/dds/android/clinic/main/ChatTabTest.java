package com.dd.dds.android.clinic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;
import com.dd.dds.android.clinic.activity.chat.SysMsgDetailActivity;
import com.dd.dds.android.clinic.activity.chat.SysMsgListActity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;

/**
 * The 互动 tab (ContactsFragment): conversations and the bell; the system messages behind the bell.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
		phone.loginAs("doctor01", "123456");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void conversationsRefreshOpenTheChatAndTheBellOpensTheMessages() {
		assertEquals("互动", phone.text("ll_title"));
		List<String> rows = phone.rows("chatting_list");
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 晨晨 24 岁"));
		assertTrue(rows.get(1), rows.get(1).startsWith("2 洋洋") && rows.get(1).endsWith("[图片]"));
		assertTrue(rows.get(2), rows.get(2).startsWith("1 芳芳") && rows.get(2).endsWith("[语音]"));
		assertTrue(rows.get(4), rows.get(4).startsWith("大磊"));// all read: no count
		assertEquals("4", phone.text("tv_msgcount"));// unread system messages

		// a patient writes; pulling the list shows the new conversation on top
		Store st = phone.server.store();
		synchronized (st) {
			Store.Chat c = new Store.Chat();
			c.chatid = st.id();
			c.senderid = 8004;
			c.receiverid = 1;
			c.content = "医生,我的检查结果出来了。";
			// later than every seeded message: the seed's messages of today may lie later than now
			c.chatdate = Math.max(System.currentTimeMillis(), st.chats.stream().mapToLong(x -> x.chatdate).max().getAsLong() + 60000);
			st.chats.add(c);
		}
		phone.pull("chatting_list");
		rows = phone.rows("chatting_list");
		assertEquals(6, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 丽丽") && rows.get(0).endsWith("医生,我的检查结果出来了。"));

		// a row opens the chat; back on the list its messages are read
		phone.item("chatting_list", 2, null);
		assertEquals(ChatActivity1.class, phone.current().getClass());
		assertEquals("刘洋", phone.text("ll_title"));
		phone.back();
		assertTrue(phone.rows("chatting_list").get(2).startsWith("洋洋"));

		phone.tap("btn_refresh");
		assertEquals(SysMsgListActity.class, phone.current().getClass());
	}

	@Test
	public void messageIsReadAndDeletedAndTheBellCountFollows() {
		phone.tap("btn_refresh");
		assertEquals("消息列表", phone.text("ll_title"));
		List<String> rows = phone.rows("msg_list");
		assertEquals(10, rows.size());// the newest page of 12
		assertTrue(rows.get(0), rows.get(0).startsWith("版本更新"));
		assertEquals(Color.parseColor("#444444"), title(0).getCurrentTextColor());// unread
		assertEquals(Color.parseColor("#cccccc"), title(4).getCurrentTextColor());// read

		// open the unread message: the server marks it read; back, the list shows it read
		phone.item("msg_list", 0, null);
		assertEquals(SysMsgDetailActivity.class, phone.current().getClass());
		assertTrue(phone.screen().contains("版本更新"));
		assertTrue(phone.screen().contains("新版本已发布,修复了若干问题。"));
		assertEquals(1, message(912).infostatus);
		phone.back();
		assertEquals(SysMsgListActity.class, phone.current().getClass());
		assertEquals(Color.parseColor("#cccccc"), title(0).getCurrentTextColor());

		// delete an unread one: hold, confirm
		phone.longItem("msg_list", 1);
		assertTrue(phone.screen().contains("确定删除该消息"));
		phone.tap("确定");
		assertEquals("删除成功", phone.toast());
		assertNull(message(911));
		assertTrue(phone.rows("msg_list").get(1).startsWith("患者好评"));

		// a message already gone on the server
		phone.longItem("msg_list", 3);
		synchronized (phone.server.store()) {
			phone.server.store().messages.remove(message(908));
		}
		phone.tap("确定");
		assertEquals("删除失败", phone.toast());

		// the bell: 4 unread, one read, one deleted
		phone.back();
		assertEquals(MainFragment.class, phone.current().getClass());
		assertEquals("2", phone.text("tv_msgcount"));
	}

	private TextView title(int n) {
		ListView list = (ListView) phone.find("msg_list");
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(n, null, list);
		return (TextView) row.findViewById(R.id.tv_title);
	}

	private Store.Message message(long id) {
		synchronized (phone.server.store()) {
			for (Store.Message m : phone.server.store().messages) {
				if (m.messageid == id) {
					return m;
				}
			}
		}
		return null;
	}
}
