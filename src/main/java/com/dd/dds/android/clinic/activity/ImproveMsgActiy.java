/*
 * Collects a doctor's name, sex, hospital, department and title, submits them, then opens
 * ExclusiveEWMActiy. Fields start from the VoDoctorLoginInformation passed as the "doctor" extra.
 * Each row opens a picker with startActivityForResult, and onActivityResult, keyed on the result
 * code, writes the chosen value and id back into the fields and the TextViews. The next button
 * checks that every TextView is filled, postBasicMsg sends the data on a background thread, and
 * handler reads the outcome on the main thread, saves the name to preferences and starts the next
 * screen.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.mine.ChoHospListAcity;
import com.dd.dds.android.clinic.activity.mine.ChoKeShiActivity;
import com.dd.dds.android.clinic.activity.mine.ChoiseSexActiy;
import com.dd.dds.android.clinic.activity.mine.EditNameAcity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorLoginInformation;
import com.dd.dds.android.clinic.view.ViewFinder;

public class ImproveMsgActiy extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_name;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_hosp;
	private RelativeLayout rl_ks;
	private RelativeLayout rl_zc;
	
	private TextView et_name;
	private TextView et_sex;
	private TextView et_hosp;
	private TextView et_ks;
	private TextView et_zc;
	private Button btn_next;
	
	private String name = "";
	private String sex = "";
	private String hosp = "";
	private String ks = "";
	private String zc = "";
	/**
	 * Set only by the hospital picker result, never from the login info, and the department row
	 * refuses to open while it is still empty.
	 */
	private String hospId = "";
	private String zcId = "";
	private String ksId = "";
	private String sexType = "";//0-男  1-女
	/**
	 * ydm and ewmPath are only copied from the login info and forwarded unchanged to
	 * ExclusiveEWMActiy.
	 */
	private String ydm = "";
	private String ewmPath = "";

	private VoDoctorLoginInformation doctorLoginInformation;
	
	SharedPreferences preferences; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improve_msg);
		 // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        //将当前界面添加到待统计的界面列表中去
        setPageName("ImproveMsgActiy");
        
        // Same "user_info" store that InputPswActiy writes the account fields into; here only
        // "name" is written back.
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        doctorLoginInformation = (VoDoctorLoginInformation) getIntent().getSerializableExtra("doctor");
        
		ViewFinder finder = new ViewFinder(this);
		rl_name = finder.find(R.id.rl_name);
		rl_sex = finder.find(R.id.rl_sex);
		rl_hosp = finder.find(R.id.rl_hosp);
		rl_ks = finder.find(R.id.rl_ks);
		rl_zc = finder.find(R.id.rl_zc);
		
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_hosp.setOnClickListener(this);
		rl_ks.setOnClickListener(this);
		rl_zc.setOnClickListener(this);
		
		et_name = finder.find(R.id.et_name);
		et_sex = finder.find(R.id.et_sex);
		et_hosp = finder.find(R.id.et_hosp);
		et_ks = finder.find(R.id.et_ks);
		et_zc = finder.find(R.id.et_zc);
		
		// Without the doctor extra every field starts empty, so ksId and zcId stay empty until the
		// pickers return values.
		if(doctorLoginInformation!=null){
			ydm = doctorLoginInformation.getDpcode();
			ewmPath = doctorLoginInformation.getQrcodepath();
			if(doctorLoginInformation.getName()!=null)et_name.setText(doctorLoginInformation.getName());
			if(doctorLoginInformation.getGender()!=null){
				
				sexType = doctorLoginInformation.getGender()+"";
				
				// Gender 0 shows 男; any other value, including 1, shows 女.
				if(doctorLoginInformation.getGender()==(short) 0){
					et_sex.setText("男");
				}else{
					et_sex.setText("女");
				}
				sexType = doctorLoginInformation.getGender()+"";
				
			}
			if(doctorLoginInformation.getHospitalname()!=null)et_hosp.setText(doctorLoginInformation.getHospitalname());
			// Department and title are shown only when their id or title is present, and the ids
			// are kept as strings for postBasicMsg to parse.
			if(doctorLoginInformation.getDepartmentid()!=null){
				et_ks.setText(doctorLoginInformation.getDepartmentname());
				ksId = doctorLoginInformation.getDepartmentid()+"";
			}
			if(doctorLoginInformation.getTitle()!=null){
				et_zc.setText(doctorLoginInformation.getTitle());
				zcId = doctorLoginInformation.getTitleid()+"";
			}
		}
		
		btn_next = finder.find(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// name already holds the full text from the name editor, which can be longer than
				// the truncated label, so the label is read only when name is still empty.
				if (StringUtils.isEmpty(name)) name = et_name.getText().toString();
				sex = et_sex.getText().toString();
				hosp = et_hosp.getText().toString();
				zc = et_zc.getText().toString();
				ks = et_ks.getText().toString();
				// Checks follow the form's order and stop at the first empty field, toasting which
				// one is missing.
				if(StringUtils.isEmpty(name)){
					UIHelper.ToastMessage(ImproveMsgActiy.this, "请完善姓名信息");
					return;
				}else if(StringUtils.isEmpty(sex)){
					UIHelper.ToastMessage(ImproveMsgActiy.this, "请完善性别信息");
					return;
				}else if(StringUtils.isEmpty(hosp)){
					UIHelper.ToastMessage(ImproveMsgActiy.this, "请完善医院信息");
					return;
				}else if(StringUtils.isEmpty(ks)){
					UIHelper.ToastMessage(ImproveMsgActiy.this, "请完善科室信息");
					return;
				}else if(StringUtils.isEmpty(zc)){
					UIHelper.ToastMessage(ImproveMsgActiy.this, "请完善职称信息");
					return;
				}
				//完善个人信息
				postBasicMsg();
			}
		});
		
	}
	
	/**
	 * Shows the progress dialog, then calls the server off the main thread; the DtoResult, or the
	 * AppException through sendErrorMsg, comes back to handler.
	 */
	private void postBasicMsg() {
		showDialog();
		new Thread(){
			public void run() {
				AppContext ac = getAppContext();
				try {
					// zcId and ksId are parsed with Long.valueOf, so both must hold digits, set
					// either from the login info or from a picker result.
					DtoResult rs = ac.postBasicMsg("", name, Long.valueOf(zcId), Long.valueOf(ksId), sexType, false, "", null);
					Message msg = handler.obtainMessage(0);
					msg.obj = rs;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
		
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and start activities.
	 */
	private Handler handler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 0:
				DtoResult _rs = (DtoResult) msg.obj;
				// The code is parsed as an integer and anything below 20000 counts as success; for
				// example "10000" saves and moves on.
				if(Integer.valueOf(_rs.getCode())<20000){
					if(name!=null || !"".equals(name))preferences.edit().putString("name",name).commit();
					UIHelper.ToastMessage(ImproveMsgActiy.this, "保存成功");
					// Passes the display strings plus the values copied from the login info to the
					// next screen; this activity then finishes.
					Intent intent = new Intent(ImproveMsgActiy.this,ExclusiveEWMActiy.class);
					intent.putExtra("name", name);
					intent.putExtra("hosp", hosp);
					intent.putExtra("ks", ks);
					intent.putExtra("zc", zc);
					intent.putExtra("ydm", ydm);
					intent.putExtra("ewmPath", ewmPath);
					startActivity(intent);
					finish();
				}else{
					// On a failure code the server's result text is shown as the toast.
					UIHelper.ToastMessage(ImproveMsgActiy.this, _rs.getResult().toString());
				}
				break;
			 
			default: 
				break; 
			} 
			// Runs for every message, so the dialog from postBasicMsg closes on both success and
			// failure.
			dismissDialog();
			handleErrorMsg(msg);
		}
	}; 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on the result code, not the request code, since every picker is launched with
		// the same request code 11.
		if (resultCode == 15) {// 姓名
			name = data.getStringExtra("userName");
			// The name field keeps the full text while the label is cut: a 10-character name shows
			// its first 8 characters plus "...".
			if(name.length()>8){
				et_name.setText(name.substring(0, 8)+"...");
			}else{
				et_name.setText(name);
			}
		}else if (resultCode == 12) {// 医院
			hosp = data.getStringExtra("hospName");
			hospId = data.getStringExtra("hospId");
			et_hosp.setText(hosp);
		}else if (resultCode == 13) {// 科室
			ks = data.getStringExtra("ksName");
			ksId = data.getStringExtra("ksId");
			et_ks.setText(ks);
		}else if (resultCode == 14) {// 职称
			zc = data.getStringExtra("zcName");
			zcId = data.getStringExtra("zcId");
			et_zc.setText(zc);
		}else if (resultCode == 18) {// 性别
			sexType = data.getStringExtra("sexType");//0-男  1-女
			// Only "0" shows 男; anything else, including a missing extra, shows 女.
			if("0".equals(sexType)){
				et_sex.setText("男");
			}else{
				et_sex.setText("女");
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_name:
			intent = new Intent(this,EditNameAcity.class);
			// Prefills the editor with the current label, which may be the truncated form ending
			// in "...".
			if(!StringUtils.isEmpty(et_name.getText().toString())){
				intent.putExtra("namevalue", et_name.getText().toString());
			}
			intent.putExtra("nickName", 3);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_sex:
			intent = new Intent(this,ChoiseSexActiy.class);
			intent.putExtra("sexType", sexType);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_hosp:
			intent = new Intent(this,ChoHospListAcity.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_ks:
			// The department list depends on the chosen hospital id, so the user must pick a
			// hospital first.
			if("".equals(hospId)){
				UIHelper.ToastMessage(this, "请先选择医院");
				return;
			}
			intent = new Intent(this,ChoKeShiActivity.class);
			intent.putExtra("hospName", hosp);
			intent.putExtra("hospId", hospId);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_zc:
			// Title selection opens the same activity as department selection, told apart by the
			// extras "zc" and "ImproveMsgActiy" set to 1; results with code 14 are read as a
			// title.
			intent = new Intent(this,ChoKeShiActivity.class);
			intent.putExtra("zc", 1);
			intent.putExtra("ImproveMsgActiy", 1);
			startActivityForResult(intent, 11);
			break;
		}
	}
	
}
