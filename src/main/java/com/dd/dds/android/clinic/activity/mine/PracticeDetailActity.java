/*
 * Reuses the add-practice form to view or edit an existing practice point. After the parent builds
 * the form, it fills in the hospital, department, visit cells and upper limit from a
 * DtoPracticepoint extra, then sets type 1 and the point's id so that a save updates that point.
 * Without update=1 it removes the click listeners and disables input and saving, leaving a
 * read-only view.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.dd.dds.android.clinic.dto.DtoDepartment;
import com.dd.dds.android.clinic.dto.DtoPracticepoint;
import com.dd.dds.android.clinic.dto.DtoVisittime;

import java.util.List;

/**
 * 执业点详情：seedetail=1 只查看；update=1 可修改医院、科室、出诊时间和接诊人数并保存（结果码12）
 */
public class PracticeDetailActity extends AddPracActity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate must run first, because it finds the views and installs the
		// listeners that the read-only branch removes.
		super.onCreate(savedInstanceState);
		setPageName("PracticeDetailActity");
		DtoPracticepoint entity = (DtoPracticepoint) getIntent().getSerializableExtra("hospListEntity");
		practicepointid = entity.getPracticepointid();
		type = 1;
		DtoDepartment department = entity.getDepartment();
		if (department != null) {
			ksId = department.getDepartmentid();
			tv_ks.setText(department.getName());
			if (department.getDhospital() != null) {
				hospName = department.getDhospital().getName();
				hospId = department.getDhospital().getHospitalid() + "";
				tv_hospital.setText(hospName);
				tv_hospaddress.setText(department.getDhospital().getAddress());
			}
		}
		List<DtoVisittime> visittimes = entity.getVisittime();
		if (visittimes != null && visittimes.size() > 0) {
			for (DtoVisittime visittime : visittimes) {
				selectVisittime(visittime);
			}
			// The limit is read from the first visit time only, since the form has one shared
			// limit field.
			if (visittimes.get(0).getUpperlimit() != null) {
				et_num.setText(visittimes.get(0).getUpperlimit() + "");
			}
		}
		// Any value other than 1, including -1 when the extra is missing, gives the read-only
		// view.
		if (getIntent().getIntExtra("update", -1) == 1) {
			setHeaderTitle("修改执业点");
		} else {
			// 只查看：不可点选、不可编辑
			setHeaderTitle("执业点详情");
			rl_hospital.setOnClickListener(null);
			rl_ks.setOnClickListener(null);
			for (View cell : cells) {
				cell.setOnClickListener(null);
			}
			et_num.setEnabled(false);
			btn_save.setVisibility(View.GONE);
		}
	}
}
