/*
 * Shows a pull-to-refresh, paged list of apply entries fetched with status 2. Each row has a
 * detail button that opens RefuseActity for that entry. getApply fetches a page on a background
 * thread and posts it as message 0 to handler. The handler merges the page into the list the
 * adapter shares and updates the footer and refresh state. RefuseRefreshListener sets pageNow to 0
 * or advances it before each fetch.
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

public class RefuseFragment extends BaseFragment {
	
	private MyPullRefreshListView acceptListView;
	RefuseRefreshListener refuseRefreshListener;
	ApplyAdapter applyAdapter;
	
	private List<VoExtraregister> list=new ArrayList<VoExtraregister>();
	/**
	 * Status filter sent with every request.
	 */
	private short status=2;
	/**
	 * Zero-based page index. It is reset on refresh, incremented on load-more, and decremented
	 * when a load-more fails.
	 */
	private Integer pageNow=0;
	private Integer pageSize=10;
	/**
	 * Morning, afternoon and evening labels indexed by the entry's period, which must be 0 to 2.
	 */
	private String[] period={"上午","下午","晚上"};
	/**
	 * Number of onPause calls. The loading dialog is shown only while it is still 0.
	 */
	private int pauseCount=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		View view=inflater.inflate(R.layout.apply_accept, container, false);
		initDialog();
		acceptListView=(MyPullRefreshListView) view.findViewById(R.id.apply_accept);
		refuseRefreshListener=new RefuseRefreshListener();
		acceptListView.setOnRefreshListener(refuseRefreshListener);
		acceptListView.hideFootView();
		// The adapter keeps a reference to list itself, so handler changes appear after
		// notifyDataSetChanged.
		applyAdapter=new ApplyAdapter(list,getActivity().getLayoutInflater(), getActivity().getApplicationContext());
		acceptListView.setAdapter(applyAdapter);
		getApply();
		return view;
	}
	
	private void getApply() {
		if (pauseCount==0) {
			showDialog();	
		}
		new Thread(){
			public void run() {
				//业务对象
				AppContext ac = getAppContext();
				try {
					// Network call off the main thread. The page index is read when the thread
					// runs.
					List<VoExtraregister> extraregisters = ac.getApply(status,pageNow,pageSize);
					// The result is delivered through the handler, so views are only touched on
					// the thread that created it.
					Message msg = handler.obtainMessage(0);					
					msg.obj = extraregisters;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler,e);
				}	
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case 0:
				List<VoExtraregister> _List = (List<VoExtraregister>) msg.obj;
				// 清空
				if (_List!=null&&(_List.size() > 0||pageNow==0)) {
					if (pageNow==0) {
						list.clear();
					}
					if(_List.size()<pageSize){
						acceptListView.hideFootView();
					}else {
						acceptListView.showFootView();
					}
					list.addAll(_List);			
				}
				
				// An empty later page means the end was reached. An empty first page clears the
				// current rows.
				if (pageNow>0&&_List.size()==0) {
					acceptListView.hideFootView();
					UIHelper.ToastMessage(getActivity(), "没有更多数据");
				}
				
				// Both complete calls run, so either the refresh or the load-more indicator is
				// reset.
				applyAdapter.notifyDataSetChanged();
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
			default:
				break;
			}
			// Every message, success or failure, is also passed to handleErrorMsg.
			handleErrorMsg(msg);
		}
	};
	
	/**
	 * Builds one row per entry from the shared list, reusing convertView when one is given.
	 */
	class ApplyAdapter extends BaseAdapter
	{
		private List<VoExtraregister> contents;
		private LayoutInflater inflater;
		Context context;

		public ApplyAdapter(List<VoExtraregister> contents,LayoutInflater inflater,Context c)
		{
			this.contents = contents;
			this.inflater = inflater;
			this.context=c;
		}

		@Override
		public int getCount()
		{
			return contents.size();
		}

		@Override
		public Object getItem(int position)
		{
			return contents.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.apply_accept_item, parent, false);

			}

			final VoExtraregister applyEntity=(VoExtraregister) getItem(position);
			ImageView headShow=ViewHolder.get(convertView,R.id.iv_avatar);
			TextView userName = ViewHolder.get(convertView,R.id.tv_name);
			ImageView sex=ViewHolder.get(convertView,R.id.tv_sex);
			TextView age=ViewHolder.get(convertView,R.id.tv_age);
			TextView content=ViewHolder.get(convertView,R.id.tv_content);
			TextView applyTime=ViewHolder.get(convertView,R.id.tv_yytime);
			TextView time = ViewHolder.get(convertView, R.id.tv_time);
			Button detail=ViewHolder.get(convertView,R.id.btn_detail);

			userName.setText(applyEntity.getName()==null?"":applyEntity.getName());
			content.setText(applyEntity.getComment());
			// Gender 0 shows the man icon; anything else shows the woman icon.
			if (applyEntity.getGender()==0) {
				sex.setImageResource(R.drawable.man_icon);
			}else{
				sex.setImageResource(R.drawable.woman_icon);
			}
			// Avatar URL is the upload picture base plus the portrait path.
			if (applyEntity.getPortrait() != null)
			{
				ImageLoader.getInstance().displayImage(
						AppContext.getInstance().getUploadfilepic()
								+applyEntity.getPortrait(), headShow,
						ImageLoadOptions.getOptions());
			}
			
			age.setText(applyEntity.getAge()+"");
			// Visit date followed by the period label; for example, period 2 appends the evening
			// label. Without a visit time, only the prefix is shown.
			applyTime.setText("预约时间 :"+((applyEntity.getVisittime()==null)?"":DateUtil.formatTimeOfDossier(applyEntity.getVisittime().getTime())+"  "+period[applyEntity.getPeriod()]));
			time.setText(applyEntity.getApplydate()==null?"":DateUtil.formatTimeOfMessage(applyEntity.getApplydate().getTime()));

			detail.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),RefuseActity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("apply",applyEntity);
					intent.putExtras(bundle);
					// Started without asking for a result, so nothing reloads when it returns.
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
	
	class RefuseRefreshListener implements MyPullRefreshListView.OnRefreshListener
	{
		public void onRefresh()
		{
			// Page 0 makes the handler replace the rows instead of appending.
			pageNow=0;
			getApply();
		}

		public void onMore()
		{
			// The next page is appended. If it fails, the handler steps the index back.
			pageNow++;
			getApply();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RefuseFragment");
		// After this, loads no longer show the dialog.
		pauseCount++;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RefuseFragment");
	}
}
