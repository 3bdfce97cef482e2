/*
 * Renders a time line of health record details. Each row can show a header with the visit date, a
 * visit-kind label, diagnosis, doctor, department and hospital, plus a grid of photos built from
 * the record's photo paths. A row whose medical date equals the previous row's date hides its
 * header, so consecutive records of one date read as a single entry, and the vertical line is
 * aligned to match. Tapping a photo opens ImagePagerActivity on the record's full photo list. The
 * add button posts the shared CallBackFlag, carrying the record id and type 2, on ParkAppBus.main.
 */
package com.dd.dds.android.clinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.chat.CallBackFlag;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.dto.VoHRPhoto;
import com.dd.dds.android.clinic.dto.VoHealthrecordDetail;
import com.dd.dds.android.clinic.photoview.ImagePagerActivity;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.view.NoScrollGridAdapter;
import com.dd.dds.android.clinic.view.NoScrollGridView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateAdapter extends BaseAdapter {

	private Context context;
	private List<VoHealthrecordDetail> list;
	List<String> imageUrls = new ArrayList<String>();
	/**
	 * One instance is mutated and posted on every add click, so each post carries the same object
	 * holding the latest record id.
	 */
	CallBackFlag backFlag = new CallBackFlag();

	public DateAdapter(Context context, List<VoHealthrecordDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in its tag, so recycled rows skip
		// findViewById.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflating against parent with attachToRoot false keeps the XML layout parameters and
			// leaves attaching the row to the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_time_line, parent, false);

			holder.date = (TextView) convertView.findViewById(R.id.txt_date_time);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			holder.line = convertView.findViewById(R.id.v_line);
			holder.title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
			holder.tv_keshi = (TextView) convertView.findViewById(R.id.tv_keshi);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.ll_describle = (LinearLayout) convertView.findViewById(R.id.ll_describle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// These are the line view's live parameters. The rules added below change them in place
		// before setLayoutParams applies them again.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
		final List<VoHRPhoto> photos = list.get(position)
				.getHrphotos();
		// Rebuilt on every bind from the photo paths; an empty result hides the grid.
		List<String> imageUrls = new ArrayList<String>();
		if(photos != null && photos.size() > 0){
			for (VoHRPhoto hrPhoto : photos) {
				imageUrls.add(hrPhoto.getPath());
			}
		}
		final VoHealthrecordDetail detail = list.get(position);
		// The first row always shows a header, since there is no earlier record to compare dates
		// with. The header needs a non-null medical type and medical date.
		if (position == 0) {
			holder.title.setVisibility(View.VISIBLE);
				// A medical type of 1 appends the follow-up visit label; any other value appends
				// the first visit label.
				if(detail.getMedicaltype().shortValue() == 1){
					holder.date.setText(DateUtil.formatTimeOfDossier(detail.getMedicaldate().getTime())+"   "+"复诊");
				}else{
					holder.date.setText(DateUtil.formatTimeOfDossier(detail.getMedicaldate().getTime())+"   "+"初诊");
				}
				
				holder.tv_disease.setText(list.get(position).getDiagnosis());
				holder.tv_doctor.setText(list.get(position).getDoctorname());
				holder.tv_keshi.setText(list.get(position).getDepartment());
				holder.tv_hospital.setText(list.get(position).getHospital());
			// The line starts at the header and ends at the grid when there are photos, otherwise
			// at the hospital text, so it spans the whole visible block.
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			if(imageUrls.size()<1){
				holder.gridview.setVisibility(View.GONE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_hospital);
			}else{
				holder.gridview.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
			}
		} else if(list.get(position).getMedicaldate().getTime() == (list
				.get(position - 1).getMedicaldate().getTime())){
			// For a row with the same date as the row above, the header is hidden and the line
			// spans only the grid.
			holder.title.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.gridview);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
		}else {
			holder.title.setVisibility(View.VISIBLE);
			if(detail.getMedicaltype().shortValue() == 1){
				holder.date.setText(DateUtil.formatTimeOfDossier(detail.getMedicaldate().getTime())+"   "+"复诊");
			}else{
				holder.date.setText(DateUtil.formatTimeOfDossier(detail.getMedicaldate().getTime())+"   "+"初诊");
			}
			holder.tv_disease.setText(list.get(position).getDiagnosis());
			holder.tv_doctor.setText(list.get(position).getDoctorname());
			holder.tv_keshi.setText(list.get(position).getDepartment());
			holder.tv_hospital.setText(list.get(position).getHospital());
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			if(imageUrls.size()<1){
				holder.gridview.setVisibility(View.GONE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_hospital);
			}else{ 
				holder.gridview.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
			}
		} 
		holder.line.setLayoutParams(params);

		// This sets grid visibility again from the photos and overrides the branches above. A
		// same-date row with no photos therefore ends with its grid hidden as well.
		if (imageUrls != null && imageUrls.size() != 0) {
			holder.gridview.setVisibility(View.VISIBLE);
			
			// A new grid adapter is built on each bind, so a recycled row never shows the previous
			// record's photos.
			holder.gridview.setAdapter(new NoScrollGridAdapter(context, imageUrls));

		} else {
			holder.gridview.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so a recycled row posts the id of the record it
		// currently shows.
		holder.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backFlag.setId(detail.getHrid());
				backFlag.setCallBack(true);
				backFlag.setType(2);
				ParkAppBus.main.post(backFlag);
			}
		});
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position here is the tapped cell in the grid. It becomes the starting index
				// in the pager, which receives the whole photo list with flag 2.
				imageBrower(position, photos,"2");

			}
		});
		return convertView;
	}
	/**
	 * Parses time with the pattern yyyyMMdd and reformats it with the given pattern. A parse
	 * failure prints the stack trace and returns an empty string. An invalid output pattern throws
	 * from the SimpleDateFormat constructor and is not caught.
	 */
	public static String format(String format,String time) {
		// 旧的时间的格式
		String result = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date date;
		try {
			date = df.parse(time);
			SimpleDateFormat df1 = new SimpleDateFormat(format);// 新的格式
			result = df1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void imageBrower(int position, List<VoHRPhoto> photos,String flag) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The cast requires the photo list to be a Serializable implementation. The extra key
		// chat_image_urls differs from the dossier_image_urls key used by DossierAdapter.
		intent.putExtra("chat_image_urls", (Serializable) photos);
		intent.putExtra("image_index", position);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	public static class ViewHolder {
			TextView date;
			TextView content;
			NoScrollGridView gridview;
			View line;
			RelativeLayout title;
			TextView tv_disease;
			Button btn_add;
			LinearLayout ll_describle;
			TextView tv_doctor;
			TextView tv_keshi;
			TextView tv_hospital;
	}

}
