/*
 * Runs a doctor-side chat with one patient: it loads history page by page, polls for new patient
 * messages every few seconds, and sends text, picture and voice messages. Each network call runs
 * on a new Thread and posts its result to the single handler. The handler's what code (0 status, 1
 * history, 2 poll, 3 send result, 4 end consultation) picks the UI update, so msgList changes only
 * in the handler or in UI callbacks. Sending depends on chatStatus: while no consultation is open,
 * a message creates an order, and a successful reply opens the consultation. Polling starts only
 * once the first history page has arrived and the screen is resumed.
 */
package com.dd.dds.android.clinic.activity.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.adapter.MessageChatAdapter;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoChat;
import com.dd.dds.android.clinic.dto.VoChatList;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.PhotoUtil;
import com.dd.dds.android.clinic.view.EmojiEditText;
import com.dd.dds.android.clinic.view.EmoticonPickItemView;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.VoiceButton;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 与患者聊天：文字(含表情)、图片、语音；未开启咨询时发送即创建咨询订单，可结束咨询
 */
public class ChatActivity1 extends BaseActivity implements View.OnClickListener,
		VoiceButton.VoiceButtonCallBack {

	/** 是否正在录音(VoiceButton 读写) */
	public static boolean isRecording = false;
	/** 拍照图片的保存路径(PhotoUtil.takePhoto 写入) */
	public static String picfile;

	/** 新消息轮询间隔(毫秒) */
	private static final int POLL_DELAY = 5000;
	/**
	 * Number of messages requested for each history page and for each poll.
	 */
	private static final int PAGE_SIZE = 10;

	private MyPullRefreshListView listView;
	private MessageChatAdapter adapter;
	/**
	 * Messages in display order, oldest first. Older pages are inserted at the front; sent and
	 * polled messages are appended at the end. The list is handed to the adapter in initView and
	 * is only changed in place, then redrawn through refreshList or notifyDataSetChanged.
	 */
	private LinkedList<ChatMsgEntity> msgList = new LinkedList<ChatMsgEntity>();
	private EmojiEditText et_message_edit;
	private VoiceButton btn_speak;
	private Button btn_chat_voice;
	private Button btn_chat_keyboard;
	private Button btn_chat_send;
	private Button btn_right;
	private View layout_more;
	private View layout_emo;
	private View layout_add;
	private View ll_chat_voice_hint;
	private View ll_voice_hint;
	private View ll_voice_hint_too_short;
	private TextView tv_voice_hint_text;

	private long patientId;// 患者用户id
	private String patientName;
	private String patientAvatar;
	/**
	 * -1 when no user id is stored in user_info; it is the sender id of every locally created
	 * message.
	 */
	private long myUserId;
	private String myAvatar;
	/** 咨询订单状态：1 进行中，0 未开启 */
	private int chatStatus = 0;
	/** 已加载到的历史页(0 为最新一页) */
	private int pageNow = 0;
	/** 最新一页历史已取到，之后才轮询新消息 */
	private boolean loaded = false;
	/** 界面显示中 */
	private boolean shown = false;
	/**
	 * Recorder for the voice message in progress. startRecord creates it and stopRecord releases
	 * it and sets it to null, so null means nothing is being recorded.
	 */
	private MediaRecorder mRecorder;
	/**
	 * File of the latest recording, named from recordId; it is deleted when the recording is
	 * cancelled or too short.
	 */
	private File voiceFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat1);
		setPageName("ChatActivity1");
		// There are two entry paths: a VoChat extra, or explicit patientId and patientName extras
		// plus a VoPatientattention that supplies the avatar.
		Bundle bundle = getIntent().getExtras();
		VoChat chatEntity = (VoChat) bundle.getSerializable("chatEntity");
		if (chatEntity != null) {// 会话列表进入
			patientId = chatEntity.getUserid();
			// Uses the nickname when the real name is empty.
			patientName = StringUtils.isEmpty(chatEntity.getName()) ? chatEntity
					.getNickname() : chatEntity.getName();
			patientAvatar = chatEntity.getPortrait();
		} else {// 健康档案进入
			VoPatientattention vpt = (VoPatientattention) bundle
					.getSerializable("voPatientattention");
			// patientId is 0 if the extra is absent.
			patientId = getIntent().getLongExtra("patientId", 0);
			patientName = getIntent().getStringExtra("patientName");
			patientAvatar = vpt.getPortrait();
		}
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		myUserId = preferences.getLong("userid", -1);
		myAvatar = preferences.getString("useravatar", "");
		setHeaderTitle(patientName);
		hideRightBtn();
		initView();
		// Status and the newest history page are requested in parallel, so their results can reach
		// the handler in either order.
		getChatStatus();
		showDialog();
		// Page 0 is the newest page; its arrival sets loaded and may start polling.
		getChatHistory(0);
	}

	private void initView() {
		listView = (MyPullRefreshListView) findViewById(R.id.lv_chat_msg);
		// Only pull-down refresh is used for paging; the load-more footer stays hidden.
		listView.hideFootView();
		adapter = new MessageChatAdapter(this, msgList, patientId);
		listView.setAdapter(adapter);
		// Pulling down asks for the page after pageNow. pageNow only advances when that page
		// returns something, so pulling again after an empty page asks for the same page.
		listView.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 下拉取更早的一页
				getChatHistory(pageNow + 1);
			}

			@Override
			public void onMore() {
				// 底部“加载更多”已隐藏
			}
		});
		et_message_edit = (EmojiEditText) findViewById(R.id.et_message_edit);
		btn_speak = (VoiceButton) findViewById(R.id.btn_speak);
		btn_chat_voice = (Button) findViewById(R.id.btn_chat_voice);
		btn_chat_keyboard = (Button) findViewById(R.id.btn_chat_keyboard);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_right = (Button) findViewById(R.id.btn_right);
		layout_more = findViewById(R.id.layout_more);
		layout_emo = findViewById(R.id.layout_emo);
		layout_add = findViewById(R.id.layout_add);
		ll_chat_voice_hint = findViewById(R.id.ll_chat_voice_hint);
		ll_voice_hint = findViewById(R.id.ll_voice_hint);
		ll_voice_hint_too_short = findViewById(R.id.ll_voice_hint_too_short);
		tv_voice_hint_text = (TextView) findViewById(R.id.tv_voice_hint_text);
		et_message_edit.setOnClickListener(this);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_send.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		findViewById(R.id.btn_chat_emo).setOnClickListener(this);
		findViewById(R.id.btn_chat_add).setOnClickListener(this);
		findViewById(R.id.tv_picture).setOnClickListener(this);
		findViewById(R.id.tv_camera).setOnClickListener(this);
		// This activity receives the voice button's callbacks: startRecord, finishRecord,
		// cancelRecord, tooShort and onMove.
		btn_speak.setVoiceButtonCallback(this);
		// 表情面板
		EmoticonPickItemView emojiView = (EmoticonPickItemView) findViewById(R.id.emojiview);
		// Each key in the emoticon_key array becomes a pickable item, and the panel is tied to the
		// message edit text.
		emojiView.setDatas(Arrays.asList(getResources().getStringArray(
				R.array.emoticon_key)));
		emojiView.init(getAppContext());
		emojiView.setEditText(et_message_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_send:
			String text = et_message_edit.getText().toString();
			// Input that is empty after trimming gets a toast; otherwise the untrimmed text is
			// sent.
			if (StringUtils.isEmpty(text.trim())) {
				UIHelper.ToastMessage(this, "请输入消息内容");
				return;
			}
			// The box is cleared before sending; the entity keeps its own copy of the text.
			et_message_edit.setText("");
			// Type 0 is text with voice time 0. The file is null, so an open consultation sends it
			// through sendMsg.
			send(newEntity(0, text, 0), null);
			break;
		case R.id.btn_chat_emo:
			// Leaving voice mode brings back the edit text that the emoji panel fills.
			setVoiceMode(false);
			showPanel(layout_emo);
			break;
		case R.id.btn_chat_add:
			showPanel(layout_add);
			break;
		case R.id.btn_chat_voice:
			layout_more.setVisibility(View.GONE);
			// Voice mode hides both the panel and the soft keyboard so only the hold-to-talk
			// button remains.
			hideKeyboard();
			setVoiceMode(true);
			break;
		case R.id.btn_chat_keyboard:
			setVoiceMode(false);
			break;
		case R.id.et_message_edit:
			layout_more.setVisibility(View.GONE);
			break;
		case R.id.tv_picture:
			layout_more.setVisibility(View.GONE);
			PhotoUtil.selectPhoto(this);
			break;
		case R.id.tv_camera:
			layout_more.setVisibility(View.GONE);
			PhotoUtil.takePhoto(this);
			break;
		// btn_right is visible only while chatStatus is 1, so ending is offered only for an open
		// consultation.
		case R.id.btn_right:
			stopChat();
			break;
		}
	}

	/**
	 * 打开表情或“图片/拍照”面板，再点一次收起
	 */
	private void showPanel(View panel) {
		// Tapping the button of the panel already shown collapses the container; tapping the other
		// button switches its content. For example, with emoji open, tapping emoji hides
		// layout_more, while tapping add shows layout_add in its place.
		if (layout_more.getVisibility() == View.VISIBLE
				&& panel.getVisibility() == View.VISIBLE) {
			layout_more.setVisibility(View.GONE);
			return;
		}
		hideKeyboard();
		layout_emo.setVisibility(panel == layout_emo ? View.VISIBLE : View.GONE);
		layout_add.setVisibility(panel == layout_add ? View.VISIBLE : View.GONE);
		layout_more.setVisibility(View.VISIBLE);
	}

	/**
	 * 语音模式显示“按住 说话”，否则显示输入框
	 */
	private void setVoiceMode(boolean voice) {
		// The hold-to-talk and keyboard buttons are always shown opposite the edit text, voice
		// button and send button.
		btn_speak.setVisibility(voice ? View.VISIBLE : View.GONE);
		btn_chat_keyboard.setVisibility(voice ? View.VISIBLE : View.GONE);
		et_message_edit.setVisibility(voice ? View.GONE : View.VISIBLE);
		btn_chat_voice.setVisibility(voice ? View.GONE : View.VISIBLE);
		btn_chat_send.setVisibility(voice ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only this method changes chatStatus, so the end button is visible exactly when the status is
	 * 1.
	 */
	private void setChatStatus(int status) {
		chatStatus = status;
		btn_right.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 回显咨询订单状态，结果为 what 0
	 */
	private void getChatStatus() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// A failure goes through sendErrorMsg, and chatStatus stays 0 until a later
					// successful send opens it.
					DtoResult dto = ac.retrieveChatStatus(patientId);
					handler.obtainMessage(0, dto).sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 取第 page 页历史(0 为最新一页)，结果为 what 1，arg1 为页号
	 */
	private void getChatHistory(final int page) {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// The page number rides in arg1 so showHistory can tell the newest page from
					// older ones.
					List<VoChatList> list = ac.getChatHistory(patientId, page,
							PAGE_SIZE, (short) 0);
					handler.obtainMessage(1, page, 0, list).sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 界面显示时每隔 POLL_DELAY 取一次患者的未读消息，结果为 what 2
	 */
	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			// The fetch runs off the main thread. Its result goes to what 2, which skips messages
			// already in msgList.
			new Thread() {
				public void run() {
					AppContext ac = getAppContext();
					try {
						List<VoChatList> list = ac.getMsg(patientId, 0, PAGE_SIZE, 0);
						handler.obtainMessage(2, list).sendToTarget();
					} catch (AppException e) {
						// 轮询失败不提示，下次再取
					}
				}
			}.start();
			// Rescheduling here, before the response arrives, keeps a steady POLL_DELAY tick.
			// onPause removes the pending tick to end the chain.
			handler.postDelayed(this, POLL_DELAY);
		}
	};

	/**
	 * 结束咨询，结果为 what 4
	 */
	private void stopChat() {
		// The what 4 branch sets the status to 0 on success, or shows the server's result text on
		// failure.
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dto = ac.stopChat(patientId);
					handler.obtainMessage(4, dto).sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 本地发出的一条消息，状态为发送中
	 */
	private ChatMsgEntity newEntity(int type, String message, int voiceTime) {
		// remote false and msgType false mark the doctor's own message. Status 0 (sending) is
		// replaced by 1 or 2 when the what 3 result comes back.
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setRemote(false);
		entity.setMsgType(false);
		entity.setUserid(myUserId + "");
		entity.setUserAvatar(myAvatar);
		entity.setMessageType(type);
		entity.setMessage(message);
		entity.setVoiceTime(voiceTime);
		entity.setStatus(0);
		// Uses the device clock; refreshList compares it with neighbouring messages to decide on
		// time labels.
		long now = System.currentTimeMillis();
		entity.setTime(now);
		entity.setDate(DateUtil.formatTimeOfMessage(now));
		return entity;
	}

	/**
	 * 服务器取到的一条消息
	 */
	private ChatMsgEntity toEntity(VoChatList vo) {
		// Any sender other than the patient is treated as the doctor's side.
		boolean fromPatient = vo.getSenderid() == patientId;
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setChatid(vo.getChatid());
		entity.setRemote(true);
		entity.setMsgType(fromPatient);
		entity.setUserid(vo.getSenderid() + "");
		// Patient messages without a portrait fall back to the avatar from the intent; other
		// senders keep the server value even if it is empty.
		entity.setUserAvatar(fromPatient && StringUtils.isEmpty(vo.getPortrait()) ? patientAvatar
				: vo.getPortrait());
		entity.setMessageType(vo.getType());
		entity.setMessage(vo.getContent());
		// A null duration becomes 0.
		entity.setVoiceTime(vo.getDuration() == null ? 0 : vo.getDuration().intValue());
		// 自己发的消息：患者已读为 3，否则为已发送
		entity.setStatus(!fromPatient && vo.getInfostatus() != null
				&& vo.getInfostatus() == 1 ? 3 : 1);
		// chatdate is dereferenced, so every server message needs one.
		entity.setTime(vo.getChatdate().getTime());
		entity.setDate(DateUtil.formatTimeOfMessage(vo.getChatdate().getTime()));
		return entity;
	}

	/**
	 * Linear scan by server id. A null chatid never matches, so such messages are always treated
	 * as new, and local entities, whose chatid is null, never match either.
	 */
	private boolean hasChat(Long chatid) {
		for (ChatMsgEntity entity : msgList) {
			if (chatid != null && chatid.equals(entity.getChatid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 与上一条相隔 5 分钟以上的消息显示时间，刷新列表并定位到 selection
	 */
	private void refreshList(int selection) {
		// last starts at 0, so the first message always shows its time. For example, times 10:00,
		// 10:03 and 10:09 give "1", "0", "1": the 3-minute gap is under 5 minutes and the 6-minute
		// gap is not.
		long last = 0;
		for (ChatMsgEntity entity : msgList) {
			entity.setIsShowTime(entity.getTime() - last >= 5 * 60 * 1000 ? "1" : "0");
			last = entity.getTime();
		}
		adapter.notifyDataSetChanged();
		// Callers pass msgList.size() to jump to the end, or the number of prepended rows to stay
		// near the row that was first before the insert.
		listView.setSelection(selection);
	}

	/**
	 * 最新一页放到已发出的消息之前并滚到底部；更早的页放到最前面
	 */
	private void showHistory(List<VoChatList> list, int page) {
		// Ends the pull-to-refresh spinner for both the first page and older pages.
		listView.onRefreshComplete();
		LinkedList<ChatMsgEntity> rows = new LinkedList<ChatMsgEntity>();
		if (list != null) {
			for (VoChatList vo : list) {
				// Rows whose chatid is already in msgList are skipped, so overlap with polled
				// messages does not create duplicates.
				if (!hasChat(vo.getChatid())) {
					rows.add(toEntity(vo));
				}
			}
		}
		if (page == 0) {
			// Inserted at the front, so messages sent before the first page arrived stay at the
			// end.
			msgList.addAll(0, rows);
			refreshList(msgList.size());
			// Polling starts once, on the first page-0 result. If the screen is not shown yet,
			// onResume starts it later because loaded is now true.
			if (!loaded) {
				loaded = true;
				if (shown) {
					handler.postDelayed(pollTask, POLL_DELAY);
				}
			}
		} else if (list != null && list.size() > 0) {
			// The check uses list, not rows, so a page made entirely of duplicates still advances
			// pageNow.
			pageNow = page;
			msgList.addAll(0, rows);
			refreshList(rows.size());
		} else {
			// An empty older page leaves pageNow unchanged.
			UIHelper.ToastMessage(this, "没有更多消息");
		}
	}

	/**
	 * 发送：未开启咨询时创建订单(开启咨询)，否则发文字或图片/语音；结果为 what 3，arg1 为新状态
	 */
	private void send(final ChatMsgEntity entity, final File file) {
		// The bubble appears at once with status 0 and is updated in place when what 3 arrives.
		msgList.add(entity);
		refreshList(msgList.size());
		// The status is captured on the main thread before the worker starts, so the branch taken
		// and the reported arg2 both reflect the state at send time.
		final boolean open = chatStatus == 1;
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dto;
					if (!open) {
						// With no open consultation, every message type goes to createOrder: the
						// file is null for text, and message holds the text or the path.
						dto = ac.createOrder(patientId, file, "", entity.getMessage(),
								entity.getVoiceTime());
					} else if (file == null) {
						dto = ac.sendMsg((short) 0, entity.getMessage(), myUserId, patientId);
					} else {
						// Voice messages (type 2) pass their seconds as a Double; pictures pass
						// null.
						dto = ac.sendMediaMsg((short) entity.getMessageType(), file,
								myUserId, patientId, entity.getMessageType() == 2 ? Double
										.valueOf(entity.getVoiceTime()) : null);
					}
					// Code 000000 becomes status 1 (sent) and any other code becomes 2 (failed).
					// arg2 records whether the consultation was already open.
					handler.obtainMessage(3, "000000".equals(dto.getCode()) ? 1 : 2,
							open ? 1 : 0, entity).sendToTarget();
				} catch (AppException e) {
					// A thrown error also marks the bubble as failed before the error itself is
					// reported.
					handler.obtainMessage(3, 2, open ? 1 : 0, entity).sendToTarget();
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * what: 0 订单状态，1 历史消息，2 新消息，3 发送结果，4 结束咨询
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				DtoResult dto = (DtoResult) msg.obj;
				if ("000000".equals(dto.getCode())) {
					// The result is compared in its string form, so "1" and the number 1 both mean
					// open.
					setChatStatus("1".equals(String.valueOf(dto.getResult())) ? 1 : 0);
				}
			}
				break;
			case 1:
				showHistory((List<VoChatList>) msg.obj, msg.arg1);
				break;
			case 2: {
				List<VoChatList> list = (List<VoChatList>) msg.obj;
				boolean added = false;
				if (list != null) {
					for (VoChatList vo : list) {
						if (!hasChat(vo.getChatid())) {
							// Polled messages are appended at the end, and the list is redrawn
							// only if something new was added.
							msgList.add(toEntity(vo));
							added = true;
						}
					}
				}
				if (added) {
					refreshList(msgList.size());
				}
			}
				break;
			case 3: {
				ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
				// arg1 carries the new bubble status, 1 or 2.
				entity.setStatus(msg.arg1);
				// 创建订单成功即开启了咨询
				if (msg.arg1 == 1 && msg.arg2 == 0) {
					// Only a successful send made while closed opens the consultation; a success
					// while already open leaves the status alone.
					setChatStatus(1);
				}
				adapter.notifyDataSetChanged();
			}
				break;
			case 4: {
				DtoResult dto = (DtoResult) msg.obj;
				if ("000000".equals(dto.getCode())) {
					setChatStatus(0);
					UIHelper.ToastMessage(ChatActivity1.this, "咨询已结束");
				} else {
					// On failure the server's result is shown as text.
					UIHelper.ToastMessage(ChatActivity1.this,
							String.valueOf(dto.getResult()));
				}
			}
				break;
			case MSG_ERROR:
				// Errors also end pull-to-refresh, so a failed history request does not leave the
				// spinner running.
				listView.onRefreshComplete();
				break;
			}
			// Runs for every what, so the base class's error handling sees MSG_ERROR after the
			// branch above.
			handleErrorMsg(msg);
		}
	};

	// 相册、拍照返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == PhotoUtil.INTENT_REQUEST_CODE_CAMERA) {
			// Camera results carry no data; the photo path comes from picfile instead.
			path = picfile;
		} else if (requestCode == PhotoUtil.INTENT_REQUEST_CODE_ALBUM) {
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				UIHelper.ToastMessage(this, "请选择图片");
				return;
			}
			// A file: URI already holds the path. Other URIs are resolved through MediaStore's
			// DATA column, and path stays null if the query finds nothing.
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
			}
		} else {
			return;
		}
		// Checked so that an unresolved or missing path is reported instead of sent.
		if (path == null || !new File(path).exists()) {
			UIHelper.ToastMessage(this, getString(R.string.cant_find_pictures));
			return;
		}
		// Type 1 is an image; the message field holds the local path.
		send(newEntity(1, path, 0), new File(path));
	}

	/********** 录音(VoiceButton 回调) **********/

	@Override
	public void startRecord(String recordId) {
		// Cancels a pending hide of the too-short hint so it cannot hide the new recording hint.
		handler.removeCallbacks(hideVoiceHint);
		// finishRecord parses recordId as the start time in milliseconds, and the same id names
		// the file.
		voiceFile = new File(AppContext.RECORD_PATH, recordId + ".mp3");
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MPEG-4 container with AAC audio, even though the file name ends in .mp3.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOutputFile(voiceFile.getAbsolutePath());
		// Failures in prepare or start are only logged; the hint still shows, and stopRecord
		// tolerates a recorder that never started.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_voice_hint_text.setText("手指上滑，取消发送");
		ll_voice_hint.setVisibility(View.VISIBLE);
		ll_voice_hint_too_short.setVisibility(View.GONE);
		ll_chat_voice_hint.setVisibility(View.VISIBLE);
	}

	/**
	 * 松开：在按钮上方松开为取消，否则发送整秒时长的语音
	 */
	@Override
	public void finishRecord(MotionEvent event, String recordId) {
		stopRecord();
		// A negative Y means the finger was lifted above the button, which cancels and deletes the
		// file.
		if (event.getY() < 0) {
			voiceFile.delete();
			return;
		}
		// Whole seconds, truncated: a start at 1000 ms and release at 3700 ms gives 2.
		int seconds = (int) ((System.currentTimeMillis() - Long.parseLong(recordId)) / 1000);
		send(newEntity(2, voiceFile.getName(), seconds), voiceFile);
	}

	@Override
	public void cancelRecord(String recordId) {
		stopRecord();
		voiceFile.delete();
	}

	@Override
	public void tooShort(MotionEvent event, String recordId) {
		stopRecord();
		voiceFile.delete();
		ll_voice_hint.setVisibility(View.GONE);
		ll_voice_hint_too_short.setVisibility(View.VISIBLE);
		ll_chat_voice_hint.setVisibility(View.VISIBLE);
		// The too-short notice stays for 1 second unless a new recording removes this callback
		// first.
		handler.postDelayed(hideVoiceHint, 1000);
	}

	@Override
	public void onMove(MotionEvent event) {
		if (isRecording) {
			// The hint follows the finger: above the button it warns that releasing will cancel.
			tv_voice_hint_text.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
		}
	}

	private Runnable hideVoiceHint = new Runnable() {
		@Override
		public void run() {
			ll_chat_voice_hint.setVisibility(View.GONE);
		}
	};

	private void stopRecord() {
		// The hint is hidden first. release and the null assignment run even if stop throws, so
		// the next recording builds a fresh recorder.
		ll_chat_voice_hint.setVisibility(View.GONE);
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音过短或未开始时 stop 会抛出异常
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shown = true;
		// Polling waits for the first history page; if it is not loaded yet, showHistory starts
		// polling instead.
		if (loaded) {
			handler.postDelayed(pollTask, POLL_DELAY);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		shown = false;
		// Stops the poll chain while the screen is hidden; onResume restarts it.
		handler.removeCallbacks(pollTask);
		btn_speak.release();
	}

	/**
	 * 离开时通知会话列表刷新
	 */
	@Override
	public void finish() {
		// Before finishing, posts a CallBackFlag with callBack true, id -1 and type 1 on the
		// main-thread bus.
		CallBackFlag flag = new CallBackFlag();
		flag.setCallBack(true);
		flag.setId(-1);
		flag.setType(1);
		ParkAppBus.main.post(flag);
		super.finish();
	}
}
