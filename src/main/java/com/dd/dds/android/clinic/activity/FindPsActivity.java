/*
 * Verifies a phone number by SMS code. With the "bindphone" extra set to 1 the screen changes the
 * bound phone, and otherwise it leads on to resetting the password. Button clicks store phone and
 * yzm in fields. Worker threads read those fields, call AppContext and post the result to handler
 * with what 0 (send code), 1 (check code) or 2 (change phone). The handler then shows a toast,
 * saves the phone, or moves to the next screen. A 60-second TimeCount locks the code button and
 * the phone field between requests.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.utils.DialogUtils;
import com.dd.dds.android.clinic.utils.Verification;
import com.dd.dds.android.clinic.view.ViewFinder;

/**
 * 忘记密码：验证手机号后重置密码；bindphone=1 时为修改绑定手机
 */
public class FindPsActivity extends BaseActivity implements TextWatcher {
	private EditText et_phone, et_yzm;
	private Button btn_yzm, btn_next;
	private TimeCount timeCount;
	/**
	 * Written on the UI thread by the click listeners and then read by the worker threads, so they
	 * must be set before a thread starts.
	 */
	private String phone, yzm;
	/**
	 * -1 when the extra is missing, which is handled the same as password recovery.
	 */
	private int bindphone;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_ps);
		setPageName("FindPsActivity");
		hideRightBtn();
		bindphone = getIntent().getIntExtra("bindphone", -1);
		// Counts down 60000 ms in 1000 ms steps, so the button shows the remaining whole seconds
		// and is re-enabled at the end.
		timeCount = new TimeCount(60000, 1000);
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		ViewFinder finder = new ViewFinder(this);
		et_phone = finder.find(R.id.et_phone);
		et_phone.addTextChangedListener(this);
		et_yzm = finder.find(R.id.et_yzm);
		// Stays disabled until a code has been requested.
		et_yzm.setEnabled(false);
		et_yzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Needs an 11-character phone and a 6-character code, after trimming. For example,
				// 11 digits and a 4-digit code leave the button disabled.
				btn_next.setEnabled(et_phone.getText().toString().trim().length() > 10
						&& et_yzm.getText().toString().trim().length() > 5);
			}
		});
		btn_yzm = finder.find(R.id.btn_yzm);
		btn_yzm.setEnabled(false);
		btn_next = finder.find(R.id.btn_next);
		btn_next.setEnabled(false);
		if (bindphone == 1) {
			setHeaderTitle("修改绑定手机");
			btn_next.setText("确定");
		} else {
			setHeaderTitle("忘记密码");
		}
		btn_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				if ("".equals(phone)) {
					DialogUtils.dialogShow(FindPsActivity.this, "请输入手机号码");
					return;
				}
				if (!Verification.checkMobile(phone)) {
					DialogUtils.dialogShow(FindPsActivity.this, "请输入正确的手机号码");
					return;
				}
				// The countdown starts and the phone field is locked before the request, so the
				// code that was sent matches the phone shown.
				timeCount.start();
				btn_yzm.setEnabled(false);
				et_yzm.setEnabled(true);
				et_phone.setEnabled(false);
				getYzm();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				yzm = et_yzm.getText().toString();
				// Checked again here because the phone field is editable once the countdown has
				// ended.
				if (!Verification.checkMobile(phone)) {
					UIHelper.ToastMessage(FindPsActivity.this, "手机号码格式错误！");
					return;
				}
				if (StringUtils.isEmpty(yzm)) {
					UIHelper.ToastMessage(FindPsActivity.this, "请输入验证码");
					return;
				}
				if (bindphone == 1) {
					changeBindPhone();
				} else {
					yzYzm();
				}
			}
		});
	}

	/**
	 * 获取验证码：1 忘记密码，2 修改绑定手机
	 */
	private void getYzm() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dResult = ac.getYzm(phone, bindphone == 1 ? "2" : "1", "");
					Message msg = handler.obtainMessage(0);
					msg.obj = dResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 验证验证码
	 */
	private void yzYzm() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dResult = ac.yzYzm(phone, yzm);
					Message msg = handler.obtainMessage(1);
					msg.obj = dResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 修改绑定手机
	 */
	private void changeBindPhone() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dResult = ac.changeBindPhone(phone, yzm);
					Message msg = handler.obtainMessage(2);
					msg.obj = dResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * Created on the activity's thread, so handleMessage runs on the UI thread and can touch views
	 * and preferences.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DtoResult dResult;
			switch (msg.what) {
			case 0:
				dResult = (DtoResult) msg.obj;
				// The result code is parsed as a number and compared with 20000. For example,
				// "000000" gives 0, which counts as sent.
				if (Integer.valueOf(dResult.getCode()) < 20000) {
					UIHelper.ToastMessage(FindPsActivity.this, "验证码已发送至手机上!");
				} else if (dResult.getCode().equals("030022")) {
					UIHelper.ToastMessage(FindPsActivity.this, "未获取验证码");
				} else {
					UIHelper.ToastMessage(FindPsActivity.this, dResult.getResult().toString());
				}
				break;
			case 1:
				dResult = (DtoResult) msg.obj;
				if (dResult.getCode().equals("010013")) {
					// The verified phone is saved before moving on, so that later screens can read
					// "userphone" from "user_info".
					preferences.edit().putString("userphone", phone).commit();
					Intent intent = new Intent(FindPsActivity.this, ReEditPsActivity.class);
					intent.putExtra("yzm", yzm);
					startActivity(intent);
					finish();
				} else {
					UIHelper.ToastMessage(FindPsActivity.this, dResult.getResult().toString());
				}
				break;
			case 2:
				dResult = (DtoResult) msg.obj;
				if (dResult.getCode().equals("000000")) {
					preferences.edit().putString("userphone", phone).commit();
					UIHelper.ToastMessage(FindPsActivity.this, "绑定手机修改成功");
					finish();
				} else {
					UIHelper.ToastMessage(FindPsActivity.this, dResult.getResult().toString());
				}
				break;
			default:
				break;
			}
			// handleErrorMsg is given every message after the switch, so failure messages that
			// sendErrorMsg posts from the worker threads reach it too.
			handleErrorMsg(msg);
		}
	};

	/**
	 * Inner class, so it can update this activity's buttons from its callbacks.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yzm.setEnabled(true);
			et_phone.setEnabled(true);
			btn_yzm.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds, rounded down. For example, 45300 ms left shows "45秒".
			btn_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the phone field is watched here. At 11 or more characters the code button is
		// enabled, even while a countdown is still running.
		btn_yzm.setEnabled(et_phone.getText().toString().length() > 10);
	}
}
