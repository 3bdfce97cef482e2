/*
 * Runs one picker screen in one of two modes, chosen by the "zc" extra: 1 lists professional
 * titles, any other value lists the departments of the hospital given by "hospId". Worker threads
 * fetch data and post it to one main-thread handler, keyed by message what: 0 for a department
 * page, 1 for the title list, 2 for an update reply, and MSG_ERROR for failures. Typing filters
 * titles locally, but for departments it restarts paging and queries the server again with the
 * text as the name. Tapping a row either returns the choice with result code 13 (department) or 14
 * (title), or first sends an update of the doctor's record and returns only when the reply code is
 * a success.
 */
package com.dd.dds.android.clinic.activity.mine;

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
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoDictionary;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDepartment;
import com.dd.dds.android.clinic.utils.CharacterParser;
import com.dd.dds.android.clinic.view.ClearEditText;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ClearEditText.CallBackMore so the search box can call hideMore, which sets the footer
 * from how many rows the list holds.
 */
public class ChoKeShiActivity extends BaseActivity implements ClearEditText.CallBackMore{

	private List<VoDepartment> keShiList = new ArrayList<VoDepartment>();
	private List<DtoDictionary> zcList = new ArrayList<DtoDictionary>();
	private MyPullRefreshListView keShiListView;
	private String hospName = "";
	private KeshiAdapter keshiAdapter;
	private ZcAdapter zcAdapter;
	/**
	 * The only key passed to getZcList; the title list is fetched by this dictionary id alone.
	 */
	private int dictionaryid = 2001;
	/**
	 * Rows asked for in each department page, and also the size a reply must reach for the footer
	 * to stay visible.
	 */
	private int pageSize = 10;
	/**
	 * This page index is shared by both modes. The department handler clears its list only when
	 * pageNow is 0, so any fresh query must reset it before fetching.
	 */
	private int pageNow = 0;
	/**
	 * Current search text. It is sent with every department query and applied again as a local
	 * filter once the page arrives.
	 */
	private String keShiName = "";
	ClearEditText mClearEditText;
	private CharacterParser characterParser;
	/**
	 * zc is 1 in title mode. frombasicactiy and fromImproveMsg decide whether a tap returns at
	 * once or updates the server first. Each is -1 when its extra is absent.
	 */
	private int zc,frombasicactiy,fromImproveMsg;
	/**
	 * Hold the tapped title until the update reply comes back, so handler case 2 can return it. In
	 * department mode they stay empty.
	 */
	private String title = "" , titleid = ""; 
	/**
	 * Department counterpart of title/titleid, read by handler case 2 when zc is not 1.
	 */
	private String ks = "" , ksid = ""; 
	private String hospId;
	ChOnZcRefreshListener chOnZcRefreshListener;
	ChOnKsRefreshListener chOnKsRefreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.keshi_list);
		setPageName("ChoKeShiActivity");
		hideRightBtn();
		initDialog();
		AppManager.getAppManager().addActivity(this);
		frombasicactiy = getIntent().getIntExtra("frombasicactiy", -1);
		characterParser = CharacterParser.getInstance();
		keShiListView =(MyPullRefreshListView)findViewById(R.id.keshi_list);
		// The footer stays hidden until a reply shows whether more rows may exist.
		keShiListView.hideFootView();
		zc = getIntent().getIntExtra("zc", -1);
		fromImproveMsg = getIntent().getIntExtra("ImproveMsgActiy", -1);
		hospName = getIntent().getStringExtra("hospName");
		hospId = getIntent().getStringExtra("hospId");
		mClearEditText = (ClearEditText) findViewById(R.id.et_msg_search);
		mClearEditText.setCallBackMore(this);
		if(1 == zc){
			setPageName("ChoZhiChengActivity");
			setHeaderTitle("职称选择");
			mClearEditText.setHint("请输入职称");
			chOnZcRefreshListener = new ChOnZcRefreshListener();
			keShiListView.setOnRefreshListener(chOnZcRefreshListener);
			zcAdapter = new ZcAdapter(zcList,ChoKeShiActivity.this.getLayoutInflater(),getApplicationContext());
			keShiListView.setAdapter(zcAdapter);
			getZcList();
		}else{
			setPageName("ChoKeShiActivity");
			setHeaderTitle(hospName);
			mClearEditText.setHint("请输入科室");
			chOnKsRefreshListener = new ChOnKsRefreshListener();
			keShiListView.setOnRefreshListener(chOnKsRefreshListener);
			keshiAdapter = new KeshiAdapter(keShiList,
					ChoKeShiActivity.this.getLayoutInflater(),getApplicationContext());
			keShiListView.setAdapter(keshiAdapter);
			getksList();
		}
		// For departments, each keystroke starts a new page-0 server query, so results arrive once
		// per change rather than being filtered on the device.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(1 == zc){
					filterZcData(s.toString());
				}else{
					pageNow = 0;
					keShiName = s.toString();   
					getksList();
				}
				// Shows the footer once the box is cleared and hides it while text is present. A
				// department reply that arrives later can still change it.
				if(s.toString().equals("")){
					keShiListView.showFootView();
				}else{
					keShiListView.hideFootView();
				}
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
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterZcData(String filterStr){
		// Empty text hands the adapter zcList itself, so later changes to zcList show up on
		// notifyDataSetChanged. Any other text builds a new list of matches.
		List<DtoDictionary> filterDateList = new ArrayList<DtoDictionary>();
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = zcList;
		}else{
			filterDateList.clear();
			for(DtoDictionary sortModel : zcList){
				String name = sortModel.getName();
				if(name != null){
					// A row matches if the text occurs anywhere in the name or starts its
					// getSpelling form. Rows with a null name never match.
					if(name.indexOf(filterStr.toString()) != -1
							||characterParser.getSpelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}		
			}
		}
	
		zcAdapter.updateListView(filterDateList);
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterKsData(String filterStr){
		// Same rule as filterZcData, applied to keShiList. For example, after "a" is typed, only
		// department names containing "a", or whose spelling starts with "a", stay visible.
		List<VoDepartment> filterDateList = new ArrayList<VoDepartment>();
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = keShiList;
		}else{
			filterDateList.clear();
			for(VoDepartment sortModel : keShiList){
				String name = sortModel.getName();
				if(name != null){
					if(name.indexOf(filterStr.toString()) != -1
							||characterParser.getSpelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}		
			}
		}
	
		keshiAdapter.updateListView(filterDateList);
	}
	/**
	 * Shows the progress dialog, then reads hospId, pageNow, pageSize and keShiName on a worker
	 * thread when the call is made. Changes made to them before the call runs are what get sent.
	 */
	private void getksList() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<VoDepartment> list = ac.getKsList(hospId, pageNow,
							pageSize, keShiName);
					// What 0 leads to the department branch of the handler, which merges the page
					// into keShiList.
					Message msg = handler.obtainMessage(0);
					msg.obj = list;
					msg.sendToTarget();
				} catch (AppException e) {
					// arg1 1: the failure is a page of the department list
					handler.obtainMessage(MSG_ERROR, 1, 0, e).sendToTarget();
				}
			}
		}.start();
	}
	private void getZcList() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// No page argument is passed: every reply is the whole list, so the handler
					// replaces zcList with it.
					List<DtoDictionary> list = ac.getZcList(dictionaryid);
					Message msg = handler.obtainMessage(1);
					msg.obj = list;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}
	/**
	 * Binds department rows. updateListView swaps in the list reference it is given and does not
	 * copy it.
	 */
	class KeshiAdapter extends BaseAdapter {

		private List<VoDepartment> contents;
		private LayoutInflater inflater;
		Context context;

		public KeshiAdapter(List<VoDepartment> contents,
				LayoutInflater inflater,Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context =context;
		}

		public void updateListView(List<VoDepartment> list) {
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
			if (null == convertView) {
				// A recycled row is reused as is. Only its text and click listener are reset
				// below.
				convertView = inflater.inflate(R.layout.ks_item, parent, false);
			}
			final VoDepartment keShiEntity = (VoDepartment) getItem(position);
			ImageView view = ViewHolder.get(convertView,
					R.id.iv_icon);
			TextView ksName = ViewHolder.get(convertView,
					R.id.tv_ksname);
			ksName.setText(keShiEntity.getName());
			// A new listener is attached on every bind, so a recycled row always acts on the
			// entity at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					// frombasicactiy 1 keeps the choice in ks/ksid and saves it to the server.
					// Otherwise the name and id go back to the caller with code 13.
					if(frombasicactiy == 1){
						ks = keShiEntity.getName();
						// The id is turned into a string by concatenation, so a numeric 7 goes
						// back as "7".
						ksid = keShiEntity.getDepartmentid()+"";
						updateDocdorInformation();
					}else{
					Intent intent = new Intent();
					intent.putExtra("ksName", keShiEntity.getName());
					intent.putExtra("ksId", keShiEntity.getDepartmentid()+"");
					setResult(13, intent);
					finish();
					}
				}
			});
			return convertView;
		}

	}
	class ZcAdapter extends BaseAdapter {

		private List<DtoDictionary> contents;
		private LayoutInflater inflater;
		Context context;

		public ZcAdapter(List<DtoDictionary> contents,
				LayoutInflater inflater,Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context =context;
		}

		public void updateListView(List<DtoDictionary> list) {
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
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.ks_item, parent, false);
			}
			final DtoDictionary zhiChengEntity = (DtoDictionary) getItem(position);
			ImageView view = ViewHolder.get(convertView,
					R.id.iv_icon);
			TextView zcName = ViewHolder.get(convertView,
					R.id.tv_ksname);
			zcName.setText(zhiChengEntity.getName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					if(1==zc){
						title = zhiChengEntity.getName();
						titleid = zhiChengEntity.getDictionaryid()+"";
						// With ImproveMsgActiy set to 1, the title goes straight back with code
						// 14. Otherwise it is saved to the server first, and handler case 2
						// returns it.
						if(fromImproveMsg == 1){
							Intent intent = new Intent();
							intent.putExtra("zcName", zhiChengEntity.getName());
							intent.putExtra("zcId", zhiChengEntity.getDictionaryid()+"");
							setResult(14, intent);
							finish();
						}else{
						updateDocdorInformation();
						}
					}else{
					Intent intent = new Intent();
					intent.putExtra("zcName", zhiChengEntity.getName());
					intent.putExtra("zcId", zhiChengEntity.getDictionaryid()+"");
					setResult(14, intent);
					finish();
					}
				}
			});
			return convertView;
		}

	}
	/**
	 * A pull starts again from page 0, and load-more asks for the next page. The handler decides
	 * from pageNow whether the reply replaces or extends the list.
	 */
	class ChOnKsRefreshListener implements MyPullRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			pageNow = 0;
			getksList();
		}

		@Override
		public void onMore() {
			pageNow++;
			getksList();
		}
	}
class ChOnZcRefreshListener implements MyPullRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			pageNow = 0;
			getZcList();
		}

		@Override
		public void onMore() {
			pageNow++;
			getZcList();
		}
	}
	/**
	 * Created on the main thread, so each branch can touch views. After every message, including
	 * unknown ones, it dismisses the dialog and passes the message to handleErrorMsg.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				List<VoDepartment> _ksList = (List<VoDepartment>)msg.obj;
				// A null or empty page leaves the list untouched. A page shorter than pageSize is
				// taken as the last, so the footer is hidden.
				if(_ksList!=null&&_ksList.size()>0){
					// With pageSize 10, a reply of 10 rows on page 2 is appended and keeps the
					// footer visible. A reply of 4 rows is appended and hides it.
					if (pageNow == 0) {
						keShiList.clear();
					}
					if (_ksList.size() < pageSize) {
						keShiListView.hideFootView();
					} else {
						keShiListView.showFootView();
					}
					keShiList.addAll(_ksList);
				} else {
					keShiListView.hideFootView();
				}
				// Applies the search text again, so the adapter gets either keShiList itself or a
				// fresh filtered copy of it.
				filterKsData(keShiName);
				keShiListView.onRefreshComplete();
				keShiListView.onMoreRefreshComplete();
				break;
			case 1:
				List<DtoDictionary> _zcList = (List<DtoDictionary>)msg.obj;
				if(_zcList!=null&&_zcList.size()>0){
					// Each title reply replaces the whole list rather than adding to it.
					zcList.clear();
					if (_zcList.size() < pageSize) {
						keShiListView.hideFootView();
					} else {
						keShiListView.showFootView();
					}
					zcList.addAll(_zcList);
				}
				// Notifies even when the reply is empty, because the adapter may share zcList
				// directly.
				zcAdapter.notifyDataSetChanged();
				keShiListView.onRefreshComplete();
				keShiListView.onMoreRefreshComplete();
				break;
			case 2:
				DtoResult _rs = (DtoResult)msg.obj;
				// The code is read through its string form. For example, 10000 sets the result and
				// closes the screen, while 20001 leaves the screen open with nothing returned.
				if (Integer.valueOf(_rs.getCode().toString()) < 20000) {
					Intent intent = new Intent();
					// The mode decides which kept choice is returned: title with code 14,
					// department with code 13.
					if(zc == 1){
						intent.putExtra("zcName", title);
						intent.putExtra("zcId",titleid);
					setResult(14, intent);
					}else{
						intent.putExtra("ksName", ks);
						intent.putExtra("ksId",ksid);
						setResult(13, intent);	
					}
					finish();
					UIHelper.ToastMessage(getApplicationContext(),
							"恭贺您,修改成功!!!");
				} 
				break;
			case MSG_ERROR:
				// A failed page of the department list is given back, so the next load-more asks for
				// it again.
				if (msg.arg1 == 1 && pageNow > 0) {
					pageNow--;
				}
				keShiListView.onRefreshComplete();
				keShiListView.onMoreRefreshComplete();
				break;
			}
			dismissDialog();
			handleErrorMsg(msg);
			}
	};
	/**
	 * 修改医生信息
	 */
	private void updateDocdorInformation() {

		// Sends titleid and ksid together. In each mode only one of them has been set, so the
		// other goes as an empty string, and the sex argument is always -1.
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult rs = ac.updateDocdorInformation(
							"", "", Short.valueOf("-1"), titleid,
							"", ksid);
					// What 2 leads to the handler branch that checks the reply code before
					// returning the choice.
					Message msg = handler.obtainMessage(2);
					msg.obj = rs;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}
	/**
	 * Called by ClearEditText. The footer is shown only when the list view counts more than 9
	 * items: 10 shows it, 9 hides it.
	 */
	@Override
	public void hideMore() {
		if (keShiListView.getCount() > 9) {
			keShiListView.showFootView();
		} else {
			keShiListView.hideFootView();
		}
	}
}
