/*
 * Collects a hospital, a department and a 3×7 grid of visit cells, then saves a practice point on
 * a background thread. Both pickers use request code 11 and are told apart by result codes 12
 * (hospital) and 13 (department); picking a hospital clears the department. On save, the selected
 * cells become DtoVisittime entries sharing one upper limit, and success returns result code 12 to
 * the caller. Fields are protected so PracticeDetailActity can prefill them, and practicepointid
 * and type tell the server whether the save is a new point or an edit.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.DtoVisittime;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加执业点：选择医院、科室，在周一至周日 × 上午/下午/晚上的表格中点选出诊时间，填写接诊人数上限后保存
 */
public class AddPracActity extends BaseActivity {

	/** 出诊时间表格：第一行上午、第二行下午、第三行晚上，每行从周一到周日 */
	private static final int[] CELL_IDS = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5,
			R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_10, R.id.tv_11, R.id.tv_12, R.id.tv_13,
			R.id.tv_14, R.id.tv_15, R.id.tv_16, R.id.tv_17, R.id.tv_18, R.id.tv_19, R.id.tv_20, R.id.tv_21 };

	protected RelativeLayout rl_hospital, rl_ks;
	protected TextView tv_hospital, tv_hospaddress, tv_ks;
	/**
	 * Matches CELL_IDS by index: index = period * 7 + column, where column 0 is Monday and 6 is
	 * Sunday.
	 */
	protected TextView[] cells = new TextView[CELL_IDS.length];
	protected EditText et_num;
	protected Button btn_save;

	protected String hospName = "";
	/**
	 * Empty means no hospital has been chosen; the department picker refuses to open until one is.
	 */
	protected String hospId = "";
	/**
	 * -1 means no department has been chosen; savePractice will not save until one is.
	 */
	protected long ksId = -1;
	/** 新增时为0；修改时为执业点id，type为1 */
	protected long practicepointid = 0;
	protected int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_practice);
		setPageName("AddPracActity");
		setHeaderTitle("添加执业点");
		hideRightBtn();
		rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
		rl_ks = (RelativeLayout) findViewById(R.id.rl_ks);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_hospaddress = (TextView) findViewById(R.id.tv_hospaddress);
		tv_ks = (TextView) findViewById(R.id.tv_ks);
		et_num = (EditText) findViewById(R.id.et_num);
		btn_save = (Button) findViewById(R.id.btn_save);
		rl_hospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddPracActity.this, ChoHospListAcity.class), 11);
			}
		});
		rl_ks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hospId == null || hospId.equals("")) {
					UIHelper.ToastMessage(AddPracActity.this, "请先选择医院");
					return;
				}
				// 不带frombasicactiy，科室只带回不保存为医生本人的科室
				Intent intent = new Intent(AddPracActity.this, ChoKeShiActivity.class);
				intent.putExtra("hospName", hospName);
				intent.putExtra("hospId", hospId);
				startActivityForResult(intent, 11);
			}
		});
		for (int i = 0; i < CELL_IDS.length; i++) {
			cells[i] = (TextView) findViewById(CELL_IDS[i]);
			cells[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap toggles the cell.
					selectCell((TextView) v, !v.isSelected());
				}
			});
		}
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePractice();
			}
		});
	}

	/**
	 * The selected state of each cell is the only record of the schedule; savePractice reads it
	 * back.
	 */
	protected void selectCell(TextView cell, boolean selected) {
		cell.setSelected(selected);
		cell.setText(selected ? "出诊" : "");
	}

	/**
	 * 选中某个出诊时间，week 0为周日，period 0上午、1下午、2晚上
	 */
	protected void selectVisittime(DtoVisittime visittime) {
		// Maps server week (0 is Sunday) to a Monday-first column. For example, week 3 with period
		// 1 gives 1*7 + (3+6)%7 = 9, the Wednesday afternoon cell; week 0 gives column 6.
		int index = visittime.getPeriod() * 7 + (visittime.getWeek() + 6) % 7;
		// Periods outside the grid are ignored.
		if (index >= 0 && index < cells.length) {
			selectCell(cells[index], true);
		}
	}

	private void savePractice() {
		if (ksId == -1) {
			UIHelper.ToastMessage(this, "请选择科室");
			return;
		}
		String num = et_num.getText().toString().trim();
		if (num.equals("")) {
			UIHelper.ToastMessage(this, "请输入接诊人数");
			return;
		}
		final List<DtoVisittime> visittimes = new ArrayList<DtoVisittime>();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isSelected()) {
				DtoVisittime visittime = new DtoVisittime();
				// The reverse of selectVisittime: cell 13 is column 13%7 = 6, so week (6+1)%7 = 0
				// (Sunday) and period 13/7 = 1 (afternoon).
				visittime.setWeek((short) ((i % 7 + 1) % 7));
				visittime.setPeriod((short) (i / 7));
				// Every selected slot gets the same upper limit from et_num.
				visittime.setUpperlimit(Short.valueOf(num));
				visittimes.add(visittime);
			}
		}
		// At least one visit slot is required.
		if (visittimes.size() == 0) {
			UIHelper.ToastMessage(this, "请选择出诊时间");
			return;
		}
		// 0 when no user id is stored.
		final long userId = getSharedPreferences("user_info", Activity.MODE_PRIVATE).getLong("userid", 0);
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// practicepointid and type are 0 for a new point; the detail subclass sets
					// both to edit an existing one.
					DtoResult dtoResult = ac.savePractice(ksId, userId, visittimes, practicepointid, type);
					Message msg = handler.obtainMessage(0);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult dtoResult = (DtoResult) msg.obj;
				if (dtoResult.getCode().equals("000000")) {
					// 12通知执业点列表刷新
					setResult(12);
					finish();
				} else {
					// On failure, shows the server's result text and keeps the form open.
					UIHelper.ToastMessage(AddPracActity.this, dtoResult.getResult().toString());
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the dialog also closes after an error.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 12) {// 选择医院，科室需重新选择
			hospName = data.getStringExtra("hospName");
			hospId = data.getStringExtra("hospId");
			tv_hospital.setText(hospName);
			tv_hospaddress.setText(data.getStringExtra("hospaddress"));
			tv_ks.setText("");
			// Reset so a department from the previous hospital cannot be saved with the new one.
			ksId = -1;
		} else if (resultCode == 13) {// 选择科室
			tv_ks.setText(data.getStringExtra("ksName"));
			// The picker returns the department id as a string, which is parsed to a long here.
			ksId = Long.valueOf(data.getStringExtra("ksId"));
		}
	}
}
