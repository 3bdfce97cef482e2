/*
 * Lets the user pick a hospital from a paged server list and returns the choice to the calling
 * activity. getHospList fetches page pageNow of pageSize entries, matched against the search text
 * name, on a worker thread. The handler appends that page to list, clearing it first on page 0,
 * and passes the result through filterData to the adapter. Typing and pull-to-refresh restart at
 * page 0, while loading more advances pageNow. Tapping a row sets result code 12 with the
 * hospital's name, address and id, then closes the screen.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.DtoHospital;
import com.dd.dds.android.clinic.utils.CharacterParser;
import com.dd.dds.android.clinic.view.ClearEditText;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 * @ClassName ChoHospListAcity
 */
public class ChoHospListAcity extends BaseActivity implements ClearEditText.CallBackMore {

	private MyPullRefreshListView hospList;
	private HospAdapter hospAdapter;
	private CharacterParser characterParser;
	/**
	 * Every page loaded so far, in arrival order; the adapter shows either this same list or a
	 * filtered copy.
	 */
	private List<DtoHospital> list = new ArrayList<DtoHospital>();
	ClearEditText mClearEditText;
	ChOnHospRefreshListener chOnHospRefreshListener;
	/**
	 * Rows per request; a reply with fewer rows is treated as the last page.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based page index sent to the server. Page 0 replaces list; later pages append to it.
	 */
	private int pageNow = 0;
	/**
	 * Search text, sent to the server and also applied locally in filterData.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_list);
		setPageName("ChoHospListAcity");
		AppManager.getAppManager().addActivity(this);
		setHeaderTitle("医院列表");
		hideRightBtn();
		characterParser = CharacterParser.getInstance();
		hospList = (MyPullRefreshListView) findViewById(R.id.hosp_list);

		chOnHospRefreshListener = new ChOnHospRefreshListener();
		hospList.setOnRefreshListener(chOnHospRefreshListener);
		// The footer stays hidden until the first reply shows whether a full page came back.
		hospList.hideFootView();
		hospAdapter = new HospAdapter(list, getLayoutInflater(),
				getApplicationContext());
		hospList.setAdapter(hospAdapter);
		getHospList();

		mClearEditText = (ClearEditText) findViewById(R.id.et_msg_search);
		mClearEditText.setCallBackMore(this);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke restarts at page 0 with the new text and sends a request; the
				// reply then sets the footer again.
				name = s.toString();
				pageNow = 0;
				if (s.toString().equals("")) {
					hospList.showFootView();
				}else{
					hospList.hideFootView();
				}
				getHospList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/** 搜索 */
	private void filterData(String filterStr) {

		List<DtoHospital> filterDateList = new ArrayList<DtoHospital>();

		// An empty filter hands the adapter list itself, not a copy, so every loaded hospital is
		// shown.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (DtoHospital sortModel : list) {
				String name = sortModel.getName();
				String alias = sortModel.getAlias()==null?"":sortModel.getAlias();
				// When a filter is set, hospitals with a null name never match, and a null alias
				// counts as empty text. For example, filter "人民" matches the name "市人民医院" by
				// substring.
				if (name != null) {
					// An entry matches when the filter is a substring of name or alias, or a
					// prefix of characterParser.getSpelling for either.
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSpelling(name).startsWith(
									filterStr.toString())
							|| alias.indexOf(filterStr.toString()) != -1
							|| characterParser.getSpelling(alias).startsWith(
									filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		hospAdapter.updateListView(filterDateList);
	}


	/** 获得医院列表 */
	private void getHospList() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// pageNow, pageSize and name are read when the thread runs, not when
					// getHospList is called.
					List<DtoHospital> list = ac.getHospList(pageNow, pageSize, name);
					Message msg = handler.obtainMessage(0);
					msg.obj = list;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	class ChOnHospRefreshListener implements MyPullRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Refresh returns to page 0 so the handler clears list. onMore asks for the next page:
			// after pages 0 and 1 have loaded, pageNow becomes 2.
			pageNow = 0;
			getHospList();
		}

		@Override
		public void onMore() {
			pageNow++;
			getHospList();
		}

	}

	@Override
	public void hideMore() {
		// ClearEditText calls this back. With 10 or more rows the footer is shown; otherwise it is
		// hidden.
		if(hospList.getCount()>9){
			hospList.showFootView();
		}else{
			hospList.hideFootView();
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取医院列表
				List<DtoHospital> _hospList = (List<DtoHospital>) msg.obj;
				if (_hospList != null && _hospList.size() > 0) {
					// With pageSize 10, a page of 7 rows hides the footer as the last page, while
					// a page of 10 shows it.
					if (pageNow == 0) {
						list.clear();
					}
					if(_hospList.size() < pageSize){
						hospList.hideFootView();
					}else{
						hospList.showFootView();
					}
					list.addAll(_hospList);
				}else{
					// An empty or null reply hides the footer and leaves list as it was, even on
					// page 0.
					hospList.hideFootView();
				}
				// The current search text is applied to the merged list before both refresh
				// indicators stop.
				filterData(name);
				hospList.onRefreshComplete();
				hospList.onMoreRefreshComplete();
				break;
			default:
				break;
			}
			// Runs for every message, so the dialog opened by getHospList closes and errors from
			// sendErrorMsg reach handleErrorMsg.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};

	class HospAdapter extends BaseAdapter {
		private List<DtoHospital> contents;
		private LayoutInflater inflater;
		Context context;

		public HospAdapter(List<DtoHospital> contents,
				LayoutInflater inflater, Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context = context;
		}

		public void updateListView(List<DtoHospital> list) {
			// Swaps the list reference rather than copying it, so contents may be the activity's
			// list itself.
			this.contents = list;
			notifyDataSetChanged();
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
			// 1 设置获取或者复用ConvertView
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.hospital_item,
						parent, false);
				}

			// 获取每条数据并让内容对号入座
			final DtoHospital hospListEntity = (DtoHospital) getItem(position);

			final ImageView view = ViewHolder.get(convertView, R.id.iv_icon);
			final TextView hospIntro = ViewHolder.get(convertView,
					R.id.tv_hospintro);
			final TextView hospName = ViewHolder.get(convertView,
					R.id.tv_hospname);

			final TextView tv_time1 = ViewHolder
					.get(convertView, R.id.tv_time1);
			final TextView tv_time2 = ViewHolder
					.get(convertView, R.id.tv_time2);
			final TextView tv_time3 = ViewHolder
					.get(convertView, R.id.tv_time3);
			// The three time labels are hidden on every row, including recycled views.
			tv_time1.setVisibility(View.GONE);
			tv_time2.setVisibility(View.GONE);
			tv_time3.setVisibility(View.GONE);

			hospIntro.setText(hospListEntity.getAddress());
			hospName.setText(hospListEntity.getName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("hospName", hospListEntity.getName());
					intent.putExtra("hospaddress", hospListEntity.getAddress());
					// hospId is a String built by concatenating the id with an empty string, so
					// the caller must read it with getStringExtra.
					intent.putExtra("hospId", hospListEntity.getHospitalid()+"");
					setResult(12, intent);
					finish();
				}
			});

			return convertView;
		}
	}
}
