/*
 * Lets a user either change a known password or reset a forgotten one, chosen by the integer
 * intent extra "accountSet" (1 means change, anything else means reset). onCreate reads the stored
 * phone, password and isFirst flag from the "user_info" preferences and wires one text watcher to
 * all inputs. Pressing the confirm button validates the input, then postPs or resetPs calls
 * AppContext on a worker thread. The worker posts the DtoResult to the handler with what 0
 * (change) or 1 (reset), and the handler updates the preferences and shows the outcome on the main
 * thread.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorLoginInformation;
import com.dd.dds.android.clinic.entity.UserPassword;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.utils.JsonUtils;
import com.dd.dds.android.clinic.utils.SharedPreferencesUtils;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class 重置密码界面
 */
public class ReEditPsActivity extends BaseActivity implements TextWatcher {

	/**
	 * old_ps is only made visible in change mode; et_ps and et_re_ps hold the new password and its
	 * repeat.
	 */
	private EditText old_ps, et_ps, et_re_ps;
	private String rePs = "", phone = "";
	private String oldPs;
	/**
	 * ps is read from et_ps on each click and is also used by the handler after the request
	 * returns; psd is the stored password and may be empty; qcode is only set in reset mode.
	 */
	private String ps, psd = "", qcode = "";
	private Button btn_confirm;
	private LinearLayout ll_oldPs;
	/**
	 * Defaults to -1 when the extra is absent, which selects reset mode.
	 */
	private int fromAccountSet;
	SharedPreferencesUtils preferencesUtils;
	SharedPreferences preferences;
	boolean isFirst;
	UserPassword user;
	private String imei="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.re_edit_ps);
		setPageName("ReEditPsActivity");
		hideRightBtn();
		initDialog();
		preferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		phone = preferences.getString("userphone", "");
		fromAccountSet = getIntent().getIntExtra("accountSet", -1);
		psd = preferences.getString("password", "");
		isFirst = preferences.getBoolean("isFirst", false);
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Sent with the reset request and saved to preferences when the reset succeeds.
		imei = telephonyManager.getDeviceId();
		ViewFinder finder = new ViewFinder(this);
		ll_oldPs = finder.find(R.id.ll_oldps);
		old_ps = finder.find(R.id.old_ps);
		et_ps = finder.find(R.id.et_ps);
		et_re_ps = finder.find(R.id.et_reps);
		old_ps.addTextChangedListener(this);
		et_ps.addTextChangedListener(this);
		et_re_ps.addTextChangedListener(this);
		btn_confirm = finder.find(R.id.btn_comfirm);
		// Stays disabled until afterTextChanged sees every required field at six characters or
		// more.
		btn_confirm.setEnabled(false);
		if (fromAccountSet == 1) {
			setHeaderTitle("修改密码");
			ll_oldPs.setVisibility(View.VISIBLE);
		} else {
			qcode = getIntent().getStringExtra("yzm");
			setHeaderTitle("忘记密码");
		}
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ps = et_ps.getText().toString();
				rePs = et_re_ps.getText().toString();
				String regex = "([\u4e00-\u9fa5]+)";
				Matcher m = Pattern.compile(regex).matcher(ps);
				// The length check runs first, so a short password that also contains such
				// characters only gets the length message.
				if (ps.length() < 6) {
					UIHelper.ToastMessage(ReEditPsActivity.this,
							"密码为6-16个字母或者数字");
				}
				else if (m.find()) {
					UIHelper.ToastMessage(ReEditPsActivity.this, "不能有中文");
				} else if (ps.equals(rePs) && !"".equals(ps)) {
					if (fromAccountSet == 1) {
						oldPs = old_ps.getText().toString();
						// 未记住密码时由服务器核对原密码
						if (!"".equals(psd) && !psd.equals(oldPs)) {
							UIHelper.ToastMessage(ReEditPsActivity.this, "您的输入的密码有误!");
						}
						else if (psd.equals(ps)) {
							UIHelper.ToastMessage(ReEditPsActivity.this,
									"新密码不能与旧密码一致!");
						} else {
							postPs();
						}
					} else {
						resetPs();
					}
				} else {
					UIHelper.ToastMessage(ReEditPsActivity.this, "两次密码输入不一致");
				}
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there; the workers only reach the UI
	 * through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult r = (DtoResult) msg.obj;
				// The code is parsed as an integer, so "000000" becomes 0 and counts as success.
				if(Integer.valueOf(r.getCode())<20000){
					String s = r.getResult().toString();
					// The new value is stored only if a password was already remembered; otherwise
					// the stored password stays empty.
					preferences.edit().putString("password", "".equals(psd) ? "" : s).commit();
					UIHelper.ToastMessage(getApplication(),
							"修改成功!");
					finish();	
					
				} else {
					UIHelper.ToastMessage(ReEditPsActivity.this, r.getResult().toString());
				}
				break;
			case 1:
				DtoResult result = (DtoResult) msg.obj;
				// Success needs the code to be exactly "000000"; the result object is turned into
				// JSON and read back as VoDoctorLoginInformation.
				if (result != null && "000000".equals(result.getCode())) {
					String json = JsonUtils.toStr(result.getResult());
					VoDoctorLoginInformation doctor = JsonUtils.fromJson(json,
							VoDoctorLoginInformation.class);
					preferences
							.edit()
							.putLong("userid", doctor.getUserid())
							.putString(
									"useravatar",
									doctor.getPortrait() == null ? "" : doctor
											.getPortrait())
							.putString("imei", imei)
							.putString("password", "".equals(psd) ? "" : ps)
							.putString("shstatue", doctor.getStatus() + "")
							.putString(
									"name",
									doctor.getName() == null ? "" : doctor
											.getName()).commit();
					// This screen is not finished, so it stays on the back stack.
					Intent intent = new Intent(ReEditPsActivity.this,
							LoginOrRegisActiy.class);
					startActivity(intent);
				} else {
					// Only these five codes show the server's message; any other code shows
					// nothing here.
					if(result.getCode().equals("020001")){
						UIHelper.ToastMessage(ReEditPsActivity.this, result.getResult().toString());
					}else if(result.getCode().equals("020003")){
						UIHelper.ToastMessage(ReEditPsActivity.this, result.getResult().toString());
					}else if(result.getCode().equals("020007")){
						UIHelper.ToastMessage(ReEditPsActivity.this, result.getResult().toString());
					}else if(result.getCode().equals("030005")){
						UIHelper.ToastMessage(ReEditPsActivity.this, result.getResult().toString());
					}else if(result.getCode().equals("020033")){
						UIHelper.ToastMessage(ReEditPsActivity.this, result.getResult().toString());					}

				}
				break;
			}
			// Runs after every message, including the error messages sent by sendErrorMsg, so the
			// progress dialog always closes.
			dismissDialog();
			handleErrorMsg(msg);
		};
	};

	/**
	 * @method 修改密码
	 */
	private void postPs() {
		// The dialog opened here is closed by the handler once the result or error arrives.
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = (AppContext) getApplication();
				try {
					// Reads the oldPs and ps fields set by the click handler just before this
					// thread starts.
					DtoResult result = ac.postPs(oldPs, ps);
					Message msg = handler.obtainMessage(0);
					msg.obj = result;
					msg.sendToTarget();
				} catch (AppException e) {
					// The failure goes to the same handler, which then dismisses the dialog.
					sendErrorMsg(handler, e);
				}
			}
		}.start();

	}

	/**
	 * @method 重置密码
	 */
	private void resetPs() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = (AppContext) getApplication();
				try {
					// qcode and phone come from onCreate; imei identifies the device to the
					// server.
					DtoResult result = ac.resetPs(qcode, phone, ps, imei);
					Message msg = handler.obtainMessage(1);
					msg.obj = result;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// One watcher serves all three fields, so every edit re-checks them all; "length > 5"
		// means at least six characters, so "12345" keeps the button disabled.
		if (1 == fromAccountSet) {
			if (!StringUtils.isEmpty(old_ps.getText().toString())
					&& !StringUtils.isEmpty(et_ps.getText().toString())
					&& !StringUtils.isEmpty(et_re_ps.getText().toString())
					&& old_ps.getText().toString().length() > 5 &&
					 et_ps.getText().toString().length() > 5 &&
					 et_re_ps.getText().toString().length() > 5) {
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm.setEnabled(false);
			}
		} else {
			if (!StringUtils.isEmpty(et_ps.getText().toString())
					&& !StringUtils.isEmpty(et_re_ps.getText().toString())
					&& et_ps.getText().toString().length() > 5 &&
					et_re_ps.getText().toString().length() > 5) {
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm.setEnabled(false);
			}
		}

	}
	private void toMainActivity(){
		// If isFirst is set, this opens MainFragment and finishes this screen; otherwise it opens
		// UserAgrmentActity and keeps this screen.
		if(isFirst){
		    Intent intent = new Intent(getApplication(), MainFragment.class);
		    startActivity(intent);
		    finish();
		}else{
			Intent intent=new Intent(getApplication(), UserAgrmentActity.class);
			startActivity(intent);
		}
	}
}
