/*
 * Builds a voice ChatMessage by hand for one sent and one received Message, clicks its content
 * area, and records the address passed to the playVoice callback. Both directions must resolve the
 * bare file name a.mp3 from the message's JSON content into the record directory. The callback is
 * set and initContent is called before the click, and the click is what leads to playVoice.
 */
package com.dd.dds.android.clinic.chat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.message.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice row of the ChatMessage family (nothing in the app builds these rows, so the class is
 * driven directly): tapping a clip plays it from the record directory, sent or received.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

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
	public void tappedClipPlaysFromRecordDirectoryOnBothSides() {
		assertEquals(AppContext.RECORD_PATH + File.separator + "a.mp3",
				tap(Message.MESSAGE_TYPE.SEND, Message.MESSAGE_STATE.SENDED, R.layout.chat_msg_right_voice));
		assertEquals(AppContext.RECORD_PATH + File.separator + "a.mp3",
				tap(Message.MESSAGE_TYPE.RECEIVE, Message.MESSAGE_STATE.READED, R.layout.chat_msg_left_voice));
	}

	/** Shows a 3 s clip a.mp3 in a row of that layout, taps it, and gives the address it plays. */
	private static String tap(Message.MESSAGE_TYPE type, Message.MESSAGE_STATE state, int layout) {
		Context context = RuntimeEnvironment.getApplication();
		Message message = new Message("1", "8001", System.currentTimeMillis(), Message.CONTENT_TYPE.VOICE, type);
		message.messageState = state;
		message.messageId = "m1";
		// The content is JSON holding the clip's file name and its length in seconds as a string.
		message.content = "{\"url\":\"a.mp3\",\"length\":\"3\"}";
		View row = LayoutInflater.from(context).inflate(layout, null);
		// getInstance picks the row handler from the message and the inflated row, and a new
		// MyPullRefreshListView serves as its list.
		ChatMessage voice = ChatMessage.getInstance(message, context, row, new MyPullRefreshListView(context), 0);
		// Only playVoice records anything; the other callbacks stay empty because only the content
		// area is clicked.
		final List<String> played = new ArrayList<String>();
		voice.setChatMessageCallback(new ChatMessage.ChatMessageCallback() {
			public void playVoice(String uri, String userId, String messageId) {
				played.add(uri);
			}

			public void onDelete(Message m) {
			}

			public void onResend(Message m) {
			}

			public void onCopy(String s) {
			}

			public void onItemClick(Intent intent) {
			}

			public void showGifDialog(Message m) {
			}
		});
		voice.initContent(row, null);
		row.findViewById(R.id.ll_msg_content).performClick();
		// One click must produce exactly one playVoice call, whose address is returned for
		// comparison.
		assertEquals(1, played.size());
		return played.get(0);
	}
}
