/*
 * Shows a pull-to-refresh list of recent chats and a badge with the number of new system messages.
 * Both are fetched off the main thread. The chat list comes from a one-shot thread. The count
 * comes from a Timer task every ten minutes, or on a bus event. Results return to the shared
 * handler as message 0 (chat list) or 1 (count), and the handler refills chatList, the adapter and
 * the badge. Tapping a row opens the chat screen with request code 11, and its result reloads the
 * list.
 */
package com.dd.dds.android.clinic.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseFragment;
import com.dd.dds.android.clinic.activity.chat.CallBackFlag;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.chat.SysMsgListActity;
import com.dd.dds.android.clinic.activity.mine.QualificationsActiy;
import com.dd.dds.android.clinic.commons.BitmapManager;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoChat;
import com.dd.dds.android.clinic.eventbusentity.SysMsgListToContactFrag;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.FaceTextUtils;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsFragment extends BaseFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.chat_list, container, false);
		setHeaderTitle("互动", view);
		initDialog();
		// Registered here and unregistered in onDestroy, so bus events can reach callBack and
		// callBackSysMsg while the fragment lives.
		ParkAppBus.main.register(this);
		preferences = getActivity().getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		statue = preferences.getString("shstatue", "");
		// Only the exact string "2" shows the prompt to open the qualifications screen; a missing
		// value reads as "" and shows nothing.
		if ("2".equals(statue)) showNoticeDialog();

		chat_list = (MyPullRefreshListView) view
				.findViewById(R.id.chatting_list);// 获取聊天列表
		userListOnRefreshListener = new UserListOnRefreshListener();
		chat_list.setOnRefreshListener(userListOnRefreshListener);

		tv_msgcount = (TextView) view.findViewById(R.id.tv_msgcount);//新消息数目
		bellMsg = (ImageButton) view.findViewById(R.id.btn_refresh);//点击事件，跳转到系统消息列表
		chat_list.hideFootView();  //隐藏底部”更多“
		bellMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提醒
				Intent intent = new Intent(getActivity(),SysMsgListActity.class);
				startActivity(intent);
			}
		});

		// The adapter keeps the same chatList instance that handler case 0 refills, so changes
		// reach the screen through notifyDataSetChanged without a new adapter.
		chatAdapter = new ChatAdapter(chatList, inflater, getActivity());
		chat_list.setAdapter(chatAdapter);
		// Loads the first page as soon as the view exists; the result arrives in handler case 0.
		getUserListMsg();
		return view;
	}

	/***
	 * 定时器开始
	 * */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timer = new Timer();
		msgTimerTask = new SysMsgTimerTask();
		// The first poll runs at once, then every sysMsgInterval ms. The task runs on the Timer's own
		// thread, so it sends its result through the handler.
		timer.schedule(msgTimerTask, 0, sysMsgInterval);
	}

	/***
	 * 获取最新会话列表
	 * **/
	private void getUserListMsg() {
		// The blocking request runs on a new plain thread that never touches views; it only posts
		// message 0 with the list, or an error through sendErrorMsg.
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// pageNow is read when the thread runs, so it reflects the latest refresh or
					// more request.
					List<VoChat> chats = ac.getUserListMsg(pageNow, pageSize,
							total);
					Message msg = handler.obtainMessage(0);
					msg.obj = chats;
					msg.sendToTarget();

				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}


	/***
	 * 事件监听
	 * */
	@Subscribe
	public void callBack(CallBackFlag backFlag) {
		if (backFlag.isCallBack()) {
			long id = backFlag.getId();
			int type = backFlag.getType();
			// Only id -1 together with type 1 triggers a reload; any other flag from the bus is
			// ignored here.
			if (id == -1 && type == 1) { //更新未读会话数目
				getUserListMsg();
			}
		}
	}

	//通知系统消息
	@Subscribe
	public void callBackSysMsg(SysMsgListToContactFrag backFlag) {
		if (backFlag.isCallBack()) {
			getSysMsg();
		}
	}

	/***
	 * 下拉刷新与加载更多的回调
	 * */
	class UserListOnRefreshListener implements MyPullRefreshListView.OnRefreshListener {

		public void onRefresh() {
			// Pull-down resets to page 0 before reloading.
			pageNow = 0;
			getUserListMsg();
		}

		public void onMore() {  //上拉刷新
			// Each pull-up asks for the next page, but handler case 0 clears and refills the list
			// rather than appending, so only the newest page received is shown.
			pageNow += 1;
			getUserListMsg();
		}
	}

	// 会话适配器
	class ChatAdapter extends BaseAdapter {
		private List<VoChat> contents;
		private LayoutInflater inflater;
		Context context;

		public ChatAdapter(List<VoChat> contents, LayoutInflater inflater,
				Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context = context;
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated only when none can be reused, and every
			// field below must be set on every call to overwrite the old row's data.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.recent_chat_item, parent, false);
			}
			final VoChat chatEntity = contents.get(position);
			ImageView headShow = ViewHolder
					.get(convertView, R.id.tv_userhead);//用户头像
			TextView userName = ViewHolder.get(convertView,
					R.id.tv_nickname);  //用户昵称
			TextView count = ViewHolder.get(convertView, R.id.tv_msgcount); //新信息数量
			TextView content = ViewHolder.get(convertView, R.id.tv_content);//显示消息内容
			TextView time = ViewHolder.get(convertView, R.id.tv_time);  //显示信息收到时间
			TextView age = ViewHolder.get(convertView, R.id.tv_age);   //显示患者年龄
			ImageView sex = ViewHolder.get(convertView, R.id.tv_sex);  //显示患者性别
			userName.setText(chatEntity.getNickname());

			//消息类型标示(3种)
			if (chatEntity.getContent().contains(".jpg") ||
					chatEntity.getContent().contains(".png")) {

				// Matching is by substring, not suffix, so any text containing .jpg or .png, e.g.
				// "see a.png here", shows as an image label; audio extensions are checked only
				// after image ones.
				content.setText("[图片]");

			} else if (chatEntity.getContent().contains(".mp3") ||
					chatEntity.getContent().contains(".wav")) {

				content.setText("[语音]");

			} else {

				SpannableString spannableString = FaceTextUtils
						.toSpannableString(context, chatEntity.getContent());
				content.setText(spannableString);
			}

			age.setText(chatEntity.getAge() + "");  //设置年龄
			// A null count hides the badge but keeps its space (INVISIBLE); counts above 99 are
			// capped, e.g. 150 shows "99+", while 0 still shows "0".
			if (chatEntity.getCount() != null) { //新消息数目
				count.setVisibility(View.VISIBLE);
				if (chatEntity.getCount() > 99) {
					count.setText("99+");
				} else {
					count.setText(chatEntity.getCount() + "");
				}
			} else {
				count.setVisibility(View.INVISIBLE);
			}

			// Gender 0 gets the man icon; every other value gets the woman icon.
			if (chatEntity.getGender() == 0) { //设置性别标示
				sex.setImageResource(R.drawable.man_icon);
			} else {
				sex.setImageResource(R.drawable.woman_icon);
			}

			// A missing latest chat date leaves the time text empty instead of formatting null.
			time.setText(chatEntity.getLatestchatdate() == null ? ""
					: DateUtil.formatTimestampOfString(chatEntity.getLatestchatdate()));
			BitmapManager bmpManager;
			// The built-in portrait drawable is handed to BitmapManager together with an image
			// path made of the upload base plus the row's portrait value.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.interact_headportrait_pic);
			bmpManager = new BitmapManager(bitmap);
			bmpManager.loadBitmap(AppContext.getInstance()
					.getUploadfilepic()
					+ chatEntity.getPortrait(), headShow); //设置用户头像

			// A fresh listener is set on each call so a recycled row opens the chat of its current
			// entity, captured as final above.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(context,
							ChatActivity1.class);
					Bundle b = new Bundle();
					b.putSerializable("chatEntity", chatEntity);
					i.putExtras(b);
					// Request code 11 is what onActivityResult checks to reload the list after the
					// chat screen returns.
					startActivityForResult(i, 11);
				}
			});

			return convertView;
		}

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactsFragment"); //统计页面
		pauseCount++; //暂停加1
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactsFragment"); //统计页面
	}

	public void onDestroy() {
		super.onDestroy();
		// The timer exists only after onViewCreated; cancelling both stops future polls, and
		// nulling it makes a second call skip this block.
		if (timer != null) {
			timer.cancel();
			msgTimerTask.cancel();
			timer = null;
		}
		ParkAppBus.main.unregister(this);
	}

	/***
	 * 定时器任务-系统信息
	 * */

	class SysMsgTimerTask extends TimerTask {
		public SysMsgTimerTask() {

		}

		@Override
		public void run() {

			try {
				// Runs on the Timer thread; when no app context is available the poll is skipped,
				// otherwise message 1 carries the count result to the handler.
				if (getAppContext() != null) {
					DtoResult dtoResult = getAppContext()
							.getSysMsgCount();
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();

				}
			} catch (AppException e) {
				sendErrorMsg(handler, e);
			}

		}
	}

	/**
	 * get sys msg
	 */
	private void getSysMsg() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dtoResult = ac.getSysMsgCount();
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();

				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {
			getUserListMsg();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 账号审核提示对话框
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("审核提示");
		builder.setMessage("检测到您未进行账号审核,是否前去审核?");
		builder.setPositiveButton("立即审核", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), QualificationsActiy.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the prompt closes only through one of its two buttons.
		builder.setCancelable(false);
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * The no-argument Handler binds to the thread constructing the fragment, so handleMessage can
	 * update views with results posted by the background threads.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				List<VoChat> _chats = (List<VoChat>) msg.obj;
				// A null or empty result keeps the current rows, e.g. a page with no chats leaves
				// the previous page on screen; both refresh indicators are cleared either way.
				if (_chats != null && _chats.size() > 0) {
					chatList.clear();
					chatList.addAll(_chats);
				}
				chatAdapter.notifyDataSetChanged();
				chat_list.onRefreshComplete();
				chat_list.onMoreRefreshComplete();
				break;
			case 1:
				DtoResult _dResult = (DtoResult) msg.obj;
				// The result is cast to Integer. A positive count shows the badge, capped at "99+"
				// (e.g. for 120). Zero or a null result hides it with GONE, so it frees its space.
				if (_dResult != null
						&& (Integer) _dResult.getResult() > 0) {
					tv_msgcount.setVisibility(View.VISIBLE);
					if ((Integer) _dResult.getResult() > 99) {
						tv_msgcount.setText("99+");
					} else {
						tv_msgcount.setText(_dResult.getResult().toString());
					}
				} else {
					tv_msgcount.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
			handleErrorMsg(msg);
		}
	};

	LinearLayout footView;
	ChatAdapter chatAdapter;
	/**
	 * Starts at 0 and is changed only by the refresh listener.
	 */
	private Integer pageNow = 0;
	private Integer pageSize = 0;
	private long total = 0;
	SharedPreferences preferences;
	private int pauseCount = 0;
	/**
	 * 1000 * 60 * 10 = 600000 ms between polls.
	 */
	private int sysMsgInterval = 1000 * 60 * 10; // 10分钟
	private int unusedCount = 0;
	/**
	 * Backing list for the adapter, replaced in place by handler case 0.
	 */
	private List<VoChat> chatList = new ArrayList<VoChat>();
	private String statue = "";
	// 监听器
	UserListOnRefreshListener userListOnRefreshListener;
	private MyPullRefreshListView chat_list;
	// 定时器
	private Timer timer;
	private TextView tv_msgcount;
	/**
	 * 定时任务
	 */
	private SysMsgTimerTask msgTimerTask;
	private Dialog noticeDialog;

	private ImageButton bellMsg;
}
