/*
 * Lets a new user set a password and registers the account with the mobile number and "yqm" value
 * from the intent plus the phone's device id. Both password fields feed one TextWatcher that
 * enables the confirm button only when each holds at least six characters. Pressing it checks that
 * they match and runs register on a background thread. The handler reads the result on the main
 * thread, stores the returned doctor's id, status, account name, phone and portrait in "user_info"
 * preferences, and hands the doctor to ImproveMsgActiy.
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
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorLoginInformation;
import com.dd.dds.android.clinic.utils.JsonUtils;
import com.dd.dds.android.clinic.view.ViewFinder;

public class InputPswActiy extends BaseActivity implements TextWatcher{
	private EditText et_ps;
	private EditText et_reps;
	private TextView tv_service;
	private Button btn_comfirm;
	private String ps = "";
	private String reps = "";
	private String yqm = "";
	private String imei = "";
	private String mobile = "";
	SharedPreferences preferences; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterpsw);
		 // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
		hideRightBtn();
		setHeaderTitle("输入密码");
		
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE); 
		ViewFinder finder = new ViewFinder(this);
		tv_service = finder.find(R.id.tv_service);
		et_ps = finder.find(R.id.et_ps);
		et_reps = finder.find(R.id.et_reps);
		et_ps.addTextChangedListener(this);
		et_reps.addTextChangedListener(this);
		btn_comfirm = finder.find(R.id.btn_comfirm);
		// Stays disabled until afterTextChanged finds both fields long enough.
		btn_comfirm.setEnabled(false);
		yqm = getIntent().getStringExtra("yqm");
		mobile = getIntent().getStringExtra("mobile");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Read once here and sent with the registration request.
		imei = telephonyManager.getDeviceId();
		
		tv_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InputPswActiy.this,UserAgrmentActity.class);
				intent.putExtra("fromInputPsw", 1);
				startActivity(intent);
			}
		});
		
		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ps = et_ps.getText().toString();
				reps = et_reps.getText().toString();
				// Length is already enforced by the button state, so only equality is checked
				// here.
				if(!ps.equals(reps)){
					UIHelper.ToastMessage(InputPswActiy.this, "请输入相同密码");
					return;
				}
				//注册
				register();
			}
		});
		
		
		
	}
	
	/**
	 * Shows the progress dialog and posts the result, or the AppException through sendErrorMsg, to
	 * handler.
	 */
	private void register() {
		showDialog();
		new Thread(){
			public void run() {
				try {
					AppContext ac = getAppContext();
					DtoResult dResult = ac.register(mobile, ps, yqm, imei);
					Message msg = handler.obtainMessage(0);
					msg.obj = dResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
		
	}

	private Handler handler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 0:
				DtoResult dtoResult = (DtoResult) msg.obj;
				// The code is compared through its string form; below 20000 is success, otherwise
				// nothing is shown here beyond closing the dialog and calling handleErrorMsg.
				if(Integer.valueOf(dtoResult.getCode().toString())<20000){
					// The result is serialized to JSON and parsed back to turn it into a
					// VoDoctorLoginInformation.
					String userStr = JsonUtils.toStr(dtoResult.getResult());
					VoDoctorLoginInformation doctor = JsonUtils.fromJson(userStr, VoDoctorLoginInformation.class);
					// Null account name, phone and portrait are written as empty strings rather
					// than left out.
					preferences.edit().putLong("userid", doctor.getUserid())
					.putString("shstatue", doctor.getStatus()+"")
					.putString("username", doctor.getAccountname() == null?"":doctor.getAccountname()).
					putString("userphone", doctor.getMobile() == null?"":doctor.getMobile()).
					putString("useravatar", doctor.getPortrait() == null?"":doctor.getPortrait()).commit();
					
					Intent intent = new Intent(InputPswActiy.this,ImproveMsgActiy.class);
					Bundle bundle = new Bundle();
					// Stored under "doctor", the key ImproveMsgActiy reads with
					// getSerializableExtra.
					bundle.putSerializable("doctor", doctor);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			 
			default: 
				break; 
			} 
			dismissDialog();
			handleErrorMsg(msg);
		}
	}; 
	

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	   int after) {
	 }

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before, int count) {
	 }

	 @Override
	 public void afterTextChanged(Editable s) {
		// Both fields share this watcher, so an edit in either rechecks both: "12345" keeps the
		// button disabled, while six characters in each field enables it.
		if(!StringUtils.isEmpty(et_ps.getText().toString()) && 
				!StringUtils.isEmpty(et_reps.getText().toString()) && 
				et_ps.getText().toString().length()>5 && 
				et_reps.getText().toString().length()>5){
			btn_comfirm.setEnabled(true);
		}else{
			btn_comfirm.setEnabled(false);
		}
	 }
	
	
}
