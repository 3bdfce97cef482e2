/*
 * Shows a system message from the VoMessage extra right away, then fetches its detail by messageId
 * on a background thread and redraws with the server copy. On success, what 0 turns the result
 * into a VoMessage through JSON and posts a SysMsgListToContactFrag event on the shared bus. The
 * dialog is dismissed and error handling runs for every handled message.
 */
package com.dd.dds.android.clinic.activity.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoMessage;
import com.dd.dds.android.clinic.eventbusentity.SysMsgListToContactFrag;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.JsonUtils;

/**
 * 系统消息详情：显示标题、时间和内容，打开后该消息标为已读
 */
public class SysMsgDetailActivity extends BaseActivity {
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private long messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail);
		setPageName("SysMsgDetailActivity");
		AppManager.getAppManager().addActivity(this);
		setHeaderTitle("消息详情");
		hideRightBtn();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		VoMessage voMessage = (VoMessage) getIntent().getSerializableExtra("voMessage");
		// 0 if absent. The detail request uses this id, not the VoMessage.
		messageId = getIntent().getLongExtra("messageId", 0);
		showMessage(voMessage);
		getMsgDetail();
	}

	private void showMessage(VoMessage voMessage) {
		tv_title.setText(voMessage.getTitle());
		// messagedate is formatted for display by DateUtil.
		tv_time.setText(DateUtil.formatTimestampOfString(voMessage.getMessagedate()));
		tv_content.setText(voMessage.getContent());
	}

	/**
	 * 获取消息详情（服务器同时把该消息标为已读）
	 */
	private void getMsgDetail() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dtoResult = ac.getMsgDetail(messageId);
					Message msg = handler.obtainMessage(0);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult _dResult = (DtoResult) msg.obj;
				if (_dResult.getCode().equals("000000")) {
					// The result is converted to a VoMessage by writing it to JSON and parsing
					// that, not by casting.
					VoMessage voMessage = JsonUtils.fromJson(
							JsonUtils.toStr(_dResult.getResult()), VoMessage.class);
					showMessage(voMessage);
					// 通知互动页刷新未读系统消息数目
					SysMsgListToContactFrag backFlag = new SysMsgListToContactFrag();
					backFlag.setCallBack(true);
					// Posted only after a successful fetch, because that is when the server has
					// marked the message read.
					ParkAppBus.main.post(backFlag);
				}
				break;
			default:
				break;
			}
			// Runs for every message, including the error message from sendErrorMsg.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};
}
