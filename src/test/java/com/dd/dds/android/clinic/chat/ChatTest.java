/*
 * Drives the chat screen end to end against the server Store. Each test logs in as doctor01 in
 * setUp, seeds or edits Store data under its lock, and opens a chat from the conversation list or
 * a contact. It then acts through the Phone and checks both the rendered rows and what the Store
 * received. An open consultation is a Store order string of the form doctor:patient, such as
 * 1:8001, and orderOpen reads whether the end-consultation button is on screen. row builds a fresh
 * adapter view for one message, so the visibility of the progress and resend icons can be read
 * directly.
 */
package com.dd.dds.android.clinic.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;
import com.dd.dds.android.clinic.photoview.ImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/**
 * Chat with a patient (issue 10): opening the chat from the conversation list and from a contact,
 * sending text with emoticons, pictures and voice clips, playing clips, ending the consultation.
 * doctor01 is user 1; 洋洋 (刘洋) is patient 8001, 芳芳 (王芳) 8002 with a received voice clip.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
		// Every test starts logged in, so the helpers can read chatting_list straight away.
		phone.loginAs("doctor01", "123456");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void opensFromConversationWithOrderStateHistoryOlderPagesAndNewMessages() {
		Store st = phone.server.store();
		synchronized (st) {
			// Adding order 1:8001 before opening makes the end-consultation button show.
			st.orders.add("1:8001");
			// Nine older messages are dated 30 - i days back: i = 1 gives 29 days and i = 9 gives
			// 21 days, so the loaded page does not reach them all.
			for (int i = 1; i <= 9; i++) {
				chat(st, 8001, 1, 0, "早先的第" + i + "条", 30 - i);
			}
		}
		openConversation("洋洋");
		assertEquals("刘洋", phone.text("ll_title"));
		assertTrue(orderOpen());
		List<String> rows = phone.rows("lv_chat_msg");
		// The first page shows 10 rows, the last of which is a picture. One pull adds 5 older rows
		// to make 15, with 早先的第1条 oldest, and a second pull finds no more and keeps 15.
		assertEquals(10, rows.size());
		assertTrue(rows.get(9).contains("(iv_picture)"));

		phone.pull("lv_chat_msg");
		rows = phone.rows("lv_chat_msg");
		assertEquals(15, rows.size());
		assertTrue(rows.get(0).endsWith("早先的第1条"));
		phone.pull("lv_chat_msg");
		assertEquals("没有更多消息", phone.toast());
		assertEquals(15, phone.rows("lv_chat_msg").size());

		synchronized (st) {
			// A message dated now, added to the Store, reaches the open chat with no user action
			// and becomes the 16th row.
			chat(st, 8001, 1, 0, "刚量的血压是140/90。", 0);
		}
		phone.waitUntil("刚量的血压是140/90。", 20);
		rows = phone.rows("lv_chat_msg");
		assertEquals(16, rows.size());
		assertTrue(rows.get(15).endsWith("刚量的血压是140/90。"));
	}

	@Test
	public void opensFromContactAndLeavingRefreshesConversationList() {
		// The conversation row starts with a leading 2, which is gone once the chat has been
		// opened.
		assertTrue(conversation("洋洋").startsWith("2 洋洋 "));
		// Row 2 of the contact list opens that contact, whose btn_chat opens ChatActivity1. No
		// order exists for 8001 in this test.
		phone.tap("tab_1").item("list_friends", 2, "rl_item").tap("btn_chat");
		assertTrue(phone.current() instanceof ChatActivity1);
		assertEquals("刘洋", phone.text("ll_title"));
		assertFalse(orderOpen());
		assertTrue(phone.rows("lv_chat_msg").get(4).endsWith("好的,这是这周的记录。"));

		// nothing but the chat's CallBackFlag(-1, type 1) makes the hidden 互动 list reload
		phone.back().tap("tab_0");
		assertTrue(conversation("洋洋").startsWith("洋洋 "));
	}

	@Test
	public void sendsTextWithEmoticonOpeningOrderThenInOpenOrder() {
		openConversation("芳芳");
		assertFalse(orderOpen());
		// Sending an empty message is refused with a toast.
		phone.tap("btn_chat_send");
		assertEquals("请输入消息内容", phone.toast());

		// the emoticon goes in at the cursor, which the phone's typing leaves at the start
		phone.type("et_message_edit", "谢谢").tap("btn_chat_emo").item("emotionbar_gv_display", 0, null);
		assertEquals("\\exp_001谢谢", phone.text("et_message_edit"));
		// performClick is used, with its own settle afterwards, so the progress spinner can be
		// seen while the send is still in flight.
		phone.find("btn_chat_send").performClick();
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.progress_load).getVisibility()); // sending
		phone.settle();
		View sent = row(3);
		assertEquals(View.INVISIBLE, sent.findViewById(R.id.progress_load).getVisibility());
		assertEquals(View.INVISIBLE, sent.findViewById(R.id.iv_fail_resend).getVisibility());
		Spanned shown = (Spanned) ((TextView) sent.findViewById(R.id.tv_message)).getText();
		// The emoticon code shows as one ImageSpan in the sent bubble, while the Store keeps the
		// raw code text.
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals("", phone.text("et_message_edit"));
		// The first message to a patient with no open order opens one, stored as 1:8002.
		assertTrue(orderOpen());
		synchronized (phone.server.store()) {
			assertTrue(phone.server.store().orders.contains("1:8002"));
			assertEquals("\\exp_001谢谢", last(phone.server.store()).content);
		}

		phone.type("et_message_edit", "按时服药").tap("btn_chat_send");
		synchronized (phone.server.store()) {
			assertEquals("按时服药", last(phone.server.store()).content);
		}

		// With the server stopped, the next send fails with a network toast and the resend icon on
		// the new row 5.
		phone.server.stop();
		phone.type("et_message_edit", "收到吗").tap("btn_chat_send").waitUntil("网络连接失败", 20);
		assertEquals("网络连接失败，请检查网络设置", phone.toast());
		assertEquals(View.VISIBLE, row(5).findViewById(R.id.iv_fail_resend).getVisibility()); // failed
	}

	@Test
	public void sendsPicturesFromCameraAndAlbumAndOpensOneFullScreen() {
		File picture = new File("src/main/res/drawable/icon.png");
		openConversation("芳芳");
		// A camera shot and an album pick each send one picture, so the 3 rows become 5.
		phone.tap("btn_chat_add").tap("tv_camera").picture(picture);
		phone.tap("btn_chat_add").tap("tv_picture").picture(picture);
		assertEquals(5, phone.rows("lv_chat_msg").size());
		synchronized (phone.server.store()) {
			Store st = phone.server.store();
			// The last two Store chats are the pictures: type 1, addressed to 8002, each with
			// content that is a key of an uploaded file.
			List<Store.Chat> sent = st.chats.subList(st.chats.size() - 2, st.chats.size());
			for (Store.Chat c : sent) {
				assertEquals(8002, c.receiverid);
				assertEquals(1, c.type);
				assertTrue(st.files.containsKey(c.content));
			}
			assertTrue(st.orders.contains("1:8002"));
		}

		// Row 3 is the first sent picture. Tapping it opens the pager with ChatActivity1.picfile
		// as a file URL.
		phone.item("lv_chat_msg", 3, "iv_picture");
		assertTrue(phone.current() instanceof ImagePagerActivity);
		ArrayList<String> urls = phone.current().getIntent().getStringArrayListExtra("image_urls");
		assertEquals("file://" + ChatActivity1.picfile, urls.get(0));
	}

	/** A received picture added to a dossier is saved on the phone and still shown on return. */
	@Test
	public void receivedPictureIsSavedForADossierAndStaysShown() {
		Store st = phone.server.store();
		synchronized (st) {// a server whose upload folder's name holds "file"
			// Copies the stored picture under a folder whose name holds file and points chat 5 at
			// that path, so the saved local name becomes ci806file.png.
			st.files.put("uploadfile/chat/ci806file.png", st.files.get("upload/chat/ci806.png"));
			st.chats.get(5).content = "uploadfile/chat/ci806file.png";
		}
		openConversation("洋洋");
		// Opening the picture, adding it and choosing the first dossier passes localpicurl, which
		// is the saved path without its leading slash.
		phone.item("lv_chat_msg", 5, "iv_picture").tap("rl_add").item("list", 0, null);
		String path = phone.current().getIntent().getStringExtra("localpicurl");
		assertEquals(AppContext.IMAGE_PATH + File.separator + "ci806file.png", "/" + path);
		assertTrue(new File("/" + path).length() > 0);
		assertNull(phone.toast()); // the saved picture, its name holding "file", is uploaded
		phone.back();
		ImageView image = (ImageView) phone.find("image");
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void recordsAndSendsVoiceRefusesShortOneAndPlaysClips() {
		openConversation("芳芳");
		// A one-second hold is refused as too short and adds no row, so 3 rows remain.
		phone.tap("btn_chat_voice").hold("btn_speak", 1);
		assertTrue(phone.find("ll_voice_hint_too_short").isShown());
		assertEquals(3, phone.rows("lv_chat_msg").size());

		// a hold the system takes over (e.g. a call comes in) ends the recording and keeps nothing
		View speak = phone.find("btn_speak");
		// The cancel event reuses the down time t as its gesture start, with its own event time
		// taken now.
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		phone.waitSeconds(1);
		speak.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
		phone.settle();
		assertEquals("按住  说话", phone.text("btn_speak"));
		assertFalse(phone.screen().contains("取消发送"));
		// The record directory must be empty afterwards, so neither the short hold nor the
		// cancelled one may leave a file.
		assertEquals(0, new File(AppContext.RECORD_PATH).list().length);

		// A three-second hold sends one clip: type 2, a duration of at least 2, .mp3 content held
		// in Store files, and order 1:8002 opened.
		phone.hold("btn_speak", 3);
		assertEquals("按住  说话", phone.text("btn_speak"));
		assertEquals(1, new File(AppContext.RECORD_PATH).list().length); // one recording a hold
		Store.Chat clip;
		synchronized (phone.server.store()) {
			clip = last(phone.server.store());
			assertEquals(2, clip.type);
			assertTrue(clip.duration >= 2);
			assertTrue(clip.content.endsWith(".mp3"));
			assertTrue(phone.server.store().files.containsKey(clip.content));
			assertTrue(phone.server.store().orders.contains("1:8002"));
		}
		// The new row 3 shows the duration followed by two apostrophes, for example 2''.
		assertTrue(phone.rows("lv_chat_msg").get(3).contains(" " + clip.duration.intValue() + "''"));

		// the received clip (6 s) plays from the server, the sent one (under 3 s) from the recording;
		// each icon animates while playing and then shows its own side's still icon again
		for (int n : new int[] { 2, 3 }) {
			ImageView voice = (ImageView) row(n).findViewById(R.id.iv_voice);
			voice.performClick();
			phone.settle();
			assertTrue(voice.getDrawable() instanceof AnimationDrawable);
			phone.waitSeconds(n == 2 ? 6.5 : 3);
			assertEquals(n == 2 ? R.drawable.voice_left3 : R.drawable.voice_right3,
					shadowOf(voice.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void endsConsultation() {
		synchronized (phone.server.store()) {
			phone.server.store().orders.add("1:8002");
		}
		openConversation("芳芳");
		phone.tap("btn_right");
		assertEquals("咨询已结束", phone.toast());
		assertFalse(orderOpen());
		synchronized (phone.server.store()) {
			assertFalse(phone.server.store().orders.contains("1:8002"));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The 结束咨询 button shows while a consultation order is open. */
	private boolean orderOpen() {
		// Matches the button's id and label as the Phone renders screen text.
		return phone.screen().contains("(btn_right) 结束咨询");
	}

	/**
	 * Opens the first conversation row that holds the nickname between spaces, so a name that is
	 * only part of a longer word does not match. If no row matches, the assertion lists all rows.
	 */
	private void openConversation(String nickname) {
		List<String> rows = phone.rows("chatting_list");
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(" " + nickname + " ")) {
				phone.item("chatting_list", i, null);
				return;
			}
		}
		throw new AssertionError(nickname + " not in " + rows);
	}

	/**
	 * Returns the row that holds the nickname as one whole space-separated word, without opening
	 * it.
	 */
	private String conversation(String nickname) {
		for (String row : phone.rows("chatting_list")) {
			if (java.util.Arrays.asList(row.split(" ")).contains(nickname)) {
				return row;
			}
		}
		throw new AssertionError(nickname);
	}

	/** A fresh view of chat row n, as the list shows it. */
	private View row(int n) {
		ListView list = (ListView) phone.find("lv_chat_msg");
		// Adapter positions count the list's header views while n counts chat rows only, so the
		// header count is added.
		return list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Builds a chat with a fresh Store id, dated daysAgo days before now. The product is computed
	 * in long because daysAgo is long: 29 days gives 2505600000 ms, which is past int's maximum.
	 * Callers hold the Store's lock.
	 */
	private static void chat(Store st, long from, long to, int type, String content, long daysAgo) {
		Store.Chat c = new Store.Chat();
		c.chatid = st.id();
		c.senderid = from;
		c.receiverid = to;
		c.type = (short) type;
		c.content = content;
		c.chatdate = System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L;
		st.chats.add(c);
	}

	/**
	 * Returns the most recently added Store chat; callers hold the Store's lock.
	 */
	private static Store.Chat last(Store st) {
		return st.chats.get(st.chats.size() - 1);
	}
}
