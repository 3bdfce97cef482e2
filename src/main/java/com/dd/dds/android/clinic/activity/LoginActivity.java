/*
 * Runs the doctor sign-in screen, where a password login or a Weibo, QQ or WeChat login each
 * starts a background thread that calls AppContext and posts the DtoResult to the shared handler.
 * On the main thread the handler then does one of three things: it sends an incomplete profile to
 * ImproveMsgActiy, stores the session in the user_info preferences and continues through
 * toMainActivity, or toasts the server's text. The fields imei, loginType and loginUserId are set
 * in onCreate, onClick and authorize, and the login threads read them afterwards. The
 * FromSettingActivity extra decides whether the saved password is restored and whether the
 * other-device warning appears.
 */
package com.dd.dds.android.clinic.activity;

import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.Doctor;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorLoginInformation;
import com.dd.dds.android.clinic.entity.User;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.JsonUtils;
import com.dd.dds.android.clinic.utils.Utility;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.util.HashMap;

/**
 * The TextWatcher callbacks drive the login button's enabled state, onClick handles the three
 * social icons, and the PlatformActionListener methods receive ShareSDK results; the
 * Handler.Callback method returns false, and messages are handled by the anonymous handler field
 * instead.
 */
public class LoginActivity extends BaseActivity implements TextWatcher,View.OnClickListener,Handler.Callback, PlatformActionListener {
	private EditText etUserName;
	private EditText etPassword;
	private Button btn_forgetPs;
	private Button btnLogin;
	private CheckBox cbRemember;
	/**
	 * Read from TelephonyManager in onCreate, sent with both kinds of login, and written to
	 * preferences after a successful password login.
	 */
	private String imei = "";
	/**
	 * Stays -1 when the extra is absent. A value of 1 clears the saved password and sets isFirst,
	 * 2 stops push and shows the other-device dialog, and 3 only enables the login button.
	 */
	private int  fromSettingActivity;
	/**
	 * Copied from the fields when login is clicked, because the handler stores these later, after
	 * the thread has finished.
	 */
	private String psd = "";
	private String username = "";
	private Button btn_call;
	// 为1时隐藏服务器切换
	private int flag = 1;
	/**
	 * Shown in the call dialog and dialled by Utility.callTel once the user confirms.
	 */
	String num = "400-123-4567";
	private TextView tv_neice;
	NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	/**
	 * Passed unchanged to ac.login; nothing in this class sets it to any value other than "0".
	 */
	private String type = "0";
	private RadioGroup radioGroupServer;
	private RadioButton radioCIT,rb_cloud;
	private ImageView iv_wechat,iv_qq,iv_sinaWb;

	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**
	 * Posted by onCancel, onError and onComplete, so the toasts and the follow-up server login run
	 * on the handler's thread.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Posted by the password-login thread; the third-party login result uses the literal what
	 * value 5 instead.
	 */
	private static final int MSG_LOGIN_FINISH = 0;
	/**
	 * Set to "1", "2" or "3" in onClick before authorization, then sent to the server and
	 * forwarded to RegisterActivity.
	 */
	private String loginType = "";
	/**
	 * Read from the platform's database in authorize and read again in onComplete, so the value
	 * sent is the one present after authorization finishes.
	 */
	private String loginUserId = "";
	static Doctor doctor;
	static User user;

	/**
	 * Created while the activity is being constructed, so every case runs on the main thread and
	 * may touch views and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				//取消登录
				Toast.makeText(LoginActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_ERROR: {
				//登录异常
				Toast.makeText(LoginActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_COMPLETE: {
				//登录成功
				Toast.makeText(LoginActivity.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				thirdPartyLogin();
			} break;
			case MSG_LOGIN_FINISH: {
				// Closes the progress dialog that the login click opened before starting its
				// thread.
				dismissDialog();
				DtoResult dtoResult = (DtoResult) msg.obj;
				// Only the code "000000" counts as success; every other code falls through to the
				// chain of toasts below.
				if (dtoResult != null
						&& "000000".equals(dtoResult.getCode())) {
					String userStr = JsonUtils.toStr(dtoResult.getResult());
					VoDoctorLoginInformation doctor = JsonUtils.fromJson(userStr, VoDoctorLoginInformation.class);
					// If any of these six profile fields is null, the whole object goes to
					// ImproveMsgActiy as the serializable extra "doctor". Nothing is stored and
					// this screen stays open.
					if (doctor.getUserid() == null||
							doctor.getName()==null||
							doctor.getGender()==null||
							doctor.getDepartmentid()==null||
							doctor.getHospitalid()==null||
							doctor.getTitleid()==null){
							Intent intent = new Intent(LoginActivity.this, ImproveMsgActiy.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("doctor", doctor);
							intent.putExtras(bundle);
							startActivity(intent);
					}else {
						// The password is saved only when remember is ticked and is saved as ""
						// otherwise, so the next onCreate fills the password field with an empty
						// string.
						preferences.edit().putLong("userid", doctor.getUserid())
								.putString("name", doctor.getName())
								.putString("imei", imei).putString("password", cbRemember.isChecked() ? psd : "")
								.putString("username", username).putString("shstatue", ""+doctor.getStatus()).commit();
						// useravatar is always rewritten here, with "" when there is no portrait,
						// so an avatar from an earlier account is not kept.
						if (doctor.getPortrait()!=null){
							preferences.edit().putString("useravatar", doctor.getPortrait()==null?"":doctor.getPortrait()).commit();
						}else {
							preferences.edit().putString("useravatar", "").commit();
						}
						// The phone number is overwritten only when the server sends one, so
						// otherwise the previous value remains.
						if (doctor.getMobile()!=null){
							preferences.edit().putString("userphone", doctor.getMobile()).commit();
						}
						toMainActivity();
					}
				} else if (dtoResult.getCode().equals("020001")) {
					UIHelper.ToastMessage(LoginActivity.this, dtoResult.getResult().toString());
				}else if(dtoResult.getCode().equals("020003")){
					UIHelper.ToastMessage(LoginActivity.this, dtoResult.getResult().toString());
				}else if(dtoResult.getCode().equals("020007")){
					UIHelper.ToastMessage(LoginActivity.this, dtoResult.getResult().toString());
				}else if(dtoResult.getCode().equals("030005")){
					UIHelper.ToastMessage(LoginActivity.this, dtoResult.getResult().toString());
				}else if(dtoResult.getCode().equals("020033")){
					UIHelper.ToastMessage(LoginActivity.this, dtoResult.getResult().toString());
				}
			}break;
			// Result of thirdPartyLogin. The imei, platform type and platform user id are passed
			// on so that RegisterActivity can link the new account.
			case 5: {
				// 第三方登录结果
				DtoResult dtoResult = (DtoResult) msg.obj;
				if (dtoResult.getCode().toString().equals("010041")) {
					// 返回010041时跳转到注册页
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("imei", imei);
					intent.putExtra("type", loginType);
					intent.putExtra("loginUserId", loginUserId);
					startActivity(intent);
				} else {
					String userStr = JsonUtils.toStr(dtoResult.getResult());
					VoDoctorLoginInformation doctor = JsonUtils.fromJson(userStr, VoDoctorLoginInformation.class);
					if (doctor.getUserid() == null||
							doctor.getName()==null||
							doctor.getGender()==null||
							doctor.getDepartmentid()==null||
							doctor.getHospitalid()==null||
							doctor.getTitleid()==null){
							Intent intent = new Intent(LoginActivity.this, ImproveMsgActiy.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("doctor", doctor);
							intent.putExtras(bundle);
							startActivity(intent);
					}else {
						// The third-party branch stores the account name, or "" when there is
						// none, in place of the typed username, and stores no password or imei.
						// The avatar is written only when present, so an earlier value can remain.
						preferences.edit().putLong("userid", doctor.getUserid())
								.putString("shstatue", ""+doctor.getStatus())
								.putString("username", doctor.getAccountname()==null?"":doctor.getAccountname())
								.putString("name", doctor.getName()).commit();
						if (doctor.getPortrait()!=null){
							preferences.edit().putString("useravatar", doctor.getPortrait()==null?"":doctor.getPortrait()).commit();
						}
						if (doctor.getMobile()!=null){
							preferences.edit().putString("userphone", doctor.getMobile()).commit();
						}
						toMainActivity();
					}
				}
			}break;
			default: {
			}
				break;
			}
			// Runs after every case, including the default case that messages posted through
			// sendErrorMsg reach.
			handleErrorMsg(msg);
		}
	};

	SharedPreferences preferences;
	protected Dialog progressDialog;
	private int nameLength;
	private int psLength;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// ShareSDK has to be initialised here, before onClick calls ShareSDK.getPlatform.
		initSDK(getApplicationContext());
		setPageName("LoginActivity");
		initDialog();
		hideRightBtn();
		setHeaderTitle("登录");
		dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
		// Registering the activity lets finishAllActivity in toMainActivity and AppExit on back
		// close this screen too.
		AppManager.getAppManager().addActivity(this);
		AppContext.initParams(this);
		AppContext.getInstance().setLogoutCount(0);
		fromSettingActivity = getIntent().getIntExtra("FromSettingActivity", -1);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		ViewFinder f = new ViewFinder(this);
		iv_sinaWb = f.find(R.id.iv_sinaWb);
		iv_qq = f.find(R.id.iv_qq);
		iv_wechat = f.find(R.id.iv_wechat);
		iv_qq.setOnClickListener(this);
		iv_sinaWb.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tv_neice = f.find(R.id.tv_neice);
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		etUserName = f.find(R.id.et_userName);
		etPassword = (EditText) findViewById(R.id.et_password);
		etUserName.addTextChangedListener(this);
		etPassword.addTextChangedListener(this);
		// 显示上次登录过的用户名
		etUserName.setText(preferences.getString("username", ""));
		// When the extra is 1, the field is left empty; otherwise the stored password is restored,
		// and that value is "" unless remember was ticked at the last login.
		etPassword.setText(fromSettingActivity == 1 ? "" : preferences.getString("password", ""));
		if (fromSettingActivity == 1) {
		btnLogin.setEnabled(true);
		// 清除缓存
		preferences.edit().putBoolean("isFirst", true).commit();
			preferences.edit().remove("password").commit();
		}else if (fromSettingActivity == 2) {//别处登陆
			JPushInterface.stopPush(getApplicationContext());
			 // The current time is built into the warning text. The dialog type is "1", so
			 // confirming only closes the dialog.
			 String message = "你的账号于"+DateUtil.formatLongtoStringhm(System.currentTimeMillis())+"在其他设备登陆。如非本人操作，则密码可能已泄露，建议修改账号密码";
			 dialogShow(message,"1");
		}else if (fromSettingActivity == 3) {
			btnLogin.setEnabled(true);
		}
		isFirst = preferences.getBoolean("isFirst", false);
		btn_forgetPs = f.find(R.id.bt_forgetpws);
		cbRemember = (CheckBox) findViewById(R.id.cb_remember);
		btn_call = f.find(R.id.btn_call);
		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogShow("确定拨打  :" + num,"0");
			}
		});
		radioGroupServer = (RadioGroup) findViewById(R.id.radioGroupServer);
		rb_cloud = (RadioButton) findViewById(R.id.radioCLOUD);
		radioCIT = (RadioButton) findViewById(R.id.radioCIT);
		// flag is fixed at 1, so the server switch and tv_neice stay hidden; the else branch hides
		// the cloud option and checks radioCIT.
		if(flag == 1){
			radioGroupServer.setVisibility(View.GONE);
			tv_neice.setVisibility(View.GONE);
		}else{
			rb_cloud.setVisibility(View.GONE);
			radioCIT.setChecked(true);
		}
		// Rewrites all three AppContext base URLs at once. An id that matches no branch keeps the
		// first set, which is the same as the radioCLOUD set.
		radioGroupServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String domain = "http://203.0.113.10:80/ddsmms/page/clinic/";
				String uploadfilepic = "http://203.0.113.10:80/ddsmms/";
				String domain_common = "http://203.0.113.10:80/ddsmms/page/common/";
				if (checkedId == R.id.radioCI) {
					domain = "http://192.168.1.23:8080/ddsmms/page/clinic/";
					uploadfilepic = "http://192.168.1.23:8080/ddsmms/";
					domain_common = "http://192.168.1.23:8080/ddsmms/page/common/";
				} else if (checkedId == R.id.radioCIT) {
					domain = "http://192.168.1.116:7070/ddsmms/page/clinic/";
					uploadfilepic = "http://192.168.1.116:7070/ddsmms/";
					domain_common = "http://192.168.1.116:7070/ddsmms/page/common/";
				} else if (checkedId == R.id.radioT) {
					domain = "http://192.168.1.249:8080/ddsmms/page/clinic/";
					uploadfilepic = "http://192.168.1.249:8080/ddsmms/";
					domain_common = "http://192.168.1.249:8080/ddsmms/page/common/";
				}else if (checkedId == R.id.radioCLOUD) {
					domain = "http://203.0.113.10:80/ddsmms/page/clinic/";
					uploadfilepic = "http://203.0.113.10:80/ddsmms/";
					domain_common = "http://203.0.113.10:80/ddsmms/page/common/";
				}else if (checkedId == R.id.radioLocal) {
					domain = "http://192.168.1.98:8080/ddsmms/page/clinic/";
					uploadfilepic = "http://192.168.1.98:8080/ddsmms/";
					domain_common = "http://192.168.1.98:8080/ddsmms/page/common/";
				}
				AppContext.getInstance().setDomain(domain);
				AppContext.getInstance().setUploadfilepic(uploadfilepic);
				AppContext.getInstance().setDomain_common(domain_common);
			}
		});
		//点击忘记密码
		btn_forgetPs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, FindPsActivity.class);
				startActivity(intent);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time and copied into psd and username for the handler
				// to store later.
				String userName = etUserName.getText().toString();
				String password = etPassword.getText().toString();
				psd = password;
				username = userName;
				// This check is still needed because onCreate enables the button directly when the
				// extra is 1 or 3, whatever the fields contain.
				if ("".equals(userName) || "".equals(password)) {
					UIHelper.ToastMessage(LoginActivity.this, "请输入账号和密码");
				}else {
					showDialog();
					// The network call runs off the main thread; on success the result goes to the
					// handler as MSG_LOGIN_FINISH, and an AppException goes through sendErrorMsg.
					new Thread() {
						Message msg;
						public void run() {
							try {
								AppContext ac = (AppContext)getApplication();
								DtoResult result = ac.login(userName, password, imei, type);
								result.getCode().equals("000000");
								msg = handler.obtainMessage(MSG_LOGIN_FINISH);
								msg.obj = result;
								msg.sendToTarget();
							} catch (AppException e) {
								sendErrorMsg(handler, e);
							}
						}
					}.start();
				}
			}
		});
	}
	/**
	 * Called from the MSG_AUTH_COMPLETE case and reads loginType and loginUserId as they stand at
	 * that moment. The server's answer comes back as message 5.
	 */
	private void thirdPartyLogin() {
		new Thread(){
			@Override
			public void run() {
				AppContext ac = (AppContext)getApplication();
				try {
					DtoResult dtoResult = ac.thirdPartyLogin(loginType,loginUserId,imei);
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
	 * The content is shown as the title. On confirm, type "0" dials num, and any other type, such
	 * as "1" for the other-device warning, only closes the dialog.
	 */
	public void dialogShow(String content,final String type){
			effect = Effectstype.Newspager;
		dialogBuilder
		.withTitle(content)
		.withDividerColor("#11000000")
		.withMessageColor("#FFFFFF")
		.withIcon(getResources().getDrawable(R.drawable.icon))
		.isCancelableOnTouchOutside(true)
		.withDuration(700)
		.withEffect(effect)
		.withButton1Text("取消")
		.withButton2Text("确定")
		.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
					// 拨打电话
				if (type.equals("0")) {
					String toastStr = "正在拨打热线 : " + num;
					Utility.callTel(LoginActivity.this, num, toastStr);
				}
				
			}
		}).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if it is still showing when the activity is destroyed, so its
		// window is not left attached.
		if (dialogBuilder != null && dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
			dialogBuilder = null;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	boolean isFirst;




	// 如果是第一次登陆则跳转到协议网；否则直接跳到MainActivity
	private void toMainActivity() {
		// When isFirst is true, this opens MainFragment and finishes every activity AppManager
		// tracks, this one included. When it is false, it opens UserAgrmentActity and leaves this
		// screen open.
		if (isFirst) {
		Intent intent = new Intent(getApplication(), MainFragment.class);
		startActivity(intent);
		AppManager.getAppManager().finishAllActivity();
		}else{
			Intent intent = new Intent(getApplication(),UserAgrmentActity.class);
			startActivity(intent);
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
		// The button is enabled only when the username is non-empty and the password has six or
		// more characters; for example "12345" leaves it disabled and "123456" enables it.
		if (!StringUtils.isEmpty(etUserName.getText().toString()) && 
				!StringUtils.isEmpty(etPassword.getText().toString())&&
				etPassword.getText().toString().length()>5) {
			btnLogin.setEnabled(true);
		}else{
			btnLogin.setEnabled(false);
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls AppExit after the default back behaviour, so leaving the login screen exits the
		// whole app rather than returning to an earlier screen.
		AppManager.getAppManager().AppExit(this);
	}

	/**
	 * 取消授权的回调方法
	 */
	@Override
	public void onCancel(Platform arg0, int action) {
		// Only the user-info action is reported; a cancel on any other action is ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * 获取用户信息成功的回调方法
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {	
			// The Object array in msg.obj holds the platform name and the profile map, but the
			// MSG_AUTH_COMPLETE case does not read it; only loginUserId is used afterwards.
			loginUserId = platform.getDb().getUserId();// 获取用户id
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}		
	}

	@Override
	public void onError(Platform arg0, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, even those that produce no toast.
		t.printStackTrace();	
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// loginType has to be set before authorize, because thirdPartyLogin reads it only after
		// the callback arrives.
		switch (v.getId()) {
		case R.id.iv_sinaWb://微博登陆
			  loginType="1";
			  Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
              authorize(sina);
			break;
		case R.id.iv_qq://QQ登陆
			loginType="2";
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);                                                       
			authorize(qzone);
			break;
		case R.id.iv_wechat://微信登陆
			loginType="3";
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);                                                       
			authorize(wechat);                                                       
			break;
		default:
			break;
		}
	}
	/**
	 * A null platform does nothing. showUser asks for the current user's profile, and the answer
	 * arrives through onComplete, onError or onCancel with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
		loginUserId= plat.getDb().getUserId();// 获取用户id
		plat.isValid();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false); // true表示不使用SSO方式授权
		plat.showUser(null);
		}
	}
	/**
	 * Called once from onCreate with the application context rather than the activity, so the SDK
	 * does not hold a reference to this screen.
	 */
	private void initSDK(Context context) {
        ShareSDK.initSDK(context);
	}
}
