/*
 * Renders a patient's dossier time line. Each row shows the diagnosis date, patient id number,
 * diagnosis and record comment, plus a photo grid. A row sharing its diagnosis date with the
 * previous row hides its header, so the two read as one entry. Tapping a photo opens
 * ImagePagerActivity with flag 3. A long press opens a choice dialog: the delete option asks for
 * confirmation through dialogShow, and the other option starts UpdateDossierActity for a result. A
 * confirmed delete is not carried out here; the shared CallBackFlag, holding the dossier id and
 * type 3, is posted on ParkAppBus.main. The context must be an Activity, because the long-press
 * code casts it to one.
 */
package com.dd.dds.android.clinic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.chat.CallBackFlag;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.service.UpdateDossierActity;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.VoDossier;
import com.dd.dds.android.clinic.dto.VoDossierphoto;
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

public class DossierAdapter extends BaseAdapter {

	private Context context;
	private List<VoDossier> list;
	List<String> imageUrls = new ArrayList<String>();
	/**
	 * One instance is mutated and posted on each confirmed delete.
	 */
	CallBackFlag backFlag = new CallBackFlag();
	/**
	 * Overwritten with Newspager each time dialogShow runs.
	 */
	private Effectstype effect;
	/**
	 * Forwarded unchanged to UpdateDossierActity as the patientionId extra.
	 */
	private long patientionId;
	
	public DossierAdapter(Context context, List<VoDossier> list,long patientionId) {
		this.context = context;
		this.list = list;
		this.patientionId = patientionId;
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
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.dossier_time_line, parent, false);

			holder.date = (TextView) convertView
					.findViewById(R.id.txt_date_time);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.line = convertView.findViewById(R.id.v_line);
			holder.title = (RelativeLayout) convertView
					.findViewById(R.id.rl_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_zd = (TextView) convertView.findViewById(R.id.tv_zd);
			holder.tv_dossier = (TextView) convertView
					.findViewById(R.id.tv_dossier);
			holder.ll_desc = (LinearLayout) convertView
					.findViewById(R.id.ll_describle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These are the line view's live parameters. The rules added below change them in place
		// before setLayoutParams applies them again.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line
				.getLayoutParams();
		final List<VoDossierphoto> photos = list.get(position).getImg();
		// Rebuilt on every bind from the dossier photo paths; an empty result hides the grid.
		List<String> imageUrls = new ArrayList<String>();
		if(photos !=null && photos.size() >0){
			for (VoDossierphoto photo: photos) {
				imageUrls.add(photo.getPath());
			}
		}
		final VoDossier dossier = list.get(position);
		// The first row always shows a header, since there is no earlier dossier to compare dates
		// with. This needs a non-null diagnosis date.
		if (position == 0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.date.setText(DateUtil.formatTimeOfDossier(dossier
					.getDiagnosisdate().getTime()));
			holder.tv_num.setText(dossier.getPatientidno());
			holder.tv_zd.setText("诊断: " + dossier.getDiagnose());
			holder.tv_dossier.setText("病历: " + dossier.getComment());
			// The line starts at the header and ends at the grid when there are photos, otherwise
			// at the description block, so it spans the whole visible entry.
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			if (imageUrls.size() < 1) {
				holder.gridview.setVisibility(View.GONE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_describle);
			} else {
				holder.gridview.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
			}
		} else if (list.get(position).getDiagnosisdate().getTime() == list
				.get(position - 1).getDiagnosisdate().getTime()) {
			holder.title.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.gridview);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.date.setText(DateUtil.formatTimeOfDossier(dossier
					.getDiagnosisdate().getTime()));
			holder.tv_num.setText(dossier.getPatientidno());
			holder.tv_zd.setText("诊断: " + dossier.getDiagnose());
			holder.tv_dossier.setText("病历: " + dossier.getComment());
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			if (imageUrls.size() < 1) {
				holder.gridview.setVisibility(View.GONE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_describle);
			} else {
				holder.gridview.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
			}
		}
		holder.line.setLayoutParams(params);

		// This sets grid visibility again from the photos and overrides the branches above. A
		// same-date row with no photos therefore ends with its grid hidden too.
		if (imageUrls != null && imageUrls.size() != 0) {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new NoScrollGridAdapter(context,
					imageUrls));
		} else {
			holder.gridview.setVisibility(View.GONE);
		}

		// The listener is rebound on each bind so that it captures the photos of the dossier the
		// row now shows.
		holder.gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, photos, "3");
					}
				});

		// The listener is set on every getView, so the dialog acts on the dossier the recycled row
		// currently displays rather than the one it first held.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				
				final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
				Rect displayRectangle = new Rect();
				// Casting here requires the adapter's context to be an Activity; any other context
				// throws ClassCastException on the first long press.
				Window window = ((Activity) context).getWindow();
				window.getDecorView()
						.getWindowVisibleDisplayFrame(displayRectangle);

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dossier_select_dialog,
						null);
				// The dialog gets at least 90 percent of the visible frame width. For example, a
				// 1080 pixel wide frame gives a 972 pixel minimum.
				layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
				dialog.setContentView(layout);
				RadioGroup rgRegTypeSelect = (RadioGroup) layout.findViewById(R.id.rg_regtype_select);
				// Acting on a check change makes the first tap on either option take effect at
				// once. A new dialog is built on every long press, so the group always starts
				// unchecked.
				rgRegTypeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the delete option goes to confirmation; any other checked id opens
						// the edit screen.
						if(checkedId == R.id.rb_delete_dossier){
							dialogShow(v, dossier.getDossierid());
						}else{
							Intent intent = new Intent(context,UpdateDossierActity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("dossier", dossier);
							intent.putExtras(bundle);
							intent.putExtra("patientionId", patientionId);
							((Activity) context).startActivityForResult(intent,11);
						}
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Parses time with the pattern yyyyMMdd and reformats it with the given pattern. A parse
	 * failure prints the stack trace and returns an empty string.
	 */
	public static String format(String format, String time) {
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

	protected void imageBrower(int position, List<VoDossierphoto> photos,
			String flag) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The cast requires the photo list to be Serializable. The key here is dossier_image_urls,
		// not the chat_image_urls key DateAdapter uses.
		intent.putExtra("dossier_image_urls", (Serializable) photos);
		intent.putExtra("image_index", position);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	public static class ViewHolder {
		
		TextView date;
		TextView tv_num;
		TextView tv_zd;
		TextView tv_dossier;
		NoScrollGridView gridview;
		View line;
		RelativeLayout title;
		private LinearLayout ll_desc;
	}
	
	/**
	 * Shows an animated confirmation dialog that closes on either button or on a touch outside it.
	 * Only the first button posts the delete request for dossierId.
	 */
	public void dialogShow(View v,final long dossierId){
		final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(context, R.style.dialog_untran);
		effect = Effectstype.Newspager;
		dialogBuilder
				.withTitle("确定删除该病历?")
				.withDividerColor("#11000000")
				.withMessageColor("#FFFFFF")
				.withIcon(context.getResources().getDrawable(R.drawable.icon))
				.isCancelableOnTouchOutside(true)
				.withDuration(700)
				.withEffect(effect)
				.withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 3 separates this post from the type 2 post that DateAdapter's add
						// button sends over the same bus.
						backFlag.setId(dossierId);
						backFlag.setType(3);
						ParkAppBus.main.post(backFlag);
						dialogBuilder.dismiss();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

}
