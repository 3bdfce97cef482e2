/*
 * Shows a list of add-on requests and opens a detail screen when a row is tapped. onCreate binds
 * the ListView to an inner adapter that reads the activity's list of ApplyEntity items. Each row
 * shows the patient's name, sex, age, request text and two times, and has accept and refuse
 * buttons that each show a toast.
 */
package com.dd.dds.android.clinic.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.entity.ApplyEntity;
import com.dd.dds.android.clinic.view.ViewFinder;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加号申请
 *
 */
public class ApplyActivity extends BaseActivity {
	private ListView apply_list;
	/**
	 * The adapter is given this same list object, not a copy, so its row count always follows this
	 * list's size.
	 */
	private List<ApplyEntity> list=new ArrayList<ApplyEntity>();
	
	ApplyAdapter applyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_list);
		setPageName("ApplyActivity");
		// 设置头部标题
		setHeaderTitle("加号申请");
		hideRightBtn();
		apply_list=(ListView) new ViewFinder(this).find(R.id.apply_list);
		
		applyAdapter=new ApplyAdapter(list, getLayoutInflater(), getApplicationContext());
		apply_list.setAdapter(applyAdapter);
	}
	
	/**
	 * Adapter that maps each ApplyEntity to one inflated apply_item row, using the list position
	 * as the item id.
	 */
	class ApplyAdapter extends BaseAdapter{

		private List<ApplyEntity> contents;
		private LayoutInflater inflater;
		Context context;

		public ApplyAdapter(List<ApplyEntity> contents,
				LayoutInflater inflater, Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context = context;
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView hands back no recycled view; attachToRoot
			// is false because the ListView adds the row itself.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.apply_item, parent,
						false);
			}
			
			// Every call rebinds all texts and replaces all three click listeners, so a recycled
			// row never keeps the previous item's values or handlers.
			ApplyEntity applyEntity=(ApplyEntity) getItem(position);
			ImageView view= ViewHolder.get(convertView, R.id.iv_avatar);
			TextView userName = ViewHolder.get(convertView, R.id.tv_name);
			TextView sex = ViewHolder.get(convertView, R.id.tv_sex);
			TextView age =ViewHolder.get(convertView, R.id.tv_age);
			TextView content = ViewHolder.get(convertView, R.id.tv_content);
			TextView applyTime= ViewHolder.get(convertView, R.id.tv_apply_time);
			TextView time = ViewHolder.get(convertView, R.id.tv_time);
			Button accept= ViewHolder.get(convertView, R.id.btn_accept);
			Button refuse= ViewHolder.get(convertView, R.id.btn_reject);
			
			userName.setText(applyEntity.getUsername());
			content.setText(applyEntity.getContent());
			sex.setText(applyEntity.getSex());
			age.setText(applyEntity.getAge());
			applyTime.setText(applyEntity.getOrdertime());
			time.setText(applyEntity.getTime());
			
			accept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.ToastMessage(ApplyActivity.this, "接受");
				}
			});
			refuse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.ToastMessage(ApplyActivity.this, "拒绝");
				}
			});
			// The row tap starts ApplyItemActivity with a bare intent; that screen's isRefuse
			// extra then defaults to -1, which opens it in accept mode.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ApplyActivity.this,ApplyItemActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
