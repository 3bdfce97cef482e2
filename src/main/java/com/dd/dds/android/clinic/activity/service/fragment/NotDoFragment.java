/*
 * Shows a pull-to-refresh, paged list of apply entries fetched with status 0. Each row has accept
 * and reject buttons that open ApplyItemActivity for that entry. getApply runs the fetch on a
 * background thread and posts the result as message 0 to handler, which merges the page into the
 * shared list and updates the footer and refresh state. The refresh listener sets pageNow to 0 for
 * a refresh, or advances it for load-more, before calling getApply. A result code of 12 from
 * ApplyItemActivity reloads from the first page.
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
import com.dd.dds.android.clinic.activity.service.ApplyItemActivity;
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

public class NotDoFragment extends BaseFragment {
	
	private MyPullRefreshListView apply_list;
	NotDoRefreshListener notDoRefreshListener;
	ApplyAdapter applyAdapter;
	
	/**
	 * Rows shown by the adapter. The adapter holds this same object, so the handler's edits,
	 * followed by notifyDataSetChanged, are what the list displays.
	 */
	private List<VoExtraregister> list=new ArrayList<VoExtraregister>();
	/**
	 * Status filter passed to every getApply request.
	 */
	private short status=0;
	/**
	 * Labels for morning, afternoon and evening, indexed by the entry's period value, so that
	 * value must be 0 to 2.
	 */
	private String[] period={"上午","下午","晚上"};
	/**
	 * Zero-based page index sent to the server. The refresh listener sets it before each request,
	 * and it is stepped back when a load-more fails.
	 */
	private Integer pageNow=0;
	private Integer pageSize=10;
	/**
	 * Counts onPause calls. The loading dialog is shown only while this is 0, so only loads before
	 * the first pause show it.
	 */
	private int pauseCount=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.apply_list, container, false);
		initDialog();
		apply_list=(MyPullRefreshListView) view.findViewById(R.id.apply_list);
		notDoRefreshListener=new NotDoRefreshListener();
		apply_list.setOnRefreshListener(notDoRefreshListener);
		apply_list.hideFootView();
		applyAdapter=new ApplyAdapter(list,getActivity().getLayoutInflater(), getActivity().getApplicationContext());
		apply_list.setAdapter(applyAdapter);
		// Initial load of page 0.
		getApply();
		return view;
	}
	
	private void getApply() {
		// Once the fragment has paused at least once, reloads run without the dialog.
		if (pauseCount==0) {
			showDialog();
		}	
		new Thread(){
			public void run() {
				//业务对象
				AppContext ac = getAppContext();
				try {
					// Blocking network call, kept off the main thread. It reads pageNow and status
					// at the moment the thread runs.
					List<VoExtraregister> extraregisters = ac.getApply(status,pageNow,pageSize);
					// The list is handed to the handler instead of touching views here, since the
					// handler runs on the thread that created the fragment.
					Message msg = handler.obtainMessage(0);					
					msg.obj = extraregisters;
					msg.sendToTarget();
				} catch (AppException e) {
					// Failures go through the base class's sendErrorMsg on the same handler.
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
				if (_List!=null&&_List.size() > 0) {
					apply_list.setDividerHeight(18);
					if (pageNow==0) {
						list.clear();
					}
					if(_List.size()<pageSize){
						apply_list.hideFootView();
					}else {
						apply_list.showFootView();
					}
					list.addAll(_List);			
				}
				// An empty first page leaves the list empty.
				if (pageNow==0&&_List.size()==0) {
					list.clear();
				}
				if (pageNow>0&&_List.size()==0) {
					apply_list.hideFootView();
					UIHelper.ToastMessage(getActivity(), "没有更多数据");
				}
				
				// Both complete calls run, so whichever of refresh or load-more started the
				// request leaves its loading state.
				applyAdapter.notifyDataSetChanged();
				apply_list.onRefreshComplete();
				apply_list.onMoreRefreshComplete();
				break;
			case MSG_ERROR:
				// A failed load-more gives its page back, so the next one asks for it again, and
				// the list leaves its loading state.
				if (pageNow > 0) {
					pageNow--;
				}
				apply_list.onRefreshComplete();
				apply_list.onMoreRefreshComplete();
				break;
			default:
				break;
			}
			// Runs for every message, so the dialog closes after success and failure alike;
			// handleErrorMsg also sees every message.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};
	
	/**
	 * Builds one row per entry in the shared list, reusing convertView when one is given.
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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.apply_item, parent, false);

			}

			final VoExtraregister applyEntity=(VoExtraregister) getItem(position);
			ImageView headShow=ViewHolder.get(convertView,R.id.iv_avatar);
			TextView userName = ViewHolder.get(convertView,R.id.tv_name);
			ImageView sex=ViewHolder.get(convertView,R.id.tv_sex);
			ImageView iv_isgz = ViewHolder.get(convertView, R.id.iv_isgz);
			TextView age=ViewHolder.get(convertView,R.id.tv_age);
			TextView content=ViewHolder.get(convertView,R.id.tv_content);
			TextView comment = ViewHolder.get(convertView, R.id.tv_comment);
			TextView applyTime=ViewHolder.get(convertView,R.id.tv_apply_time);
			TextView time = ViewHolder.get(convertView, R.id.tv_time);
			Button accept=ViewHolder.get(convertView,R.id.btn_accept);
			Button refuse=ViewHolder.get(convertView,R.id.btn_reject);
			
			userName.setText(applyEntity.getName()==null?"":applyEntity.getName());
			content.setText(applyEntity.getComment());
			// Gender 0 shows the man icon; any other value shows the woman icon.
			if (applyEntity.getGender()==0) {
				sex.setImageResource(R.drawable.man_icon);
			}else{
				sex.setImageResource(R.drawable.woman_icon);
			}
			// Both attention ids set gives focus_all, and only the patient id gives
			// attention_icon. Otherwise the icon is cleared so a reused row does not keep a
			// previous entry's icon.
			if (applyEntity.getPatientattentionid()!=null&&applyEntity.getDoctorattentionid()!=null) {
				iv_isgz.setImageResource(R.drawable.focus_all);
			}else if (applyEntity.getPatientattentionid()!=null&&applyEntity.getDoctorattentionid()==null) {
				iv_isgz.setImageResource(R.drawable.attention_icon);
			}else {
				iv_isgz.setImageDrawable(null);
			}
			age.setText(applyEntity.getAge()+"");
			// Shows the visit date plus the period label; for example, period 1 appends the
			// afternoon label. With no visit time, only the prefix is shown.
			applyTime.setText("预约时间 :"+((applyEntity.getVisittime()==null)?"":DateUtil.formatTimeOfDossier(applyEntity.getVisittime().getTime())+"  "+period[applyEntity.getPeriod()]));
			time.setText(applyEntity.getApplydate()==null?"":DateUtil.formatTimeOfMessage(applyEntity.getApplydate().getTime()));
			comment.setText(applyEntity.getEtiology());

			// The avatar URL is the app's upload picture base followed by the portrait path.
			if (applyEntity.getPortrait()!= null)
			{
				ImageLoader.getInstance().displayImage(
						AppContext.getInstance().getUploadfilepic()
								+ applyEntity.getPortrait(), headShow,
						ImageLoadOptions.getOptions());
			}
			accept.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),ApplyItemActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("apply",applyEntity);
					intent.putExtras(bundle);
					// Request code 11; onActivityResult reloads when the result code is 12.
					startActivityForResult(intent,11);
				}
			});
			refuse.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),ApplyItemActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("apply",applyEntity);
					// Same launch as accept, plus isRefuse set to 1 to mark the reject path.
					intent.putExtra("isRefuse", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent,11);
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
	
	class NotDoRefreshListener implements MyPullRefreshListView.OnRefreshListener
	{
		public void onRefresh()
		{
			// A refresh restarts at page 0, which makes the handler replace the rows.
			pageNow=0;
			getApply();
		}

		public void onMore()
		{
			// Load-more asks for the next page. The handler appends it, or steps the index back if
			// the request fails.
			pageNow++;
			getApply();
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 triggers a reload, whatever the request code.
        switch (resultCode) {
            case 12:
                pageNow=0;
        		getApply();
            default:
                break;
        }
    }
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotDoFragment");
		// Marks that later loads skip the dialog.
		pauseCount++;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotDoFragment");
	}
}
