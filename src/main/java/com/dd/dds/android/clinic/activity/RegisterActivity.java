/*
 * Drives phone-number entry and SMS-code checking in two modes, chosen by the "type" intent extra:
 * plain registration, or verifying a phone for a third-party login when that extra is non-empty.
 * Button clicks start background threads that call AppContext. Each thread posts its DtoResult to
 * the handler with a what code (0 send code, 1 check code, 2 invitation code, 3 third-party
 * binding), and the UI reacts to it on the main thread. The controls form a chain: a phone of 11
 * or more characters enables sending, sending starts a 60-second lock and unlocks the code field,
 * and a code of 6 or more characters enables the next step. Results are kept in the "user_info"
 * preferences, which the splash and agreement screens also read.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.invientcodedialog.CustomDialog;
import com.dd.dds.android.clinic.utils.DialogUtils;
import com.dd.dds.android.clinic.utils.JsonUtils;
import com.dd.dds.android.clinic.utils.Verification;
import com.dd.dds.android.clinic.view.ViewFinder;

public class RegisterActivity extends BaseActivity implements TextWatcher{
	private EditText et_phone, et_yzm;
	private TextView tv_yzmobile,tv_modify,tv_invientCode,tv_bindphone;
	private Button btn_yzm, btn_next;
	private CustomDialog customDialog;
	private RelativeLayout rl_bg,rl_top;//rl_top未邀请码的父容器；
	private CustomDialog.InputDialogListener inputDialogListener;
	private TimeCount timeCount;
	private String phone, yzm = "",qCode,oldPhone ="",type ="";// 验证码
	private int i=0;
	private String s ="";
	private String yqm = "";// 邀请码
	
	private String thirdType = "";
	private String loginType = "";
	private String loginUserId = "";
	private String imei = "";
	SharedPreferences preferences;

	/**
	 * True once the user has pressed agree in UserAgrmentActity; it decides where toMainActivity
	 * goes.
	 */
	boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		this.setPageName("RegisterActivity");
		AppManager.getAppManager().addActivity(this);
		hideRightBtn();
		this.imei = getIntent().getStringExtra("imei");
		// A non-empty value switches the screen into third-party verification mode; loginUserId
		// and imei are only sent in that mode's binding call.
		this.loginType=getIntent().getStringExtra("type");
		this.loginUserId = getIntent().getStringExtra("loginUserId");
		// 60000 ms in total with a tick every 1000 ms, so the send button shows a falling seconds
		// count for one minute.
		this.timeCount = new TimeCount(60000, 1000);
		this.preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		this.oldPhone = preferences.getString("userphone", "");
		this.isFirst = preferences.getBoolean("isFirst", false);
		
		//所有版本默认为“123456”
			yzm="123456";
		
		ViewFinder finder = new ViewFinder(this);
		tv_modify = finder.find(R.id.tv_writecode);
		tv_invientCode = finder.find(R.id.tv_code);
		tv_yzmobile=finder.find(R.id.tv_yzmobile);
		// 手机号码
		et_phone = finder.find(R.id.et_phone);
		et_phone.addTextChangedListener(this);
		//验证码
		et_yzm = finder.find(R.id.et_yzm);
		// Stays disabled until a code has been requested, so Next cannot become enabled first.
		et_yzm.setEnabled(false);
		et_yzm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both lengths are trimmed: e.g. an 11-digit phone with the code "12345" keeps
				// Next disabled, and "123456" enables it.
				if(!StringUtils.isEmpty(et_yzm.getText().toString())&&!StringUtils.isEmpty(et_phone.getText().toString())&&et_phone.getText().toString().trim().length()>10&&et_yzm.getText().toString().trim().length()>5 ){
					btn_next.setEnabled(true);
				}else{
					btn_next.setEnabled(false);
				}
				
				
			}
		});
		btn_yzm = finder.find(R.id.btn_yzm);
		btn_yzm.setEnabled(false);
		btn_next = finder.find(R.id.btn_next);
		btn_next.setEnabled(false);
		//邀请码弹出框；
		rl_bg=finder.find(R.id.rl_background);
		tv_bindphone=finder.find(R.id.tv_boundphone);
		// rl_top and rl_bg look up the same view id, so disabling rl_top in verification mode also
		// stops rl_bg's click from opening the invitation dialog.
		rl_top=finder.find(R.id.rl_background);
		if(loginType!=null && !"".equals(loginType)){
			setHeaderTitle("验证手机号");
			btn_next.setText("完成验证");
			rl_top.setBackgroundColor(Color.parseColor("#F4EDD0"));
			tv_modify.setVisibility(TextView.GONE);
			tv_yzmobile.setVisibility(TextView.VISIBLE);
			rl_top.setEnabled(false);
		}else{
			setHeaderTitle("注册");
			btn_next.setText("下一步");
			rl_top.setBackgroundColor(getResources().getColor(R.color.white));
		}
		btn_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				if ("".equals(phone) || phone == null) {
					DialogUtils.dialogShow(RegisterActivity.this, "请输入手机号码");
					return;
				}
				if(!Verification.checkMobile(phone)){
					DialogUtils.dialogShow(RegisterActivity.this, "请输入正确的手机号码");
					return;
				}
				// "3" marks a send-code request made in verification mode; registration sends an
				// empty type.
				if(loginType!=null && !"".equals(loginType)){
					type = "3";
				}else{
					type = "";
				}
				// The phone field is locked before the request goes out so the number cannot
				// change while its code is pending; TimeCount.onFinish unlocks it.
				timeCount.start();// 验证码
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
				if (!Verification.checkMobile(phone)) {
					UIHelper.ToastMessage(RegisterActivity.this, "手机号码格式错误！");
					return;
				}if (StringUtils.isEmpty(yzm)) {
					UIHelper.ToastMessage(RegisterActivity.this, "请输入验证码");
					return;
				}
				// Verification mode checks the code and then binds the account; registration only
				// checks the code.
				if(loginType!=null && !"".equals(loginType)){
					bindingThirdParty();
				}else{
					yzYzm();
				}
			}

		});
		rl_bg.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				
				// Each tap builds a new dialog and listener.
				initDialogs();
			}
		});
		
	}
	
	/**
	 * 跳转到主页；
	 */
	private void toMainActivity() {
		// isFirst true means the agreement was accepted, so this screen finishes; otherwise it
		// stays open under the agreement screen, which its refuse button returns to.
		if(isFirst){//非第一次 跳转主页面
			Intent i = new Intent(getApplication(), MainFragment.class);
			startActivity(i);
			finish();
		}else{    //第一次 跳转到 用户协议
			Intent i = new Intent(getApplication(),
					UserAgrmentActity.class);
			startActivity(i);
		}
	
	}
	/**
	 * 邀请码弹出框代码；
	 */
	private void initDialogs() {
		customDialog=new CustomDialog(RegisterActivity.this, R.style.mystyle,R.layout.customdialog);
		inputDialogListener=new CustomDialog.InputDialogListener() {
			
			@Override
			public void onOK(String text) {
				// The entered code is stored before it is checked; case 2 of the handler clears it
				// if it is rejected, and case 1 forwards it to the password screen.
				yqm=text;
					yzYqm();
			}
		};
		customDialog.setListener(inputDialogListener);
		customDialog.show();
		
	}
	/**
	 * 第三方绑定手机号码
	 */
	private void bindingThirdParty(){
		new Thread(){
			public void run() {
				AppContext ac = getAppContext();
				try {
					// 先核对短信验证码，通过后才绑定手机号
					DtoResult dResult = ac.yzYzm(phone, yzm);
					// If the code check fails, its own result is posted unchanged with what 3, so
					// case 3 shows the server message when that code is 20000 or more.
					if ("010013".equals(dResult.getCode())) {
						dResult = ac.bindingThirdParty(loginType, loginUserId, phone, imei);
					}
					Message msg = handler.obtainMessage(3);
					msg.obj = dResult;
					msg.sendToTarget();
				} catch (AppException e) {
					// Failures reach the same handler, which passes every message through
					// handleErrorMsg.
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}
	/**
	 * 验证邀请码
	 */
	private void yzYqm() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dResult = ac.yzYqm(yqm);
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
	 * 获取验证码
	 */
	private void getYzm(){
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dResult = ac.getYzm(phone,type,loginType);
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
	 * 验证验证码是否错误
	 */
	private void yzYzm() {
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult result = ac.yzYzm(phone, yzm);
					Message msg = handler.obtainMessage(1);
					msg.obj = result;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}

			}
		}.start();
	}
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * even though the requests run on worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DtoResult dResult = null;
			switch (msg.what) {
			case 0:
				dResult = (DtoResult) msg.obj;
				// Codes are parsed as integers, and any value below 20000 counts as success; e.g.
				// "010013" becomes 10013.
				if (dResult != null && Integer.valueOf(dResult.getCode()) < 20000) {
					qCode = dResult.getCode();
					UIHelper.ToastMessage(RegisterActivity.this, "验证码已发送至手机上!");
				} else if(Integer.valueOf(dResult.getCode()) == 20000){
					UIHelper.ToastMessage(RegisterActivity.this, (String)dResult.getResult());
				}else if (dResult != null && dResult.getCode().equals("030022")) {
					UIHelper.ToastMessage(RegisterActivity.this, "未获取验证码");
				}else {
					UIHelper.ToastMessage(RegisterActivity.this, dResult.getResult().toString());
				}
				break;
			case 1:
				dResult = (DtoResult) msg.obj;
				// "010013" marks a correct code: the phone is saved as "userphone" and the
				// password screen gets the invitation code and number. "020002" shows the server
				// message, and other codes show nothing here.
				if (dResult.getCode().equals("010013")) {
					preferences.edit().putString("userphone", phone).commit();
					Intent intent = new Intent(RegisterActivity.this, InputPswActiy.class);
					intent.putExtra("yqm", yqm);
					intent.putExtra("mobile", phone);
					startActivity(intent);
					finish();
				} else if(dResult.getCode().equals("020002")){
					UIHelper.ToastMessage(RegisterActivity.this, dResult.getResult().toString());
				}
				break;
			case 2:
				dResult = (DtoResult) msg.obj;
				// Only codes above 20000 reject the invitation code, so exactly 20000 is treated
				// as accepted; the server message is shown in both cases.
				if (Integer.valueOf(dResult.getCode()) > 20000) {
					yqm = "";
				} else {
					tv_modify.setText("修改》");
					tv_invientCode.setVisibility(tv_invientCode.VISIBLE);
					tv_invientCode.setText("邀请码-" + yqm);
				}
				UIHelper.ToastMessage(RegisterActivity.this, dResult.getResult().toString());
				break;
			case 3:// 第三方绑定医生帐号
				dResult = (DtoResult) msg.obj;
				if(Integer.valueOf(dResult.getCode().toString())<20000){
					String str = JsonUtils.toStr(dResult.getResult());
					VoDoctorLoginInformation doctor = JsonUtils.fromJson(str, VoDoctorLoginInformation.class);
					// A full profile (all six fields present) is stored as a login, including the
					// "userid" that SplashActivity later reads. An incomplete one goes to
					// ImproveMsgActiy to be filled in.
					if(doctor.getUserid()!=null&&doctor.getName()!=null&&doctor.getGender()!=null&&doctor.getDepartmentid()!=null&&doctor.getHospitalid()!=null&&doctor.getTitleid()!=null){
						preferences.edit().putLong("userid", doctor.getUserid()).putString("name", doctor.getName()).putString("imei", imei).putString("shstatue", doctor.getStatus()+"").commit();
						if(doctor.getMobile()!= null){
							preferences.edit().putString("userphone", doctor.getMobile())
							.putString("username",doctor.getMobile()).commit();
						}
						toMainActivity();//非第一次跳转到主页面；第一次跳转到用户协议首页
					}else{
						Intent intent = new Intent(RegisterActivity.this, ImproveMsgActiy.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("doctor", doctor);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}else{
					UIHelper.ToastMessage(RegisterActivity.this, dResult.getResult().toString());
				}
				break;
			default:
				break;
			}

			
			// Runs after every case, including error messages that match no case.
			handleErrorMsg(msg);
			dismissDialog();
			
		};
	};
	/**
	 * Drives the one-minute resend lock started by the send-code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Unlocks both the phone field and the send button, so the user can correct the number
			// and request again.
			i=1;
			btn_yzm.setEnabled(true);
			et_phone.setEnabled(true);
			btn_yzm.setText("获取验证码");

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left, e.g. 59999 ms / 1000 = 59 gives "59秒".
			btn_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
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
		// The length is not trimmed here, unlike the code watcher; 11 or more characters enable
		// sending.
		if(!StringUtils.isEmpty(et_phone.getText().toString())&&et_phone.getText().toString().length()>10){
			//验证码状态；
			btn_yzm.setEnabled(true);	
		}else{
			btn_yzm.setEnabled(false);	
		}
		
		
	}
	
}
