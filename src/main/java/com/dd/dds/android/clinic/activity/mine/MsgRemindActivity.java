/*
 * Shows four notification switches and keeps them in step with server-side profile settings.
 * getCheckState fetches a VoProfile list on a worker thread and posts it to the handler as what 0.
 * The handler maps list positions to the switches and stores each entry's dictionaryid, value and
 * profileid in numbered fields. A tap on a switch copies the matching numbered fields into
 * profileid, dictionaryid and vaule, then calls changeState. Its result comes back as what 1 and,
 * on code "000000", triggers a reload.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoProfile;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OptionItemView.OnCheckClickListener;
import com.dd.dds.android.clinic.view.OptionItemView.OnOptionCheckedChangeListener;
import com.dd.dds.android.clinic.view.OptionItemView.OptionStyle;
import com.dd.dds.android.clinic.view.OverScrollView;

import java.util.List;

public class MsgRemindActivity extends BaseActivity implements
		OnOptionCheckedChangeListener, OnCheckClickListener {
	
	private OverScrollView mOverScrollView;

	private OptionItemView mOptionPtMsg;
	private OptionItemView mOptionHzMsg;
	private OptionItemView mOptionHzjhMsg;
	private OptionItemView mOptionDawhMsg;

	// 接口数据参数
	private long profileid;
	/**
	 * The value sent to the server for the tapped switch: 1 for on, 0 for off.
	 */
	private Short vaule;
	/**
	 * Starts at 1 as the key for the first query, is overwritten with a switch's dictionaryid
	 * before each change, and is reset to 1 after a successful change.
	 */
	private long dictionaryid = 1;
	/**
	 * Slots 1 to 4 hold the server data for list positions 0 to 3, read back when the matching
	 * switch is tapped.
	 */
	private long profileid1, profileid2, profileid3, profileid4;
	private long dictionaryid1, dictionaryid2, dictionaryid3, dictionaryid4;
	private Short vaule1, vaule2, vaule3, vaule4;

	/**
	 * Built on the main thread, so handleMessage runs there and may update the views that the
	 * worker threads cannot touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 查询--获取
				List<VoProfile> _Profiles = (List<VoProfile>) msg.obj;
				boolean isCheck;
				// An empty list leaves the switches with the unchecked labels set in initEvents.
				if (_Profiles.size() > 0) {
					for (int i = 0; i < _Profiles.size(); i++) {
						if (i == 0) {
							// A null value counts as on. Otherwise only 1 means on, so 0 or 2
							// shows off.
							if (_Profiles.get(i).getValue() == null) {
								isCheck = true;
							} else {
								isCheck = _Profiles.get(i).getValue() == 1 ? true
										: false;
							}
							dictionaryid1 = _Profiles.get(i).getDictionaryid();
							// The stored value also defaults to 1 when the server sends null.
							vaule1 = _Profiles.get(i).getValue() == null ? 1
									: _Profiles.get(i).getValue();
							profileid1 = _Profiles.get(i).getProfileid();
							mOptionPtMsg.initType(OptionStyle.SWITCH,
									"平台推送消息", isCheck);
						} else if (i == 1) {
							if (_Profiles.get(i).getValue() == null) {
								isCheck = true;
							} else {
								isCheck = _Profiles.get(i).getValue() == 1 ? true
										: false;
							}
							dictionaryid2 = _Profiles.get(i).getDictionaryid();
							vaule2 = _Profiles.get(i).getValue() == null ? 1
									: _Profiles.get(i).getValue();
							profileid2 = _Profiles.get(i).getProfileid();
							mOptionHzMsg.initType(OptionStyle.SWITCH, "患者咨询提醒",
									isCheck);
						} else if (i == 2) {
							if (_Profiles.get(i).getValue() == null) {
								isCheck = true;
							} else {
								isCheck = _Profiles.get(i).getValue() == 1 ? true
										: false;
							}
							dictionaryid3 = _Profiles.get(i).getDictionaryid();
							vaule3 = _Profiles.get(i).getValue() == null ? 1
									: _Profiles.get(i).getValue();
							profileid3 = _Profiles.get(i).getProfileid();
							mOptionHzjhMsg.initType(OptionStyle.SWITCH, "患者加号提醒",
									isCheck);
						} else {
							if (_Profiles.get(i).getValue() == null) {
								isCheck = true;
							} else {
								isCheck = _Profiles.get(i).getValue() == 1 ? true
										: false;
							}
							dictionaryid4 = _Profiles.get(i).getDictionaryid();
							vaule4 = _Profiles.get(i).getValue() == null ? 1
									: _Profiles.get(i).getValue();
							profileid4 = _Profiles.get(i).getProfileid();
							mOptionDawhMsg
									.initType(OptionStyle.SWITCH, "档案维护提醒",
											isCheck);
						}
					}
				}
				// The dialog opened by getCheckState is closed whether or not any entries arrived.
				dismissDialog();
				break;
			case 1: // 修改
				DtoResult dtoResult = (DtoResult) msg.obj;
				if (dtoResult.getCode().equals("000000")) {
					// Resetting to 1 makes the reload query the same key as the first load rather
					// than the tapped switch's dictionaryid.
					dictionaryid = 1;
					getCheckState();
				}
				dismissDialog();
				break;
			default:
				break;
			}

			// Every message passes here after the switch, including the error messages that
			// sendErrorMsg posts.
			MsgRemindActivity.this.handleErrorMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_remind);
		setPageName("MsgRemindActivity");
		setHeaderTitle("消息提醒");// 頭部 标题
		// The dialog is prepared before getCheckState calls showDialog.
		initDialog();
		hideRightBtn(); // --隐藏刷新按钮

		initViews();
		initEvents();
		getCheckState();

	}

	private void initViews() {
		mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);
		mOptionPtMsg = (OptionItemView) findViewById(R.id.pt_message);
		mOptionHzMsg = (OptionItemView) findViewById(R.id.hz_assistant);
		mOptionHzjhMsg = (OptionItemView) findViewById(R.id.hzjh_consult);
		mOptionDawhMsg = (OptionItemView) findViewById(R.id.dawh_consult);
	}

	private void initEvents() {
		mOverScrollView.setScrollMaxHeight(AppContext.mScreenHeight);
		// These set labels without a checked state. The real states arrive later through the
		// handler.
		mOptionPtMsg.initType(OptionStyle.SWITCH, "平台推送消息");
		mOptionHzMsg.initType(OptionStyle.SWITCH, "患者咨询提醒");
		mOptionHzjhMsg.initType(OptionStyle.SWITCH, "患者加号提醒");
		mOptionDawhMsg.initType(OptionStyle.SWITCH, "档案维护提醒");

		// Taps reach onCheckClick, which starts the server update.
		mOptionPtMsg.setmOnCheckClickListener(this);
		mOptionHzMsg.setmOnCheckClickListener(this);
		mOptionHzjhMsg.setmOnCheckClickListener(this);
		mOptionDawhMsg.setmOnCheckClickListener(this);
	}

	@Override
	public void onOptionCheckedChanged(int id, boolean isChecked) {
		switch (id) {
		case R.id.pt_message:
			profileid = profileid1;
			dictionaryid = dictionaryid1;
			if (isChecked) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
			break;
		case R.id.hz_assistant:
			profileid = profileid2;
			dictionaryid = dictionaryid2;
			if (isChecked) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
			break;
		case R.id.hzjh_consult:
			profileid = profileid3;
			dictionaryid = dictionaryid3;
			if (isChecked) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
			break;
		case R.id.dawh_consult:
			profileid = profileid4;
			dictionaryid = dictionaryid4;
			if (isChecked) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
			break;
		default:
			break;
		}
	}

	/**
	 * The worker thread reads the shared profileid, dictionaryid and vaule fields, so callers set
	 * them just before calling this.
	 */
	private void changeState() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dtoResult = ac.changeState(dictionaryid, vaule,
							profileid); 
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					// Failures are passed to the handler instead of touching the UI from this
					// thread.
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	private void getCheckState() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<VoProfile> profiles = ac.getCheckState(dictionaryid);
					Message msg = handler.obtainMessage(0);
					msg.obj = profiles;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	@Override
	public void onCheckClick(View v, int id) {
		if (id == R.id.pt_message) {
			profileid = profileid1;
			dictionaryid = dictionaryid1;
			if (((CheckBox) v).isChecked()) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
		} else if (id == R.id.hz_assistant) {
			profileid = profileid2;
			dictionaryid = dictionaryid2;
			if (((CheckBox) v).isChecked()) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
		} else if (id == R.id.hzjh_consult) {
			profileid = profileid3;
			dictionaryid = dictionaryid3;
			if (((CheckBox) v).isChecked()) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
		} else {
			profileid = profileid4;
			dictionaryid = dictionaryid4;
			if (((CheckBox) v).isChecked()) {
				vaule = 1;
			} else {
				vaule = 0;
			}
			changeState();
		}
	}

}
