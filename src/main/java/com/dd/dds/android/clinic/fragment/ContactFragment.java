/*
 * Shows the contact list: contacts are fetched on a background thread, copied into entries tagged
 * with the first letter of their pinyin, sorted, and shown in a pull-to-refresh list with a letter
 * index and a search box. Worker threads and a Timer never touch views; they post Messages to the
 * shared handler, which updates friends, the adapter and the new-friend badges. Otto bus events
 * from other screens trigger a reload or a cancel-follow request, so the register in onCreateView
 * is paired with the unregister in onDestroy. Each list built for the adapter ends with one
 * placeholder entry flagged 100, which filtering strips before adding it back.
 */
package com.dd.dds.android.clinic.fragment;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseFragment;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.contacts.NewFriendActity;
import com.dd.dds.android.clinic.adapter.UserFriendAdapter;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.eventbusentity.AddHealthToContactFrag;
import com.dd.dds.android.clinic.eventbusentity.CancleCare;
import com.dd.dds.android.clinic.eventbusentity.EditNameToContactFrag;
import com.dd.dds.android.clinic.eventbusentity.HealthToContactFrag;
import com.dd.dds.android.clinic.utils.CharacterParser;
import com.dd.dds.android.clinic.utils.PinyinComparator;
import com.dd.dds.android.clinic.utils.PinyingUtil;
import com.dd.dds.android.clinic.view.ClearEditText;
import com.dd.dds.android.clinic.view.MyLetterView;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联系人列表页面
 */
@SuppressLint("DefaultLocale")
public class ContactFragment extends BaseFragment {

	/**
	 * The list the adapter was built with; filledData and filterData rebuild it in place, so the
	 * adapter keeps seeing the same object.
	 */
	List<VoPatientattention> friends = new ArrayList<VoPatientattention>();
	/**
	 * Holds the raw server entries passed to filledData, which clears friends before reading its
	 * input, so the data must live in a separate list.
	 */
	List<VoPatientattention> userList = new ArrayList<VoPatientattention>();
	UserListOnRefreshListener userListOnRefreshListener;
	/**
	 * Page index sent with every getLxr call; pull-down resets it to 0 and load-more increments
	 * it.
	 */
	private Integer pageNow = 0;
	private Integer pageSize = 0;
	private RelativeLayout ll_newfri;
	// 显示字母
	TextView dialog;
	private UserFriendAdapter userAdapter;
	private InputMethodManager inputMethodManager;
	ClearEditText mClearEditText;
	MyLetterView right_letter;
	ImageView iv_msg_tips;
	MyPullRefreshListView list_friends;
	LinearLayout layout_new;
	LinearLayout layout_near;
	TextView tv_new_name;
	private TextView tv_count;

	/*
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 联系人姓名排序
	 */
	private PinyinComparator pinyinComparator;

	
	
	private Timer timer;

	private TimerTasks tasks;
	/**
	 * Runs on the Timer's own thread and only posts a what=1 message; the null check skips a tick
	 * when no app context is available.
	 */
	class TimerTasks extends TimerTask {

		@Override
		public void run() {
			try {
				if (getAppContext()!=null) {
					DtoResult dtoResult = getAppContext().getNewFriCount();
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();
				}
			} catch (AppException e) {
				sendErrorMsg(handler, e);
			}
		}
	}
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog must exist before getLxr calls showDialog.
		initDialog();
		View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
		this.setHeaderTitle("联系人", rootView);
		hideLeftBtn(rootView);
		hideRightBtn(rootView);
		ParkAppBus.main.register(this);
		initViews(rootView);
		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads the first page once the view exists, since the handler writes into list_friends.
		getLxr();
		if (timer != null) {
			timer.cancel();
		}
		// Any earlier timer is cancelled first so only one poll runs if the view is created again;
		// delay 0 fetches the first count at once.
		timer = new Timer();
		tasks = new TimerTasks();
		// 每隔60秒查询一次新朋友数量
		timer.schedule(tasks, 0, 60000);

	}

	@Subscribe
	public void callBack(HealthToContactFrag backFlag) {
		if (backFlag.isCallback()) {
			getLxr();

		}
	}

	/**
	 * Set by the CancleCare event and read by the cancelCare worker thread.
	 */
	private long doctorattentionid;

	@Subscribe
	public void callBack(CancleCare backFlag) {
		// An id of -1 means no attention to cancel; the request is sent only when the event's
		// callback flag is false.
		if (backFlag.getId() != -1 && !backFlag.isCallBack()) {
			doctorattentionid = backFlag.getId();
			cancelCare();
		}
	}

	@Subscribe
	public void callBackfromHealFileActity(AddHealthToContactFrag backFlag){
		if(backFlag.isCallBack()){
			getLxr();
		}
	}

	@Subscribe
	public void callBackfromEditName(EditNameToContactFrag backFlag) {
		if (backFlag.isCallBack()) {
			getLxr();
		}
	}

	
	public void onDestroy() {
		super.onDestroy();
		
		// Nulling the timer lets onViewCreated skip its cancel when the view is rebuilt after
		// this.
		if (timer!=null) {
			timer.cancel();
			tasks.cancel();
			timer = null;
		}
		ParkAppBus.main.unregister(this);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Used by the list's touch listener to hide the keyboard.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // 初始化
		init();
	}

	/**
	 * 初始化
	 */
	private void initViews(View view) {

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		right_letter = (MyLetterView) view.findViewById(R.id.right_letter);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		// 设置右侧触摸监听
		dialog = (TextView) view.findViewById(R.id.dialog);
		right_letter.setTextView(dialog);
		right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
		list_friends = (MyPullRefreshListView) view.findViewById(R.id.list_friends);
		userListOnRefreshListener = new UserListOnRefreshListener();
		list_friends.setOnRefreshListener(userListOnRefreshListener);

		list_friends.hideFootView();
		userAdapter = new UserFriendAdapter(getActivity(), friends);
		list_friends.setAdapter(userAdapter);
		list_friends.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list unless the window's soft input state
				// is hidden; returning false lets the list still scroll and handle clicks.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getActivity().getCurrentFocus() != null) {
						inputMethodManager.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});
		// 搜索框
		mClearEditText = (ClearEditText) view.findViewById(R.id.et_msg_search);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ll_newfri = (RelativeLayout) view.findViewById(R.id.ll_newfri);
		ll_newfri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),NewFriendActity.class);
				// Request code 11 is checked in onActivityResult to reload contacts and the
				// new-friend count.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Replaces the parser and comparator already created in initViews.
	 */
	private void init() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Blank input works on friends itself; other input builds a new list of entries whose name
		// contains the text or whose spelling starts with it, skipping the placeholder and null
		// names.
		List<VoPatientattention> filterDateList = new ArrayList<VoPatientattention>();

		if (TextUtils.isEmpty(filterStr)) {
			// The placeholder is removed and friends is later re-sorted and given one new
			// placeholder, so exactly one stays at the end; if friends is empty the loop never
			// runs and the adapter gets only a fresh placeholder.
			for (Iterator<VoPatientattention> iterator = friends.iterator(); iterator.hasNext();) {
				VoPatientattention uf = iterator.next();
				if (uf.getFlagHaveAdd() == 100) {
					iterator.remove();
				}
				filterDateList = friends;
			}
		} else {
			filterDateList.clear();
			for (VoPatientattention sortModel : friends) {
				if (sortModel.getFlagHaveAdd() == 100)
					continue;
				String name = sortModel.getName();
				if (name != null) {
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSpelling(name)
									.startsWith(filterStr)) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Appended after sorting so the placeholder always sits last.
		VoPatientattention sortModelCount = new VoPatientattention();
		sortModelCount.setSortLetters("#");
		sortModelCount.setFlagHaveAdd(100);
		filterDateList.add(sortModelCount);

		userAdapter.updateListView(filterDateList);
	}

	/**
	 * Copies selected fields into fresh entries, turning a null doctorattentionid into -1 and a
	 * null portrait into an empty string. The sort letter is the upper-cased first pinyin
	 * character: a pinyin starting with "w" gives "W", while one starting with a digit fails [A-Z]
	 * and gives "#".
	 */
	private void filledData(List<VoPatientattention> datas) {
		friends.clear();
		int total = datas.size();
		for (int i = 0; i < total; i++) {
			VoPatientattention user = datas.get(i);
			VoPatientattention sortModel = new VoPatientattention();
			sortModel.setUserid(user.getUserid());
			sortModel.setName(user.getName());
			sortModel.setHrCount(user.getHrCount());
			sortModel.setAge(user.getAge());
			sortModel.setGender(user.getGender());
			sortModel.setComment(user.getComment());
			sortModel.setDossierCount(user.getDossierCount());
			sortModel.setPatientattentionid(user.getPatientattentionid());
			sortModel.setDoctorattentionid(user.getDoctorattentionid()==null?-1:user.getDoctorattentionid());
			sortModel.setPortrait(user.getPortrait()==null?"":user.getPortrait());

			// 汉字转换成拼音
			String username = sortModel.getName();
			String sortString = "";
			if (username != null) {
				sortString = "";
				String pinyin = PinyingUtil.hanziToPinyin(
						sortModel.getName(), "");
				// A null or empty pinyin leaves sortString empty, which fails the regex and falls
				// to "#".
				if (!"".equals(pinyin) && pinyin != null) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			} else {
				sortModel.setSortLetters("#");
			}
			friends.add(sortModel);
		}

		// 根据a-z进行排序源数据
		Collections.sort(friends, pinyinComparator);
		VoPatientattention sortModelCount = new VoPatientattention();
		sortModelCount.setSortLetters("#");
		sortModelCount.setFlagHaveAdd(100);
		friends.add(sortModelCount);
	}

	/**
	 * Counts onPause calls; getLxr shows the progress dialog only while it is 0, and a successful
	 * cancel resets it so that reload shows the dialog again.
	 */
	private int pauseCount = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 右侧字母辅助listview
	 */
	private class LetterListViewListener implements
			MyLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A position of -1 means no contact has that letter; the header view count is added
			// because headers occupy list positions before the adapter's rows.
			int position = userAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				list_friends.setSelection(position + list_friends.getHeaderViewsCount());
			}
		}
	}

	/**
	 * 获取联系人列表
	 */
	private void getLxr() {
		// The dialog is dismissed by the handler after any message.
		if (pauseCount == 0) {
			showDialog();
		}
		new Thread() {
			public void run() {
				try {
					AppContext ac = getAppContext();
					// Runs off the main thread; the result returns as a what=0 message.
					List<VoPatientattention> patientattentions = ac
							.getLxr(pageNow, pageSize);
					Message msg = handler.obtainMessage(0);
					msg.obj = patientattentions;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			};

		}.start();

	}

	/**
	 * Sends the id stored by the CancleCare event; on success the handler's case 2 reloads the
	 * list.
	 */
	private void cancelCare() {
		new Thread() {
			public void run() {
				try {
					AppContext ac = getAppContext();
					DtoResult dtoResult = ac.cancelCare(doctorattentionid);
					Message msg = handler.obtainMessage(2);
					msg.obj = dtoResult;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}

		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * every view update here depends on that being the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取联系人列表
				case 0:
					List<VoPatientattention> list = (List<VoPatientattention>) msg.obj;
					// A non-empty result replaces friends and userList, then filledData rebuilds
					// friends as sorted copies plus the placeholder. An empty result clears
					// friends, adds no placeholder and shows a toast.
					if (list.size() > 0) {
						friends.clear();
						userList.clear();
						friends.addAll(list);
						userList.addAll(friends);
						filledData(userList);
	
					} else {
						friends.clear();
						if(getActivity()!=null)
							UIHelper.ToastMessage(getActivity(), "您还没有联系人");
					}
					if (userAdapter == null) {
						userAdapter = new UserFriendAdapter(getActivity(), friends);
						list_friends.setAdapter(userAdapter);
					} else {
						userAdapter.notifyDataSetChanged();
					}
					// Ends the pull-down state after every contact load.
					list_friends.onRefreshComplete();
					break;
				case 1:
					DtoResult dtoResult=(DtoResult)msg.obj;
					// "000000" marks success; a positive count shows both this tab's badge and
					// MainFragment's static badge, zero or less hides both. A failed result leaves
					// the badges unchanged.
					if(dtoResult!=null &&dtoResult.getCode().equals("000000")){
						if((Integer)dtoResult.getResult()>0){
							tv_count.setVisibility(View.VISIBLE);
							tv_count.setText((Integer)dtoResult.getResult()+"");
							MainFragment.tv_hint_1.setVisibility(View.VISIBLE);
							MainFragment.tv_hint_1.setText((Integer)dtoResult.getResult()+"");
						}else{
							tv_count.setVisibility(View.INVISIBLE);
							MainFragment.tv_hint_1.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 2:
					DtoResult dr = (DtoResult) msg.obj;
					if (dr.getCode().equals("000000")) {
						pauseCount = 0;
						getLxr();
					}
				break;
			}

			// Runs for every message, including timer polls and error messages.
			dismissDialog();

			handleErrorMsg(msg);

		}

	};

	/**
	 * Updated by onHiddenChanged; onResume calls refresh only while the page is visible.
	 */
	private boolean hidden;// 当前页面是否被遮住

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactFragment"); // 统计页面
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactFragment");
		// Each pause increments it, so after the first pause getLxr no longer shows the dialog on
		// its own.
		pauseCount++;
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads when request 11 returns or when any activity returns result 12.
		if(requestCode==11||resultCode==12)
			getLxr();
		if(requestCode==11){
			// Fetches the new-friend count at once instead of waiting up to 60 seconds for the
			// timer.
			GetNewCount getNewCount=new GetNewCount();
			getNewCount.start();
		}
	}
	/**
	 * One-off copy of the timer task without its null check on the app context.
	 */
	class GetNewCount extends Thread{

		public void run() {
			try {
				AppContext ac = getAppContext();
				DtoResult dtoResult = ac.getNewFriCount();
				Message msg = handler.obtainMessage(1);
				msg.obj = dtoResult;
				msg.sendToTarget();
			} catch (AppException e) {
				sendErrorMsg(handler, e);
			}
		}
		
	}
	/**
	 * 联系人列表刷新数据
	 */
	class UserListOnRefreshListener implements MyPullRefreshListView.OnRefreshListener {
		/**
		 * 刷新
		 */
		@Override
		public void onRefresh() {
			// Reloads from the first page.
			pageNow = 0;
			getLxr();
		}

		/**
		 * 加载更多
		 */
		@Override
		public void onMore() {
			// getLxr sends the next page, but the handler replaces the list rather than appending
			// to it.
			pageNow++;
			getLxr();
		}
	}
}
