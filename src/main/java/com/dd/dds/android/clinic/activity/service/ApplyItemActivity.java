/*
 * Lets the signed-in user answer one add-on request, either accepting it with a visit time slot
 * and pick-up password or refusing it with a reason. onCreate reads the isRefuse and apply extras,
 * fills the patient views from the VoExtraregister, loads the slot list for the request's period
 * and prefills a notification message. The slot and password watchers rebuild that message as the
 * user fills both fields. The confirm button validates input and calls postApply, which sends the
 * reply on a background thread; handler closes the screen with result 12 when the server returns
 * code 010001.
 */
package com.dd.dds.android.clinic.activity.service;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoExtraregister;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.EditTextListener;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.MySpinner;
import com.dd.dds.android.clinic.view.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加号申请详情页面
 * 
 */
public class ApplyItemActivity extends BaseActivity implements TextWatcher {
	private TextView tv_title;// 标注显示
	private RelativeLayout ll_aptime;// 加号申请时间
	private RelativeLayout ll_num;// 取号密码
	private RelativeLayout rl_date;// 就诊时间
	private TextView tv_apply_date;// 加号申请时间 描述
	private TextView tv_userName;
	private TextView tv_cardno;
	private TextView tv_age;
	private TextView tv_intronum;// 字符提示信息
	private TextView tv_content;
	private TextView tv_remark;// 字符提示
	private TextView tv_numline;// 分割线
	private TextView tv_dataline;// 分割线
	private EditText et_nums;
	private EditText et_msg;// 业务详情编辑框
	private TextView et_time;
	private ImageView iv_arrow;
	private TextView tv_isQr;// 是否为专属医生
	private TextView tv_apTime;// 加号申请时间
	private ImageView iv_isgz;// 是否关注
	private ImageView iv_avatar;// 头像
	private ImageView iv_sex;// 性别
	private TextView tv_dateline;// 就诊时间

	private TextView tv_yyTime;// 预约时间
	private TextView tv_detailMsg;// 详情内容
	private TextView tv_jzNum;// 就诊密码

	private VoExtraregister extraregister;

	private Button btn_comfirm;// 确认按钮
	/**
	 * Read from the isRefuse intent extra, with -1 when it is missing; any value other than 1
	 * gives accept mode.
	 */
	private int isRefuse; // 标记是否为拒绝申请的回复 1：为显示 其他值为不显示
	SharedPreferences preferences;

	/**
	 * 下拉时间段
	 */
	private List<String> timeList = new ArrayList<String>();

	/**
	 * Indexed by the request's period value, so 0, 1 and 2 pick the label appended to the booked
	 * visit time.
	 */
	private String[] period = { "上午", "下午", "晚上" };

	private String visitDate;// 当前预约时间
	/**
	 * Start date for the date picker, overwritten in initViewData with the request's visit date.
	 */
	private int mYear, mMonth, mDay;// 当前日期
	/**
	 * Date last chosen in the picker, printed into tv_apply_date by updateDateDisplay.
	 */
	private int mYearChoice, mMonthChoice, mDayChoice;// 选中日期
	private String msg;// 消息提示
	private String time = "";// 就诊时间
	private String nums;// 取号密码
	private String applyDate;// 申请时间

	/**
	 * Generated message text: rebuilt by the slot and password watchers in accept mode, or set to
	 * a fixed apology in refuse mode.
	 */
	private String remarkAuto = "";
	private String patientName = "";
	private String doctorName = "";
	private String hospName = "";
	private String yuYueTime = "";
	private String jzNum = "";

	private long extraId;

	private boolean isArrow = true;

	private int mCurYear;

	private MySpinner<String> timeSpinner;

	/**
	 * Reply status sent to the server: 1 for accept, 2 for refuse, set in onCreate.
	 */
	private short status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_item_detail);
		setPageName("ApplyItemActivity");
		AppManager.getAppManager().addActivity(this);
		initDialog();

		// The user's own name from the user_info preferences goes into the generated message; it
		// is an empty string if never stored.
		preferences = this.getSharedPreferences("user_info", MODE_PRIVATE);
		doctorName = preferences.getString("name", "");
		
		// The spinner is given timeList before it is filled; the same list object is filled
		// further down once the request's period is known.
		timeSpinner=new MySpinner<String>(this);
		timeSpinner.setData(timeList);
		timeSpinner.setTitle("时间段选择");
		ViewFinder finder = new ViewFinder(this);
		ll_aptime = (RelativeLayout) finder.find(R.id.ll_aptime);
		tv_title = (TextView) finder.find(R.id.ll_title);
		ll_num = (RelativeLayout) finder.find(R.id.ll_num);
		iv_isgz = (ImageView) finder.find(R.id.iv_isgz);
		tv_apply_date = (TextView) finder.find(R.id.tv_apply_date);
		rl_date = (RelativeLayout) finder
				.find(R.id.rl_date);

		tv_dateline = (TextView) finder
				.find(R.id.tv_dateline);
		tv_dateline.setVisibility(View.GONE);

		rl_date.setVisibility(View.GONE);

		iv_avatar = (ImageView) finder.find(R.id.iv_avatar);// 头像
		tv_numline = (TextView) finder.find(R.id.numline);
		tv_dataline = (TextView) finder
				.find(R.id.tv_dateline);

		tv_age = (TextView) finder.find(R.id.tv_age);
		tv_userName = (TextView) finder.find(R.id.tv_name);

		tv_remark = (TextView) finder.find(R.id.tv_remark);

		iv_sex = (ImageView) finder.find(R.id.tv_sex);
		tv_intronum = (TextView) finder.find(R.id.tv_intronum);
		tv_cardno = (TextView) finder.find(R.id.tv_cardno);

		tv_yyTime = (TextView) finder.find(R.id.tv_apply_time);
		tv_content = (TextView) finder.find(R.id.tv_content);
		tv_detailMsg = (TextView) finder.find(R.id.tv_detail);
		et_time = (TextView) finder.find(R.id.et_deatil_time);
		et_time.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the message only when a password is already typed, so the text is
				// produced once both slot and password have values; et_nums is read only when this
				// fires, after onCreate has assigned it.
				if (!"".equals(et_nums.getText().toString())) {
					time = s.toString();
					remarkAuto = "【" + patientName + "】:您预约【" + yuYueTime
							+ "】的就诊已被" + doctorName + "确认,请在"
							+ tv_apply_date.getText().toString() + " " + time
							+ ",到【" + hospName + "】就诊,您的取号密码是" + et_nums.getText().toString();
					et_msg.setText(remarkAuto);
				}

			}
		});
		et_nums = (EditText) finder.find(R.id.et_nums);
		et_nums.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Counterpart of the slot watcher: it runs only once a slot is chosen, and keeps
				// the typed password in jzNum for the message.
				if (!"".equals(et_time.getText().toString())) {
					jzNum = s.toString();
					remarkAuto = "【" + patientName + "】:您预约【" + yuYueTime
							+ "】的就诊已被" + doctorName + "确认,请在"
							+ tv_apply_date.getText().toString() + " "
							+ et_time.getText().toString() + ",到【" + hospName
							+ "】就诊,您的取号密码是" + jzNum;
					et_msg.setText(remarkAuto);
				}
			}
		});
		iv_arrow = (ImageView) finder.find(R.id.iv_arrow);
		et_msg = (EditText) finder.find(R.id.et_remark);

		// The activity's own afterTextChanged toggles the confirm button in refuse mode; the
		// EditTextListener is attached as a second watcher with tv_intronum.
		et_msg.addTextChangedListener(this);
		et_msg.addTextChangedListener(new EditTextListener(et_msg,
				getApplicationContext(), tv_intronum));
		btn_comfirm = (Button) finder
				.find(R.id.btn_comfirm);

		isRefuse = getIntent().getIntExtra("isRefuse", -1);
		status = 1;
		// Refuse mode hides the slot, password and date rows, relabels the remark field, and
		// starts with confirm disabled until the reason has text.
		if (1 == isRefuse) {
			tv_title.setText("回绝申请");
			btn_comfirm.setEnabled(false);
			ll_aptime.setVisibility(View.GONE);
			ll_num.setVisibility(View.GONE);
			rl_date.setVisibility(View.GONE);
			tv_numline.setVisibility(View.GONE);
			tv_dataline.setVisibility(View.GONE);
			tv_remark.setText("拒绝理由");
			status = 2;
		}
		extraregister = (VoExtraregister) getIntent().getSerializableExtra(
				"apply");
		if (extraregister != null) {
			// 设置字段内容
			patientName = extraregister.getName();
			hospName = extraregister.getHospitalname();
			extraId = extraregister.getExtraregisterid();
			tv_userName.setText(extraregister.getName());
			tv_age.setText(extraregister.getAge() + "");

			// Gender 0 shows the male icon; any other value shows the female one.
			if (extraregister.getGender() == 0) {
				iv_sex.setImageResource(R.drawable.man_icon);
			} else {
				iv_sex.setImageResource(R.drawable.woman_icon);
			}
			
			if(extraregister.getPortrait()!=null){
			// The avatar URL is the app's upload base path followed by the request's portrait
			// path.
			ImageLoader.getInstance().displayImage(AppContext.getInstance().getUploadfilepic()
				+extraregister.getPortrait(), iv_avatar, ImageLoadOptions.getOptions());
			}

			// Both attention ids set shows the mutual icon; only the patient's id set shows the
			// single-follow icon; any other mix clears the image.
			if (extraregister.getPatientattentionid() != null
					&& extraregister.getDoctorattentionid() != null) {
				// //互关
				iv_isgz.setImageResource(R.drawable.focus_all);
			} else if (extraregister.getPatientattentionid() != null
					&& extraregister.getDoctorattentionid() == null) {
				// 关注
				iv_isgz.setImageResource(R.drawable.attention_icon);
			} else {
				iv_isgz.setImageDrawable(null);
			}
			tv_content.setText(extraregister.getComment());
			tv_cardno.setText(extraregister.getMedicalcard());

			SimpleDateFormat df = new SimpleDateFormat("HH");

			int time = Integer.valueOf(df.format(extraregister.getVisittime())
					.toString());

			// Period 0 loads morning slots, 1 afternoon slots, and any other value the night slots
			// into the list the spinner shows.
			if (extraregister.getPeriod() == 0) {
				timeList.addAll(AppContext.getInstance().getMorningList());

			} else if (extraregister.getPeriod() == 1) {
				timeList.addAll(AppContext.getInstance().getAfternoonList());
			} else {
				timeList.addAll(AppContext.getInstance().getNightList());
			}

			tv_yyTime.setText(extraregister.getVisittime() == null ? ""
					: DateUtil.formatTimeOfDossier(extraregister.getVisittime()
							.getTime())
							+ "  "
							+ period[extraregister.getPeriod()]
					);
			// Same text as tv_yyTime: the formatted visit date, two spaces, then the period label;
			// it is kept for the generated message.
			yuYueTime = extraregister.getVisittime() == null ? ""
					: DateUtil.formatTimeOfDossier(extraregister.getVisittime()
							.getTime())
							+ "  " + period[extraregister.getPeriod()];
			tv_detailMsg.setText(extraregister.getEtiology());
			// Initial message with the slot text and jzNum still empty; the watchers replace it
			// once both fields are filled.
			remarkAuto = "【" + patientName + "】:您预约【" + yuYueTime + "】的就诊已被"
					+ doctorName + "确认,请在" + tv_apply_date.getText().toString()
					+ " " + et_time.getText().toString() + ",到【" + hospName
					+ "】就诊,您的取号密码是" + jzNum;
		}
		
		et_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeSpinner.show();
			}
		});
		
		// Choosing a slot writes it into et_time, which fires the slot watcher above and rebuilds
		// the message.
		timeSpinner.setOnItemSelected(new MySpinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				et_time.setText(timeList.get(position));
			}
		});

		/**
		 * 详情显示
		 */
		iv_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isArrow true means the details are collapsed; each tap flips the icon, the
				// visibility and the flag together.
				if (isArrow) {
					iv_arrow.setImageResource(R.drawable.pack_up_icon);
					tv_detailMsg.setVisibility(View.VISIBLE);
					isArrow = false;
				} else {
					iv_arrow.setImageResource(R.drawable.unfold_icon);
					tv_detailMsg.setVisibility(View.GONE);
					isArrow = true;
				}

			}
		});

		/**
		 * 确认
		 */
		btn_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message text is read first; in refuse mode it is sent as typed, with empty
				// password and time.
				msg = et_msg.getText().toString();
				// 回绝
				if (isRefuse == 1) {
					// 密码为null
					nums = "";
					time = "";
					postApply();
				}
				// 接诊
				else {
					nums = et_nums.getText().toString();

					String regEx = "^[a-zA-Z0-9]+$"; // 正则表达式
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(nums);

					// The password must be 1 to 12 ASCII letters or digits: "ab12" passes, "ab-12"
					// fails the regex, and a 13-character value gets the length toast. After that,
					// the slot and the message must also be non-empty before postApply runs.
					if (!"".equals(nums) && nums.length() < 13) {
						if (m.matches() && nums.length() <= 12) {
							// The date shown in tv_apply_date is sent as the visit date.
							applyDate = tv_apply_date.getText().toString();
							time = et_time.getText().toString();

							if (!"".equals(nums) && !"".equals(msg)
									&& !"".equals(time)) {
								postApply();
							} else {
								UIHelper.ToastMessage(ApplyItemActivity.this,
										"信息请填写完整");
							}

						} else {
							Toast.makeText(ApplyItemActivity.this, "只能为数字或字母",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ApplyItemActivity.this,
								"取号密码不能为空且长度小于13位", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});

		/**
		 * 修改预约时间
		 */
		rl_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the visit date set by initViewData and reports the choice to
				// mDateSetListener.
				Dialog dialog = new DatePickerDialog(ApplyItemActivity.this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			}
		});

		// Refuse mode replaces the prefilled text with a fixed apology; this setText fires
		// afterTextChanged, so the non-empty reason enables confirm.
		if (isRefuse == 1) {
			remarkAuto = "【" + patientName + "】 :很抱歉【" + doctorName
					+ "】在该时间段内加号已满。";

			et_msg.setText(remarkAuto);
		}

		initViewData();
	}

	/**
	 * 申请
	 */
	private void postApply() {

		// The progress dialog shown here is dismissed by handler for every message it receives.
		showDialog();
		new Thread() {
			public void run() {
				// The network call runs off the UI thread; success reaches handler as what 0
				// carrying the DtoResult, and failure goes through sendErrorMsg to the same
				// handler.
				AppContext ac = getAppContext();
				try {
					// Uses the fields set by the confirm button; msg here is still the field,
					// because the local Message named msg is declared after this call.
					DtoResult dtoResult = ac.postApply(extraId, time, msg,
							nums, status, applyDate);

					Message msg = handler.obtainMessage(0);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult _Result = (DtoResult) msg.obj;
				// Only code 010001 ends the screen, returning result 12 to the caller; any other
				// code leaves it open.
				if (_Result.getCode().equals("010001")) {
					Intent intent = new Intent();
					setResult(12, intent);
					finish();
				}

				break;
			}
			// These run after the switch for every message, so the dialog closes whatever the
			// outcome.
			dismissDialog();
			handleErrorMsg(msg);
		};
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, as in Calendar; updateDateDisplay adds one when printing.
			mYearChoice = year;
			mMonthChoice = monthOfYear;
			mDayChoice = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * 获取预约时间
	 */
	public void initViewData() {
		// The current date read here is overwritten below by the parsed visit date, so the picker
		// starts on the visit day.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		visitDate = DateUtil.formatTimeOfDossier(extraregister.getVisittime()
				.getTime());
		// Splits the formatted visit date on "-" and takes parts 0, 1 and 2 as year, month and
		// day; the month is reduced by one to match the zero-based picker month.
		mYear = Integer.valueOf(visitDate.split("-")[0]);
		mMonth = Integer.valueOf(visitDate.split("-")[1]) - 1;
		mDay = Integer.valueOf(visitDate.split("-")[2]);

		updateDateDisplayInit();
	}

	private void updateDateDisplay() {
		// Pads month and day to two digits: month index 2 and day 5 print as 03 and 05.
		tv_apply_date.setText(new StringBuilder()

		.append(mYearChoice).append("-")

		.append(((mMonthChoice + 1) < 10) ? "0" + (mMonthChoice + 1)

		: (mMonthChoice + 1)).append("-")

		.append((mDayChoice < 10) ? "0" + mDayChoice : mDayChoice));

	}

	/**
	 * 初始化/重置
	 */
	private void updateDateDisplayInit() {
		// Same format as updateDateDisplay, but built from the start date in mYear, mMonth and
		// mDay.
		tv_apply_date.setText(new StringBuilder()

		.append(mYear).append("-")

		.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1)

		: (mMonth + 1)).append("-")

		.append((mDay < 10) ? "0" + mDay : mDay));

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
		// Only in refuse mode does the message text control confirm: non-empty text enables it and
		// empty text disables it.
		if (1 == isRefuse) {
			if (!StringUtils.isEmpty(et_msg.getText().toString())) {
				btn_comfirm.setEnabled(true);
			} else {
				btn_comfirm.setEnabled(false);
			}
		}

	}
}
