/*
 * Shows three switches for linking the signed-in account to Sina Weibo, QQ and WeChat, and keeps
 * them in step with the server. getCheckState fetches the linked accounts on a worker thread, and
 * the handler redraws the switches from the reply. Turning a switch on runs ShareSDK authorization
 * through showUser; its callbacks post messages that lead to reBindingThirdParty. Turning a switch
 * off calls unBindingThirdParty and, on success, removes the local ShareSDK account. The fields
 * type and uid are shared state: onCheckClick sets type before any request and the worker threads
 * read it later, so each request uses the most recently toggled switch.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoThirdparty;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OverScrollView;

import java.util.HashMap;
import java.util.List;

public class BindingSetActiy extends BaseActivity implements OptionItemView.OnCheckClickListener, Handler.Callback, PlatformActionListener {

	private OverScrollView mOverScrollView;
	// 选项控件
	private OptionItemView mOptionWechat, mOptionQQ, mOptionSinaWb;

	private String loginUserId = "";
	/**
	 * Account id sent with reBindingThirdParty; it is seeded from the stored per-platform id when
	 * a switch is turned on, then replaced by the ShareSDK user id in onComplete.
	 */
	private String uid = "";
	/**
	 * Per-platform ids copied from the server's binding list in handler case 0; they stay empty
	 * until that list arrives.
	 */
	private String weiBoId = "";
	private String qqId = "";
	private String wechatId = "";
	/**
	 * Platform code matching VoThirdparty.getType: 1 means Sina Weibo, 2 means QQ, and any other
	 * value means WeChat (onCheckClick uses 3).
	 */
	private short type;
	/**
	 * These codes share the handler's what values with 0, 1, 5 and 6, so any new code must avoid
	 * all of them.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private String selectType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_set);
		setPageName("BindingSetActiy");
		setHeaderTitle("绑定设置");
		initDialog();
		hideRightBtn();
		initViews();
		initEvents();
		// The bindings load last, after the switches and their listener exist, because the reply
		// redraws those switches.
		getCheckState();
	}

	private void initViews() {
		mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);
		mOptionWechat = (OptionItemView) findViewById(R.id.we_chat);
		mOptionQQ = (OptionItemView) findViewById(R.id.qq);
		mOptionSinaWb = (OptionItemView) findViewById(R.id.sina_wb);
	}

	private void initEvents() {
		mOverScrollView.setScrollMaxHeight(AppContext.mScreenHeight);
		mOptionWechat.initType(OptionItemView.OptionStyle.SWITCH, "微信");
		mOptionQQ.initType(OptionItemView.OptionStyle.SWITCH, "QQ");
		mOptionSinaWb.initType(OptionItemView.OptionStyle.SWITCH, "新浪微博");
		mOptionWechat.setmOnCheckClickListener(this);
		mOptionQQ.setmOnCheckClickListener(this);
		mOptionSinaWb.setmOnCheckClickListener(this);
	}

	/**
	 * The handler is built with the activity, so worker threads and ShareSDK callbacks reach the
	 * views only by posting messages here.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取绑定状态
				List<VoThirdparty> _thirdparties = (List<VoThirdparty>) msg.obj;
				// All three switches are forced off first, so a platform missing from the reply
				// shows as unbound. Listed entries then switch theirs back on and store their uid;
				// type 1 maps to Weibo, 2 to QQ, and any other type to WeChat.
				mOptionSinaWb.initType(OptionItemView.OptionStyle.SWITCH,
						"新浪微博", false);
				mOptionQQ.initType(OptionItemView.OptionStyle.SWITCH, "QQ", false);
				mOptionWechat.initType(OptionItemView.OptionStyle.SWITCH, "微信",
						false);
				if (_thirdparties != null && _thirdparties.size() > 0) {
					for (VoThirdparty thirdparty : _thirdparties) {
						if (thirdparty.getType() == 1) {
							weiBoId = thirdparty.getUid();
							mOptionSinaWb.initType(OptionItemView.OptionStyle.SWITCH,
									"新浪微博", true);
						} else if (thirdparty.getType() == 2) {
							qqId = thirdparty.getUid();
							mOptionQQ
									.initType(OptionItemView.OptionStyle.SWITCH, "QQ", true);
						} else {
							wechatId = thirdparty.getUid();
							mOptionWechat.initType(OptionItemView.OptionStyle.SWITCH,
									"微信", true);
						}
					}
				}
				dismissDialog();
				break;
			case 1:
				final DtoResult dtoResult = (DtoResult) msg.obj;
				if (dtoResult.getCode().equals("000000")) {
					getCheckState();
				}
				dismissDialog();
				break;
			// Cancel and error both reload the bindings, so the switch the user just turned on
			// returns to the server's state.
			case MSG_AUTH_CANCEL: { // 取消授权
				getCheckState();
				Toast.makeText(BindingSetActiy.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_ERROR: { // 授权失败
				getCheckState();
				Toast.makeText(BindingSetActiy.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
				break;
			// At this point uid holds the platform user id from onComplete and type holds the
			// toggled switch, and both go to the server.
			case MSG_AUTH_COMPLETE: { // 授权成功，重新绑定
				reBindingThirdParty();
				Toast.makeText(BindingSetActiy.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			}
				break;
			case 5: {// 取消绑定
				DtoResult dtoRet = (DtoResult) msg.obj;
				// The code text must parse as an int, or Integer.valueOf throws
				// NumberFormatException. Any value below 20000 counts as success: "000000" gives 0
				// and passes, while 20001 fails.
				int dtoResultCode = Integer.valueOf(dtoRet.getCode().toString());
				if (dtoResultCode < 20000) {// 成功
					// On success the ShareSDK account for the platform named by type is removed as
					// well.
					if(type==1){
						Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME); 
						unAuthorize(sina);
					}else if(type==2){
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						unAuthorize(qq);
					}else{
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME); 
						unAuthorize(wechat);
					}
				}else{// 解绑被拒，重新读取绑定状态
					getCheckState();
				}
				UIHelper.ToastMessage(BindingSetActiy.this, dtoRet.getResult()
						.toString());
				break;
			}
			case 6: {// 重新绑定
				DtoResult dtoRet = (DtoResult) msg.obj;
				int dtoResultCode = Integer.valueOf(dtoRet.getCode().toString());
				// Both outcomes reload the bindings; only the toast text differs.
				if (dtoResultCode < 20000) {// 成功
					getCheckState();
					UIHelper.ToastMessage(BindingSetActiy.this, "绑定成功");
					
				}else{
					getCheckState();
					UIHelper.ToastMessage(BindingSetActiy.this, dtoRet.getResult().toString());
					
				}
				
				break;
			}
			default:
				break;
			}
			// Every message, including those posted by sendErrorMsg in the worker threads, is also
			// passed to handleErrorMsg after the switch.
			handleErrorMsg(msg);
		}

	};

	/**
	 * 获取绑定状态
	 */
	private void getCheckState() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {

					// Runs off the main thread. The list, which may be null, goes to case 0, and
					// an AppException goes through sendErrorMsg instead.
					List<VoThirdparty> profiles = ac.retrieveThirdparty();
					Message msg = handler.obtainMessage(0);
					msg.obj = profiles;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 取消绑定
	 */
	private void unBindingThirdParty() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// type is read when the thread runs, so it names the platform whose switch was
					// just turned off; the reply arrives as case 5.
					DtoResult dtoResult = ac.unBindingThirdParty(type);
					Message msg = handler.obtainMessage(5);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 重新绑定
	 */
	private void reBindingThirdParty() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// Sends the type set in onCheckClick and the uid set in onComplete; the reply
					// arrives as case 6.
					DtoResult dtoResult = ac.reBindingThirdParty(type,uid);
					Message msg = handler.obtainMessage(6);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	@Override
	public void onCheckClick(View v, int id) {
		// The CheckBox is read after the click, so checked means the user turned the switch on. On
		// starts authorization; off sends the unbind request at once.
		if (id == R.id.we_chat) {
			type = 3;
			if (((CheckBox) v).isChecked()) {
				uid = wechatId;
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// WeChat authorization needs the installed client. Without it the switch is put
				// back off and nothing is sent.
				if (!wechat.isClientValid()) {
					UIHelper.ToastMessage(this, "您尚未安装微信客户端");
					mOptionWechat.initType(OptionItemView.OptionStyle.SWITCH,
							"微信", false);
				} else {
					authorize(wechat);
				}
			} else {
				unBindingThirdParty();
			}
		} else if (id == R.id.qq) {
			type = 2;
			if (((CheckBox) v).isChecked()) {
				uid = qqId;
				Platform qzone = ShareSDK.getPlatform(QQ.NAME);
				authorize(qzone);
			} else {
				unBindingThirdParty();
			}
		} else if (id == R.id.sina_wb) {
			type = 1;
			if (((CheckBox) v).isChecked()) {
				uid = weiBoId;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME); 
				authorize(sina);
			} else {
				unBindingThirdParty();
			}
		}
	}

	// ======================== 授权回调 ========================
	@Override
	public void onCancel(Platform platform, int action) {
		// 取消授权
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * 获取用户信息完成的回调
	 * 
	 * @param platform
	 *            触发操作的平台
	 * @param action
	 *            具体的操作，操作代码可以参考Platform类中的定义
	 * @param res
	 *            返回的数据
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action requested by showUser counts. The platform's stored user id
		// becomes uid for the rebind, and the work is posted to the handler rather than done here.
		if (action == Platform.ACTION_USER_INFOR) {
			// 获取userId以及用户的详细资料
			loginUserId = platform.getDb().getUserId();
			uid = loginUserId;
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[]{platform.getName(), res};
			handler.sendMessage(msg);
		}
	}

	/**
	 * 操作失败的回调
	 * 
	 * @param platform
	 *            触发操作的平台
	 * @param action
	 *            具体的操作，操作代码可以参考Platform类中的定义
	 * @param throwable
	 *            错误信息
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	/**
	 * Handler.Callback method. It returns false, leaving any message it receives unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// ======================== ShareSDK ========================
	/** 取消授权 */
	private void unAuthorize(Platform plat) {
		// A null platform is skipped, and removeAccount runs only while isValid reports a stored
		// authorization.
		if (plat == null) {
			return;
		}
		if (plat.isValid()) {
			plat.removeAccount(true);
		}
	}

	/** 授权操作，获取用户信息 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		loginUserId = plat.getDb().getUserId();
		// 设置事件回调
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// showUser(null) requests the current account's own profile. Its ACTION_USER_INFOR outcome
		// drives the binding flow, so the listener set just above must already be in place.
		plat.showUser(null);
	}
}
