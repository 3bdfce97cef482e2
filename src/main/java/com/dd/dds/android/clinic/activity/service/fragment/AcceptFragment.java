/*
 * Shows a paged, pull-to-refresh list of register entries fetched from AppContext.getApply with
 * status 1, ten rows per page. onCreateView wires the list view, its refresh listener and an
 * adapter that shares the list field, then loads page 0. Each load runs getApply on a new
 * background thread and posts the result or error to handler. The handler merges the page into the
 * shared list on the main thread and ends the list's loading state. Pull-down resets pageNow to 0,
 * load-more advances it, and each row's detail button opens RefuseActity for that entry.
 */
package com.dd.dds.android.clinic.activity.service.fragment;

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
import com.dd.dds.android.clinic.activity.base.BaseFragment;
import com.dd.dds.android.clinic.activity.service.RefuseActity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.VoExtraregister;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已受理
 * @ClassName: AcceptFragment
 */
public class AcceptFragment extends BaseFragment {

	/**
	 * Shared with ApplyAdapter by reference, so it is only cleared and appended to; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<VoExtraregister> list = new ArrayList<VoExtraregister>();
	private MyPullRefreshListView acceptListView;
	ApplyAdapter applyAdapter;
	AcceptRefreshListener acceptRefreshListener;

	/**
	 * Status value passed to getApply to choose which entries this tab lists.
	 */
	private short status = 1;
	/**
	 * Zero-based page index, read by the loader thread; onRefresh resets it and onMore advances it
	 * before each load.
	 */
	private Integer pageNow = 0;
	private Integer pageSize = 10;

	/**
	 * Counts onPause calls so the progress dialog appears only for loads started before the
	 * fragment was first paused.
	 */
	private int pauseCount = 0;

	/**
	 * Labels indexed by the entry's period value, so getPeriod must return 0, 1 or 2.
	 */
	private String[] period ={"上午","下午","晚上"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.apply_accept, container, false);

		initDialog();

		acceptListView = (MyPullRefreshListView) view
				.findViewById(R.id.apply_accept);
		acceptRefreshListener = new AcceptRefreshListener();
		acceptListView.setOnRefreshListener(acceptRefreshListener);
		acceptListView.hideFootView();
		applyAdapter = new ApplyAdapter(list, getActivity().getLayoutInflater(),
				getActivity().getApplicationContext());
		acceptListView.setAdapter(applyAdapter);

		getApply();

		return view;
	}

	/**
	 * Fetches page pageNow off the main thread; a result comes back as a what-0 message, and an
	 * AppException goes to sendErrorMsg with the same handler.
	 */
	private void getApply() {
		if (pauseCount == 0) {
			showDialog();
		}
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<VoExtraregister> extraregisters = ac.getApply( status, pageNow, pageSize);
					Message msg = handler.obtainMessage(0);
					msg.obj = extraregisters;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<VoExtraregister> results = (List<VoExtraregister>) msg.obj;
				// Page 0 always replaces the list, even when empty, so a refresh with no results
				// clears stale rows; a later page is appended only when it has rows.
				if (results.size() > 0 || pageNow == 0) {
					if (pageNow == 0) {
						list.clear();
					}
					// A short page means the end was reached: with pageSize 10, a full 10-row page
					// shows the footer for load-more, while 4 rows hide it.
					if (results.size() < pageSize) {
						acceptListView.hideFootView();
					} else {
						acceptListView.showFootView();
					}
					list.addAll(results);
				}
				// A load-more that returns nothing hides the footer and shows "no more data";
				// pageNow stays on that empty page.
				if (pageNow > 0 && results.size() == 0) {
					acceptListView.hideFootView();
					UIHelper.ToastMessage(getActivity(), "没有更多数据");
				}
				applyAdapter.notifyDataSetChanged();

				// Both completion calls are made because the message does not record whether
				// pull-down or load-more started the load.
				acceptListView.onRefreshComplete();
				acceptListView.onMoreRefreshComplete();
				break;
			case MSG_ERROR:
				// A failed load-more gives its page back, so the next one asks for it again, and
				// the list leaves its loading state.
				if (pageNow > 0) {
					pageNow--;
				}
				acceptListView.onRefreshComplete();
				acceptListView.onMoreRefreshComplete();
				break;
			}
			// Runs after the switch for every message, successful ones included.
			handleErrorMsg(msg);
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AcceptFragment");
		pauseCount++;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AcceptFragment");

	}

	class AcceptRefreshListener implements
			MyPullRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			pageNow = 0;
			getApply();
		}

		@Override
		public void onMore() {
			pageNow ++;
			getApply();
		}
	}

	class ApplyAdapter extends BaseAdapter {

		private List<VoExtraregister> contents;
		private LayoutInflater inflater;
		Context context;

		public ApplyAdapter(List<VoExtraregister> contents,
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

			// Reuses the recycled row when the list supplies one and inflates only otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.apply_accept_item,
						parent, false);
			}
			final VoExtraregister applyEntity = contents.get(position);

			ImageView headShow = ViewHolder.get(convertView, R.id.iv_avatar);
			TextView userName = ViewHolder.get(convertView, R.id.tv_name);
			ImageView sex = ViewHolder.get(convertView, R.id.tv_sex);
			TextView age = ViewHolder.get(convertView, R.id.tv_age);
			TextView content = ViewHolder.get(convertView, R.id.tv_content);
			TextView applyTime = ViewHolder.get(convertView, R.id.tv_yytime);
			TextView time = ViewHolder.get(convertView, R.id.tv_time);
			Button detail = ViewHolder.get(convertView, R.id.btn_detail);

			userName.setText(applyEntity.getName() == null ? "" : applyEntity.getName());
			content.setText(applyEntity.getComment());
			// Gender 0 shows the man icon; any other value shows the woman icon.
			if(applyEntity.getGender() == 0){
				sex.setImageResource(R.drawable.man_icon);
			}else{
				sex.setImageResource(R.drawable.woman_icon);
			}

			if(applyEntity.getPortrait() != null){
				// The image address is the upload picture base from AppContext followed by the
				// portrait path; a null portrait skips the load.
				ImageLoader.getInstance().displayImage(AppContext.getInstance().getUploadfilepic()+applyEntity.getPortrait(), headShow, ImageLoadOptions.getOptions());
			}
			age.setText(applyEntity.getAge() + "");
			// Produces the prefix, the formatted visit date, two spaces and the period label; a
			// null visit time leaves only the prefix.
			applyTime.setText("预约时间 :" + (applyEntity.getVisittime() == null ? "" : DateUtil.formatTimeOfDossier(applyEntity.getVisittime().getTime()) + "  " + period[applyEntity.getPeriod()]));
			time.setText(applyEntity.getApplydate() == null ? "" : DateUtil.formatTimeOfMessage(applyEntity.getApplydate().getTime()));

			detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RefuseActity.class);
					Bundle bundle = new Bundle();
					// The entry travels to RefuseActity as the serializable "apply" extra, and
					// isAccept is 1 here, where the expired list sends 2.
					bundle.putSerializable("apply", applyEntity);
					intent.putExtra("isAccept", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

	}

}
