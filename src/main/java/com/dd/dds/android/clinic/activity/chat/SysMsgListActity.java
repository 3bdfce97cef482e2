/*
 * Shows a paged list of system messages and lets the user delete one. getMsgList and deleteMsg
 * make their network calls on a background thread and post the result to handler, which updates
 * the shared voMessages list that MsgAdapter reads and then refreshes the list view. pageNow is
 * the shared page cursor. Pull-to-refresh, a successful delete and a return from the detail screen
 * reset it to 0 so the reply replaces the list, while load-more raises it so the reply is
 * appended. A long press stores the row's id and status in fields and opens a confirm dialog;
 * confirming calls deleteMsg, which reads those fields.
 */
package com.dd.dds.android.clinic.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoMessage;
import com.dd.dds.android.clinic.eventbusentity.SysMsgListToContactFrag;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SysMsgListActity extends BaseActivity {
	private MyPullRefreshListView listView;
	SysMsgListRefreshListener sysMsgListRefreshListener;
	private MsgAdapter adapter;
	private short total;
	/**
	 * pageSize is sent with each request, but handler compares the reply length against the
	 * literal 10, so the two must change together.
	 */
	private Integer pageSize = 10;
	private Integer pageNow = 0;
	/**
	 * This same list object is handed to MsgAdapter, so it is cleared and filled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List<VoMessage> voMessages = new ArrayList<VoMessage>();
	private int type = 0;
	private Effectstype effect;
	private long msgId;
	/**
	 * Holds the infostatus of the row last opened by a click; onActivityResult reloads only when
	 * it is 0.
	 */
	private short statu;
	private short infoStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		setPageName("SysMsgListActity");
		initDialog();
		AppManager.getAppManager().addActivity(this);
		setHeaderTitle("消息列表");
		hideRightBtn();
		listView = (MyPullRefreshListView) findViewById(R.id.msg_list);
		sysMsgListRefreshListener = new SysMsgListRefreshListener();
		listView.setOnRefreshListener(sysMsgListRefreshListener);
		// The load-more footer starts hidden; handler shows it only after a full page arrives.
		listView.hideFootView();
		adapter = new MsgAdapter(voMessages, getLayoutInflater(),
				getAppContext());
		listView.setAdapter(adapter);
		getMsgList();
	}

	private void getMsgList() {
		showDialog();
		// The request runs off the main thread; the list comes back through handler as what 0, and
		// failures go through sendErrorMsg.
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<VoMessage> list = ac.getMsgList(pageNow, pageSize);
					Message msg = handler.obtainMessage(0);
					msg.obj = list;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	private void deleteMsg() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// msgId and type are read when the thread runs, so they hold the values from
					// the latest long press.
					DtoResult dtoResult = ac.deleteMsg(msgId, type);
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload depends only on the opened message's status, not on requestCode or
		// resultCode, and resets the page so the reply replaces the list.
		if (statu == 0) {
			pageNow = 0;
			getMsgList();
		}
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, and all list and view updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<VoMessage> _Messages = (List<VoMessage>) msg.obj;
				if (_Messages.size() > 0) {
					// A non-empty reply on page 0 replaces the list, and on later pages it is
					// appended. For example, page 0 returns 10 items, so the list is cleared, 10
					// are added and the footer is shown; onMore then requests page 1, which
					// returns 4, giving 14 items with the footer hidden.
					if (pageNow == 0) {
						voMessages.clear();
					}
					if (_Messages.size() < 10) {
						listView.hideFootView();
					} else {
						listView.showFootView();
					}
					voMessages.addAll(_Messages);
				} else if (pageNow > 0 && _Messages.size() == 0) {
					UIHelper.ToastMessage(SysMsgListActity.this, "没有更多数据");
					listView.hideFootView();
				}
				// Both completion calls run on every reply so whichever spinner, header or footer,
				// started the load is stopped.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				listView.onMoreRefreshComplete();
				break;
			case 1:
				DtoResult _dResult = (DtoResult) msg.obj;
				// Only code "000000" counts as success, and success reloads from page 0 instead of
				// removing the row locally.
				if (_dResult.getCode().equals("000000")) {
					UIHelper.ToastMessage(SysMsgListActity.this, "删除成功");
					pageNow = 0;
					getMsgList();
					// The event is posted only when the deleted message's status, captured at long
					// press, is not 1.
					if(infoStatus!=1){
						SysMsgListToContactFrag backFlag = new SysMsgListToContactFrag();
						backFlag.setCallBack(true);
						ParkAppBus.main.post(backFlag);
					}
				} else {
					UIHelper.ToastMessage(SysMsgListActity.this, "删除失败");
				}
				break;
			default:
				break;
			}
			// Every message, error messages included, reaches these two calls, so the progress
			// dialog closes on each outcome.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};

	class MsgAdapter extends BaseAdapter {
		/**
		 * 需要显示的每条内容
		 */
		private List<VoMessage> contents;
		/**
		 * 填充内容用
		 */
		private LayoutInflater inflater;
		Context context;

		/*
		 * 在构造方法中讲数据资源、context、系统服务赋值给成员变量
		 */
		public MsgAdapter(List<VoMessage> contents, LayoutInflater inflater,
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
			return contents.get(position);// 获取每条内容
		}

		@Override
		public long getItemId(int position) {
			return position;// 获取位于哪行
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled, so every text, colour and listener below is set again for
			// each position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.msg_item, parent, false);
			}
			final VoMessage voMessage = (VoMessage) getItem(position);
			TextView title = ViewHolder.get(convertView, R.id.tv_title);
			TextView content = ViewHolder.get(convertView, R.id.tv_content);
			TextView time = ViewHolder.get(convertView, R.id.tv_time);
			// Status 1 greys all three texts and any other value uses darker ones; both branches
			// set colours because a recycled view keeps its earlier ones.
			if (voMessage.getInfostatus()==1) {
				time.setTextColor(Color.parseColor("#cccccc"));
				content.setTextColor(Color.parseColor("#cccccc"));
				title.setTextColor(Color.parseColor("#cccccc"));
			} else {
				time.setTextColor(Color.parseColor("#9C9C9C"));
				content.setTextColor(Color.parseColor("#8C8C8C"));
				title.setTextColor(Color.parseColor("#444444"));
			}
			time.setText(DateUtil.formatTimestampOfString((voMessage
					.getMessagedate())));
			title.setText(voMessage.getTitle());
			content.setText(voMessage.getContent());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SysMsgListActity.this,
							SysMsgDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("voMessage", voMessage);
					// Recorded before launching so onActivityResult knows the status of this
					// message when the detail screen returns.
					statu = voMessage.getInfostatus();
					intent.putExtras(bundle);
					intent.putExtra("messageId", voMessage.getMessageid());
					startActivityForResult(intent, 11);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View clickedView) {
					// These fields feed deleteMsg and the delete-result branch. Returning true
					// consumes the press, so the click listener does not also fire.
					msgId = voMessage.getMessageid();
					infoStatus = voMessage.getInfostatus();
					dialogShow(clickedView);
					return true;
				}
			});

			return convertView;
		}
	}

	public void dialogShow(View view) {
		// effect is assigned only for a view with id btn_call; otherwise it keeps its previous
		// value, which is null until then.
		if (view.getId() == R.id.btn_call) {
			effect = Effectstype.Newspager;
		}
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);

		dialogBuilder.withTitle("确定删除该消息").withDividerColor("#11000000")
				.withMessageColor("#FFFFFF").withIcon(getResources().getDrawable(R.drawable.icon))
				.isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect)
				.withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// deleteMsg uses the msgId and infoStatus stored by the long press that
						// opened this dialog.
						deleteMsg();
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

	class SysMsgListRefreshListener implements MyPullRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			pageNow = 0;
			getMsgList();
		}

		@Override
		public void onMore() {
			// After a refresh and two onMore calls, pageNow is 2, so the request is getMsgList(2,
			// 10).
			pageNow++;
			getMsgList();
		}

	}

}
