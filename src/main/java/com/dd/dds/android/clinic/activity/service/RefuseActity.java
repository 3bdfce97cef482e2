/*
 * Shows a read-only detail page for an extra appointment request passed in the intent. The
 * isAccept extra picks the title and whether the visit time and ticket password rows stay visible.
 * The serialized request then fills each view, and with no request only the header is set.
 */
package com.dd.dds.android.clinic.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.VoExtraregister;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * 已处理的加号申请详情（只读）：isAccept 为 1 已受理，2 已过期，不传为已拒绝
 */
public class RefuseActity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_age;
	private ImageView iv_sex;
	private ImageView iv_avatar;
	private TextView tv_content;// 备注
	private TextView tv_applydata;// 预约时间
	private RelativeLayout ll_aptime;// 就诊时间
	private TextView tv_aptime;
	private RelativeLayout rl_jzhm;// 取号密码
	private TextView tv_cardnos;
	private TextView tv_remark;// 回复信息/拒绝理由 标题
	private TextView tv_reason;

	/**
	 * Indexed by the request's period value, so that value must be 0 for morning, 1 for afternoon
	 * or 2 for evening.
	 */
	private String[] period = { "上午", "下午", "晚上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse);
		setPageName("RefuseActity");
		hideRightBtn();

		ViewFinder finder = new ViewFinder(this);
		tv_name = finder.find(R.id.tv_name);
		tv_age = finder.find(R.id.tv_age);
		iv_sex = finder.find(R.id.tv_sex);
		iv_avatar = finder.find(R.id.iv_avatar);
		tv_content = finder.find(R.id.tv_content);
		tv_applydata = finder.find(R.id.tv_applydata);
		ll_aptime = finder.find(R.id.ll_aptime);
		tv_aptime = finder.find(R.id.tv_aptime);
		rl_jzhm = finder.find(R.id.rl_jzhm);
		tv_cardnos = finder.find(R.id.tv_cardnos);
		tv_remark = finder.find(R.id.tv_remark);
		tv_reason = finder.find(R.id.tv_reason);

		// A missing extra gives -1, which falls through to the refused branch, as does any value
		// other than 1 or 2.
		int isAccept = getIntent().getIntExtra("isAccept", -1);
		if (isAccept == 1) {
			setHeaderTitle("已受理");
		} else {
			// 就诊时间和取号密码只有已受理的申请才有
			ll_aptime.setVisibility(View.GONE);
			rl_jzhm.setVisibility(View.GONE);
			if (isAccept == 2) {
				setHeaderTitle("已过期");
			} else {
				setHeaderTitle("已拒绝");
				// The reason view shows the reply message in every case; only its heading changes
				// here.
				tv_remark.setText("拒绝理由");
			}
		}

		VoExtraregister extraregister = (VoExtraregister) getIntent().getSerializableExtra("apply");
		if (extraregister != null) {
			// Age is joined to an empty string so the number is shown as text and not taken as a
			// string resource id.
			tv_name.setText(extraregister.getName() == null ? "" : extraregister.getName());
			tv_age.setText(extraregister.getAge() + "");
			// Gender 0 shows the male icon and any other value the female one.
			if (extraregister.getGender() == 0) {
				iv_sex.setImageResource(R.drawable.man_icon);
			} else {
				iv_sex.setImageResource(R.drawable.woman_icon);
			}
			if (extraregister.getPortrait() != null) {
				// The portrait is a relative path added to the upload base address; without one
				// the avatar keeps its layout image.
				ImageLoader.getInstance().displayImage(AppContext.getInstance().getUploadfilepic()
						+ extraregister.getPortrait(), iv_avatar, ImageLoadOptions.getOptions());
			}
			tv_content.setText(extraregister.getComment());
			// Example: for period 1 the text is the formatted visit date, two spaces, then the
			// afternoon label.
			tv_applydata.setText(extraregister.getVisittime() == null ? ""
					: DateUtil.formatTimeOfDossier(extraregister.getVisittime().getTime())
							+ "  " + period[extraregister.getPeriod()]);
			// 就诊时间段：开始的日期和时间~结束时间
			if (extraregister.getApprovedtime() != null) {
				// The start is the full formatted approved time and the end adds only its HH:mm,
				// such as a start followed by ~11:30; the end part is left off when absent.
				tv_aptime.setText(DateUtil.formatTimestampOfString(extraregister.getApprovedtime())
						+ (extraregister.getEndapprovedtime() == null ? ""
								: "~" + new SimpleDateFormat("HH:mm").format(extraregister.getEndapprovedtime())));
			}
			tv_cardnos.setText(extraregister.getMedicalcard());
			tv_reason.setText(extraregister.getApprovedmessage());
		}
	}
}
