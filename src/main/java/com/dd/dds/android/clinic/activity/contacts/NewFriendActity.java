/*
 * Shows a paged list of new-follower entries and lets the user follow one back. getNewFriendList
 * and payAttention run on background threads and post their results to handler as what 1 and what
 * 0, and handler updates beans, the list NewFriAdapter reads. pageNow and pageSize are shared
 * state. Refresh and a return from the health file screen reset pageNow to 0, and load-more
 * increments it. A follow reply with code "010022" sets both to 0 before reloading, which moves
 * handler to a different branch. The follow button stores the row's id in patientattentionid for
 * payAttention to read.
 */
package com.dd.dds.android.clinic.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.service.HealthFileActity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActity extends BaseActivity {
	private MyPullRefreshListView listView;
	NewFriListOnRefreshListener newFriListOnRefreshListener;
	private NewFriAdapter friAdapter;
	/**
	 * Shared with the adapter by reference, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private List<VoPatientattention> beans = new ArrayList<VoPatientattention>();
	private Integer pageNow = 0;
	private Integer pageSize = 10;
	private short total;
	/**
	 * Written on the main thread by the follow button and read by the worker thread in
	 * payAttention.
	 */
	private long patientattentionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_frilist);
		setPageName("NewFriendActity");
		setHeaderTitle("新朋友");
		initDialog();
		hideRightBtn();
		AppManager.getAppManager().addActivity(this);
		newFriListOnRefreshListener = new NewFriListOnRefreshListener();
		listView = (MyPullRefreshListView) findViewById(R.id.newfri_list);
		listView.setOnRefreshListener(newFriListOnRefreshListener);
		// The footer stays hidden until a full page arrives.
		listView.hideFootView();
		friAdapter = new NewFriAdapter(beans, getLayoutInflater(),
				getAppContext());
		listView.setAdapter(friAdapter);
		getNewFriendList();
	}

	/**
	 * 关注
	 */
	private void payAttention() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					// The id is read when the thread runs, so it is the one from the most recent
					// button tap.
					DtoResult dtoResult = ac
							.payAttention(patientattentionid);
					Message msg = handler.obtainMessage(0);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	private void getNewFriendList() {
		showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<VoPatientattention> patientattentions = ac
							.getNewFriendList(pageNow, pageSize);
					Message msg = handler.obtainMessage(1);
					msg.obj = patientattentions;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11, used by the row click, triggers a reload from page 0; resultCode
		// is ignored.
		if (requestCode == 11) {
			pageNow=0;
			getNewFriendList();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult _result = (DtoResult) msg.obj;
				// Only "010022" triggers a reload, and it requests page 0 with size 0; any other
				// code leaves the list and pageSize unchanged.
				if (_result.getCode().equals("010022")) {
					pageNow = 0;
					pageSize = 0;
					getNewFriendList();
				}
				break;
			case 1:
				List<VoPatientattention> _List = (List<VoPatientattention>) msg
						.obj;
				// pageSize 10 marks normal paging. For example, page 0 returns 10 items, so beans
				// is cleared, refilled and the footer is shown; a later page of 3 is appended and
				// hides the footer.
				if (_List.size() > 0 && pageSize == 10) {
					if (pageNow == 0) {
						beans.clear();
					}
					if (_List.size() < 10) {
						listView.hideFootView();

					} else {
						listView.showFootView();
					}
					beans.addAll(_List);
				}
				// An empty reply on a later page hides the footer and shows a toast.
				if (pageNow > 0 && _List.size() == 0) {
					listView.hideFootView();
					UIHelper.ToastMessage(NewFriendActity.this, "没有更多数据");
				}
				// After the "010022" path pageSize is 0, so the reply replaces beans whatever its
				// length and the footer stays hidden. Nothing in this class sets pageSize back to
				// 10, so later replies keep skipping the first branch.
				if (pageNow == 0 && pageSize == 0) {
					listView.hideFootView();
					beans.clear();
					beans.addAll(_List);
				}
				friAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				listView.onMoreRefreshComplete();
				break;
			default:
				break;
			}
			// Every message reaches these calls, so the progress dialog closes on success and on
			// error.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};

	class NewFriAdapter extends BaseAdapter {
		/**
		 * 需要显示的每条内容
		 */
		private List<VoPatientattention> contents;
		/**
		 * 填充内容用
		 */
		private LayoutInflater inflater;
		Context context;

		/*
		 * 在构造方法中讲数据资源、context、系统服务赋值给成员变量
		 */
		public NewFriAdapter(List<VoPatientattention> contents,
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
			return contents.get(position);// 获取每条内容
		}

		@Override
		public long getItemId(int position) {
			return position;// 获取位于哪行
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep old state, so every view and both listeners are set again below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.newfri_item, parent,
						false);
			}
			final VoPatientattention tongxunluBean = contents.get(position);
			ImageView headShow = ViewHolder.get(convertView, R.id.iv_avatar);
			TextView userName = ViewHolder.get(convertView, R.id.tv_name);
			ImageView sex = ViewHolder.get(convertView, R.id.tv_sex);
			ImageView iv_bz = ViewHolder.get(convertView, R.id.tv_health);
			TextView age = ViewHolder.get(convertView, R.id.tv_age);
			TextView content = ViewHolder.get(convertView, R.id.tv_content);
			Button accept = ViewHolder.get(convertView, R.id.btn_gz);
			// The avatar URL is the upload base path joined with the entry's portrait value.
			ImageLoader.getInstance().displayImage(
					AppContext.getInstance().getUploadfilepic()
							+ tongxunluBean.getPortrait(), headShow,
					ImageLoadOptions.getOptions());
			// The health icon is shown only when hrCount is non-null and non-zero; INVISIBLE keeps
			// its layout space.
			if (tongxunluBean.getHrCount()!=null&&tongxunluBean.getHrCount() !=0) {
				iv_bz.setVisibility(View.VISIBLE);
			} else {
				iv_bz.setVisibility(View.INVISIBLE);
			}
			userName.setText(tongxunluBean.getName());
			content.setText(tongxunluBean.getComment());
			// With no doctor attention id, status 1 gives an enabled follow button and status 0 a
			// disabled "取消关注" label; any other case shows a disabled "已关注".
			if (tongxunluBean.getDoctorattentionid() == null
					&& tongxunluBean.getAttentionstatus() == 1) {
				accept.setText("");
				accept.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention_button));
				accept.setEnabled(true);
			} else if (tongxunluBean.getDoctorattentionid() == null && tongxunluBean.getAttentionstatus() == 0) {
				accept.setText("取消关注");
				accept.setBackgroundDrawable(null);
				accept.setEnabled(false);
			} else {
				accept.setText("已关注");
				accept.setBackgroundDrawable(null);
				accept.setEnabled(false);
			}
			// Gender 0 selects the man icon, and every other value the woman icon.
			if (tongxunluBean.getGender()==0) {
				sex.setImageResource(R.drawable.man_icon);
			} else {
				sex.setImageResource(R.drawable.woman_icon);
			}
			// Appending "" passes a String, because setText with an int would be treated as a
			// resource id.
			age.setText(tongxunluBean.getAge() + "");
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The id is stored before the thread starts so payAttention sends this row's
					// id.
					patientattentionid = tongxunluBean.getPatientattentionid();
					payAttention();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row opens the health file only when hrCount is positive, and otherwise
					// the click does nothing. The same attention id is sent under two keys.
					if (tongxunluBean.getHrCount() != null && tongxunluBean.getHrCount()>0) {
						Intent intent = new Intent(NewFriendActity.this,
								HealthFileActity.class);
						intent.putExtra("patientionId",
								tongxunluBean.getPatientattentionid());
						intent.putExtra("userId", tongxunluBean.getUserid());
						intent.putExtra("gzId",
								tongxunluBean.getPatientattentionid());
						Bundle bundle = new Bundle();
						bundle.putSerializable("voPatientattention",
								tongxunluBean);
						intent.putExtras(bundle);
						// Request code 11 matches the check in onActivityResult, so returning
						// reloads the list.
						startActivityForResult(intent, 11);
					}
				}
			});
			return convertView;
		}

	}

	class NewFriListOnRefreshListener implements MyPullRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			pageNow = 0;
			getNewFriendList();
		}

		@Override
		public void onMore() {
			// Each onMore requests the next page with the current pageSize.
			pageNow++;
			getNewFriendList();
		}

	}

}
