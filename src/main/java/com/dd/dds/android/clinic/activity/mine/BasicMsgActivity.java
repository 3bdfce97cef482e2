/*
 * Shows a doctor's basic profile and lets each field be edited through child screens. On create it
 * reads the user id from the "user_info" preferences and sets click listeners on the rows. It then
 * starts a background fetch of the doctor detail, which returns to the main thread through the
 * handler as message 1 and fills the text views and cached ids. Editable rows open child screens
 * with request code 11, and onActivityResult tells their answers apart by result codes 12 to 18.
 * The handler's case 0 takes a DtoResult, stores the avatar and name in preferences on success and
 * finishes this screen.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorDetail;
import com.dd.dds.android.clinic.view.ViewFinder;

/**
 * 描述：基础信息更新。
 */
public class BasicMsgActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout rl_nickname;
	private RelativeLayout rl_name;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_keshi;
	private RelativeLayout rl_zhicheng;
	private RelativeLayout rl_remark;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_intro;
	private RelativeLayout rl_prac;
	private RelativeLayout rl_zgzs;
	
	
	private TextView tv_hospital;
	private TextView tv_keshi;
	private TextView tv_zhicheng;
	private TextView tv_remark,tv_isrz;
	private TextView tv_sexs;
	private TextView tv_nickname;
	private TextView tv_name;
	
	/**
	 * departmentid and titleid come only from the fetched detail, while ksId and zcId hold the
	 * department and title picked in child screens.
	 */
	private long departmentid;//科室
	private long titleid;//职称
	private Button btn_comfirm;
	
	private String nickname;
	private String name;
	private String hospital;
	private String keShi;
	private String zhiCheng;
	private String remark = "";
	/**
	 * "0" means male and "1" female, as both the handler and the result code 18 branch use it.
	 * "-1" is set when the fetched gender is neither 0 nor 1. The value is also passed to the sex
	 * picker.
	 */
	private String sexType = "0"; //性别类型
	private long ksId = -1; //所选科室ID
	private String zcId = "0"; //所选职称ID
	private boolean flag = false;
	SharedPreferences preferences;
	private String userId;
	private String hospName;
	/**
	 * hospName and hospId are set either by the fetch or by the hospital picker. The department
	 * row will not open while hospId is null or empty.
	 */
	private String hospId;
	
	private CheckBox cb_sex;
	private ImageView iv_avatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_msg);
		setPageName("BasicMsgActivity");
		setHeaderTitle("认证信息");
		hideRightBtn();
		initDialog();
		AppManager.getAppManager().addActivity(this);
		
		// userid is stored as a long and turned into a string here, so a missing entry gives "-1".
		preferences=getSharedPreferences("user_info",Activity.MODE_PRIVATE);
		userId = preferences.getLong("userid", -1) + "";
		ViewFinder finder = new ViewFinder(this);
			
		rl_nickname = finder.find(R.id.rl_nickname);
		rl_name = finder.find(R.id.rl_name);
		rl_hospital = finder.find(R.id.rl_hospital);
		rl_keshi = finder.find(R.id.rl_ks);
		rl_zhicheng = (RelativeLayout) findViewById(R.id.rl_zcs);
		rl_remark = finder.find(R.id.rl_remark);
		rl_sex = finder.find(R.id.rl_sex);
		rl_prac = finder.find(R.id.rl_zhiyedian);
		rl_intro = finder.find(R.id.rl_jianjie);
		rl_zgzs = finder.find(R.id.rl_zigezhengshu);
		
		
		tv_nickname = finder.find(R.id.tv_nickname);
		tv_name = finder.find(R.id.tv_name);
		tv_zhicheng = finder.find(R.id.tv_zc);
		tv_hospital = finder.find(R.id.tv_hospital);
		tv_keshi = finder.find(R.id.tv_ks);
		tv_remark = finder.find(R.id.tv_remark);
		tv_sexs = finder.find(R.id.tv_sexs);
		tv_isrz = finder.find(R.id.tv_zigezhengshu);
		
		rl_nickname.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_keshi.setOnClickListener(this);
		rl_zhicheng.setOnClickListener(this);
		rl_remark.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_prac.setOnClickListener(this);
		rl_intro.setOnClickListener(this);
		rl_zgzs.setOnClickListener(this);
		
		btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
		btn_comfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the nickname is trimmed, so a nickname of spaces fails the empty check
				// below. The other fields are copied as shown.
				nickname = tv_nickname.getText().toString().trim();
				name = tv_name.getText().toString();
				zhiCheng = tv_zhicheng.getText().toString();
				hospital = tv_hospital.getText().toString();
				keShi = tv_keshi.getText().toString();
				
				if(nickname == null || "".equals(nickname)){
					UIHelper.ToastMessage(BasicMsgActivity.this, "用户名不能为空");
					return;
				}
				
				// The department text is cleared after a new hospital is picked, so this check
				// forces a department to be chosen again.
				if(keShi == null || "".equals(keShi)){
					UIHelper.ToastMessage(BasicMsgActivity.this, "请选择科室");
					return;
				}
				
				
			}

	
		});
		// The fetch is started only after every view is found, because the handler writes into
		// those views.
		getDoctorMsg();
	}

	/**
	 * 
	 * 描述：获取医生信息。
	 */
	private void getDoctorMsg(){
		// The dialog is shown before the thread starts and is closed in the handler, whatever
		// message arrives.
		showDialog();
		new Thread(){
			public void run() {
				AppContext appContext = getAppContext();
				VoDoctorDetail doctorDetail;
				try {
					// getIntro runs off the main thread. On success the detail, which may be null,
					// goes out as what=1. An AppException is passed to sendErrorMsg with the same
					// handler, so the dialog still closes.
					doctorDetail = appContext.getIntro();	
					Message msg= BasicMsgActivity.this.handler.obtainMessage(1);
					msg.obj=doctorDetail;
					msg.sendToTarget();
					
				} catch (AppException e) {
					sendErrorMsg(handler,e);
				}
			};
		}.start();
	}

	
	/**
	 * The handler is created when the activity is constructed on the main thread, so handleMessage
	 * can touch views safely.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					VoDoctorDetail vodeoctor=(VoDoctorDetail)msg.obj;
					if(vodeoctor!=null){
						// The ids and hospital values are cached as well as shown, so the
						// department picker can get hospName and hospId without a hospital pick
						// first.
						departmentid=vodeoctor.getDepartmentid();
						titleid=vodeoctor.getTitleid();
						tv_nickname.setText(vodeoctor.getAccountname());
						tv_name.setText(vodeoctor.getName());
						tv_keshi.setText(vodeoctor.getDepartmentname());
						tv_hospital.setText(vodeoctor.getHospitalname());
						hospName = vodeoctor.getHospitalname();
						tv_zhicheng.setText(vodeoctor.getTitle());
						tv_remark.setText(vodeoctor.getQualification());
						hospId = vodeoctor.getHospitalid() + "";
						// Gender 0 maps to "0"/男 and 1 maps to "1"/女. Any other number maps to
						// "-1"/未知.
						if(vodeoctor.getGender() == 0){
							sexType = "0";
							tv_sexs.setText("男");
						}else if(vodeoctor.getGender() == 1){
							sexType = "1";
							tv_sexs.setText("女");
						}else{
							sexType = "-1";
							tv_sexs.setText("未知");
						}
						
						
					}
					break;
				case 0:
					DtoResult dtoResult=(DtoResult)msg.obj;
					// The code is parsed as an integer, and anything below 20000 counts as
					// success. For example, "10000" saves and finishes, while "20001" shows the
					// result text as a toast.
					if (Integer.valueOf(dtoResult.getCode()) < 20000) {	
						// The avatar is stored only when the result is not the empty string, and
						// the result must be a String for the cast.
						if(!"".equals(dtoResult.getResult())){
							preferences.edit().putString("useravatar",(String) dtoResult.getResult()).commit();
						}
						if(name !=null && !"".equals(name)){
							preferences.edit().putString("name", name).commit();
						}
						UIHelper.ToastMessage(BasicMsgActivity.this, "保存成功");
						Intent intent = new Intent();
						intent.putExtra("name", name);
						// The screen finishes with result code 12 and the edited name in the
						// "name" extra.
						setResult(12, intent);
						finish();
					}else{
						UIHelper.ToastMessage(BasicMsgActivity.this, dtoResult.getResult().toString());
					}
					break;	
					
					
				default:
					break;
			}
			// Every message, success or not, closes the dialog and is then handed to
			// handleErrorMsg.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};


	@Override
	public void onClick(View v) {
		// All editors use request code 11, and the screen tells their answers apart by result
		// code. The practice, introduction and qualification rows start plain activities and
		// expect no result.
		switch (v.getId()) {
		case R.id.rl_nickname:
			Intent intentNick = new Intent(BasicMsgActivity.this, EditNameAcity.class);
			intentNick.putExtra("nickName", 1);
			intentNick.putExtra("namevalue", tv_nickname.getText().toString());
			startActivityForResult(intentNick, 11);
			break;
		case R.id.rl_name:
			Intent intent = new Intent(BasicMsgActivity.this, EditNameAcity.class);
			intent.putExtra("namevalue", tv_name.getText().toString());
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_sex:
			Intent intentsex = new Intent(BasicMsgActivity.this, ChoiseSexActiy.class);
			intentsex.putExtra("sexType", sexType);
			intentsex.putExtra("frombasicactiy", 1);
			startActivityForResult(intentsex,11);
			break;
		case R.id.rl_hospital:
			Intent intentHosp = new Intent(BasicMsgActivity.this, ChoHospListAcity.class);
			startActivityForResult(intentHosp, 11);
			break;
		case R.id.rl_ks:
			// hospId stays null until the fetch or a hospital pick sets it. After the fetch it is
			// never empty, because the id is joined to "".
			if(hospId == null || hospId.equals("")){
				UIHelper.ToastMessage(BasicMsgActivity.this, "请先选择医院");
				break;
			}
			
			Intent intentKs = new Intent(BasicMsgActivity.this, ChoKeShiActivity.class);
			intentKs.putExtra("frombasicactiy", 1);
			intentKs.putExtra("hospName", hospName);
			intentKs.putExtra("hospId", hospId);
			startActivityForResult(intentKs,11);
			break;
		case R.id.rl_zcs:
			// The title picker reuses ChoKeShiActivity and is switched by the "zc" extra set to 1.
			Intent intentZc = new Intent(BasicMsgActivity.this, ChoKeShiActivity.class);
			intentZc.putExtra("zc", 1);
			startActivityForResult(intentZc,11);
			break;
		case R.id.rl_remark:
			Intent intentRemark = new Intent(BasicMsgActivity.this, EditNameAcity.class);
			intentRemark.putExtra("nickName", 2);
			intentRemark.putExtra("frombasicactiy", 1);
			intentRemark.putExtra("namevalue", tv_remark.getText().toString());
			startActivityForResult(intentRemark, 11);
			break;
		case R.id.rl_zhiyedian:
			Intent intentprac = new Intent(BasicMsgActivity.this, PracticeActivity.class);
			startActivity(intentprac);
			break;
		case R.id.rl_jianjie:
			Intent intentjj = new Intent(BasicMsgActivity.this, IntroductionActivity.class);
			startActivity(intentjj);
			break;
		case R.id.rl_zigezhengshu:
			Intent intentZgzs = new Intent(BasicMsgActivity.this, QualificationsActiy.class);
			startActivity(intentZgzs);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes map as follows: 12 is hospital, 13 department, 14 title, 15 name, 16
		// nickname, 17 remark and 18 sex. Picking a hospital clears the department text, because
		// departments are chosen per hospital.
		if(resultCode == 12){//12为选择完医院时返回的码
			hospName = data.getStringExtra("hospName");
			hospId = data.getStringExtra("hospId");
			tv_hospital.setText(data.getStringExtra("hospName") == null ? "" : data.getStringExtra("hospName"));
			tv_keshi.setText("");//重置科室
		}else if(resultCode == 13){//13为选择完科室时返回的码
			tv_keshi.setText(data.getStringExtra("ksName") == null ? "" : data.getStringExtra("ksName"));
			// The ksId extra must be a decimal string, because Long.valueOf throws
			// NumberFormatException on null or non-numeric text.
			ksId = Long.valueOf(data.getStringExtra("ksId"));
		}else if(resultCode == 14){
			tv_zhicheng.setText(data.getStringExtra("zcName") == null ? "" : data.getStringExtra("zcName"));
			zcId = data.getStringExtra("zcId");
		}else if(resultCode == 15){
			tv_name.setText(data.getStringExtra("userName") == null ? "" : data.getStringExtra("userName"));
			// The name field is set here, but confirm reads it again from tv_name before use.
			name = data.getStringExtra("userName");
		}else if(resultCode == 16){
			tv_nickname.setText(data.getStringExtra("nickName") == null ? "" : data.getStringExtra("nickName"));
			nickname = data.getStringExtra("nickName");
		}else if(resultCode == 17){
			tv_remark.setText(data.getStringExtra("remark") == null ? "" : data.getStringExtra("remark"));
			remark = data.getStringExtra("remark");
		}else if(resultCode == 18){
			// The sexType extra must not be null, and any value other than "0" is shown as 女.
			sexType = data.getStringExtra("sexType");
			if(sexType.equals("0"))
				tv_sexs.setText("男");
			else
				tv_sexs.setText("女");
		}
	}
		
	
}
