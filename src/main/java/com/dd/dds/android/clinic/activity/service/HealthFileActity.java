/*
 * Runs a patient's health-record screen: a header with the patient's details and follow state, and
 * one pull-to-refresh list that switches between the patient's dossiers and a filterable timeline
 * of record details. Each remote call runs on a new background thread and posts a Message whose
 * what code selects the branch of the shared handler, which updates fields, lists and views on the
 * main thread. The two tabs keep separate page cursors and lists, and swap the adapter and refresh
 * listener of the same list view. Events from the app bus let list rows ask for a dossier to be
 * edited or deleted.
 */
package com.dd.dds.android.clinic.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.chat.CallBackFlag;
import com.dd.dds.android.clinic.activity.chat.ChatActivity1;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.mine.EditNameAcity;
import com.dd.dds.android.clinic.adapter.DateAdapter;
import com.dd.dds.android.clinic.adapter.DossierAdapter;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDossier;
import com.dd.dds.android.clinic.dto.VoHRPhoto;
import com.dd.dds.android.clinic.dto.VoHRSearchItem;
import com.dd.dds.android.clinic.dto.VoHealthrecordDetail;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.dto.type.BaseType;
import com.dd.dds.android.clinic.eventbusentity.HealthToContactFrag;
import com.dd.dds.android.clinic.expandtabview.ExpandTabView;
import com.dd.dds.android.clinic.expandtabview.ViewMiddle;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 患者健康档案
 */
public class HealthFileActity extends BaseActivity {
	private Button btn_chat;
	private ImageView iv_avatar;
	private ImageView iv_sex;
	private TextView tv_age;
	private TextView tv_bz;
	private ImageView iv_gz;
	private ImageView iv_editBz;
	private TextView tv_userName;
	private TextView tv_isgz;
	private ImageButton btn_Dossier;// 档案
	private ImageButton btn_hzsc;// 患者时间轴
	private ImageButton ib_addossier;// 添加档案
	/**
	 * The one list view serves both tabs; which data it shows and which listener handles pull and
	 * load-more are always set together when a tab is chosen.
	 */
	private MyPullRefreshListView timeList;// 患者时间轴列表
	private DossierAdapter dossierAdapter;
	private DateAdapter dateAdapter;
	private DossierRefreshListener dossierRefreshListener;// 档案刷新的listner
	private HealFileRefreshListener healFileRefreshListener;// 健康档案刷新的listner
	/**
	 * The same list instance is handed to dateAdapter in onCreate, so the handler edits it in
	 * place and then calls notifyDataSetChanged.
	 */
	private List<VoHealthrecordDetail> dateList = new ArrayList<VoHealthrecordDetail>(); // 患者时间轴数据
	/**
	 * Shared with dossierAdapter in the same way as dateList.
	 */
	private List<VoDossier> dossierList = new ArrayList<VoDossier>();
	private Button btn_add;
	private Button btn_addDossier;
	private int fromUserFriendAdapter;

	/**
	 * getPositon searches this list to find which tab title to change; only viewMiddle is ever
	 * added, so its position is 0.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();// 存放筛选视图

	ExpandTabView expandTabView;// 顶部列表选项卡
	private ViewMiddle viewMiddle;

	private RelativeLayout ll_selectLayout;

	/**
	 * Filter groups in the order time, disease, hospital, department, doctor, filled once by
	 * handler case 0 and given to ViewMiddle.
	 */
	List<List<BaseType>> list = new ArrayList<List<BaseType>>();
	/**
	 * Zero-based page of the timeline; kept apart from pageNowDossier so paging one tab never
	 * moves the other.
	 */
	private Integer pageNow = 0;// 当前页
	private Integer pageSize = 10;// 每页数量
	private Integer pageNowDossier = 0;// 当前页
	private Integer pageSizeDossier = 10;// 每页数量

	private String hospitalname = "";
	private String departmentname = "";
	private String doctorname = "";
	/**
	 * Both bounds are epoch milliseconds as text; an empty string means no bound.
	 */
	private String startTime = "";
	private String endTime = "";
	private String diseasename = "";

	/**
	 * For these ids, 0 means no filter, which is what an "all" choice sets.
	 */
	private long hospitalId; // 医院
	private long departmentId;// 部门
	private long doctorId; // 医生
	private long userId;// 患者用户id
	private long hrid; // 健康档案记录id
	private long diseasId;
	private long patientionId;// 当前关注人ID
	private int fromchat;// 由聊天点入为1
	/**
	 * Attention id used by payAttention and by the remark editor; starts from the intent and is
	 * replaced by the getInfo reply.
	 */
	private long gzId;// 关注id

	private List<BaseType> departments = new ArrayList<BaseType>();
	private List<BaseType> diseases = new ArrayList<BaseType>();
	private List<BaseType> hospitals = new ArrayList<BaseType>();
	private List<BaseType> doctors = new ArrayList<BaseType>();
	private List<BaseType> timers = new ArrayList<BaseType>();

	private int i = 0;
	private int fromHealFile = 0;// 互相关注后为1
	private Boolean isRefresh = true;
	private Boolean isLoadMore = false;
	private String toAvatar = "";// 头像地址
	private long dossierHrid;
	private long dossierId;// 档案id
	private String remark = "";
	private VoPatientattention vpt;
	private String patientName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_file_list);
		setPageName("HealthFileActity");
		setHeaderTitle("健康档案");

		// Registering first lets list rows reach callBack and callBackDelete; the matching
		// unregister is in onDestroy.
		ParkAppBus.main.register(this);
		initDialog();
		AppManager.getAppManager().addActivity(this);
		isRefresh = true;

		// 控件的初始化
		btn_chat = (Button) this.findViewById(R.id.btn_chat);
		iv_avatar = (ImageView) this.findViewById(R.id.iv_avatar);
		iv_sex = (ImageView) this.findViewById(R.id.tv_sex);
		tv_age = (TextView) this.findViewById(R.id.tv_age);
		tv_bz = (TextView) this.findViewById(R.id.tv_content);
		iv_gz = (ImageView) this.findViewById(R.id.iv_gz);
		iv_editBz = (ImageView) this.findViewById(R.id.iv_editbz);
		tv_userName = (TextView) this.findViewById(R.id.tv_name);
		btn_Dossier = (ImageButton) this.findViewById(R.id.btn1);// 档案
		btn_hzsc = (ImageButton) this.findViewById(R.id.btn2);// 患者时间轴
		tv_isgz = (TextView) this.findViewById(R.id.tv_isgz);
		ib_addossier = (ImageButton) this.findViewById(R.id.ib_addossier);// 添加档案
		// Switching to dossiers clears the timeline filter values (not the stored names), so the
		// next switch back to the timeline queries without filters.
		btn_Dossier.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endTime = "";
				startTime = "";
				diseasename = "";
				hospitalId = 0;
				departmentId = 0;
				doctorId = 0;
				if (expandTabView != null) {
					expandTabView.onPressBack();
				}
				expandTabView.setVisibility(View.GONE);
				ib_addossier.setVisibility(View.VISIBLE);
				btn_Dossier.setImageResource(R.drawable.dossier_check);
				btn_hzsc.setImageResource(R.drawable.patient_uncheck);
				// Adapter and listener are swapped together so that pull and load-more act on the
				// list being shown.
				timeList.setAdapter(dossierAdapter);
				timeList.setOnRefreshListener(dossierRefreshListener);
				pageNowDossier = 0;
				getDossier();
			}

		});
		// Switching to the timeline queries page 0 with whatever filter values are current.
		btn_hzsc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandTabView.setVisibility(View.VISIBLE);
				ib_addossier.setVisibility(View.GONE);
				btn_Dossier.setImageResource(R.drawable.dossier_uncheck);
				btn_hzsc.setImageResource(R.drawable.patient_press);
				timeList.setAdapter(dateAdapter);
				timeList.setOnRefreshListener(healFileRefreshListener);
				pageNow = 0;
				queryData();
			}

		});

		// Opens the editor for a new dossier with request code 11; a result code of 13 reloads the
		// dossiers.
		ib_addossier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealthFileActity.this, AddHealthFileActity.class);
				intent.putExtra("patientionId", userId);
				startActivityForResult(intent, 11);
			}
		});
		fromUserFriendAdapter = getIntent().getIntExtra("fromUserFriendAdapter", -1);
		// The passed attention object is optional; without it the header stays empty unless
		// getInfo fills it.
		vpt = (VoPatientattention) getIntent().getSerializableExtra("voPatientattention");
		if (vpt != null) {
			remark = (vpt.getComment() == null) ? "" : vpt.getComment();
			tv_userName.setText(vpt.getName());
			patientName = vpt.getName();
			tv_bz.setText((vpt.getComment() == null) ? "" : vpt.getComment());
			tv_age.setText("" + vpt.getAge());
			if (vpt.getGender() == 0) {
				iv_sex.setImageResource(R.drawable.man_icon);
			} else {
				iv_sex.setImageResource(R.drawable.woman_icon);
			}
			// A missing or non-positive doctor attention id means a one-way follow, so the icon
			// stays tappable and calls payAttention; a positive id means mutual follow and the
			// icon is disabled.
			if (vpt.getDoctorattentionid() == null || vpt.getDoctorattentionid() <= 0) {
				iv_gz.setEnabled(true);
				iv_gz.setImageResource(R.drawable.attention_icon);
				tv_isgz.setText("已关注");
			} else {
				iv_gz.setImageResource(R.drawable.focus_all);
				iv_gz.setEnabled(false);
				tv_isgz.setText("互相关注");
			}
			// The portrait is a path appended to the upload base address before loading.
			if (!"".equals(vpt.getPortrait())) {
				toAvatar = vpt.getPortrait();
				ImageLoader.getInstance().displayImage(AppContext.getInstance().getUploadfilepic() + vpt.getPortrait(), iv_avatar,
						ImageLoadOptions.getOptions());
			}

		}

		iv_gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payAttention();
			}
		});

		iv_editBz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealthFileActity.this, EditNameAcity.class);
				intent.putExtra("nickName", 2);
				intent.putExtra("namevalue", tv_bz.getText().toString());
				// gzId is read at click time, so it carries the getInfo value once that reply has
				// arrived.
				intent.putExtra("patientattentionid", gzId);
				startActivityForResult(intent, 11);
			}
		});

		// =============控件初始化完成
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view); // 筛选栏

		// Each extra falls back to -1 when absent.
		patientionId = getIntent().getLongExtra("patientionId", -1);
		fromchat = getIntent().getIntExtra("fromchat", -1);
		userId = getIntent().getLongExtra("userId", -1);
		gzId = getIntent().getLongExtra("gzId", -1);

		// 由聊天进入时查询关注人信息
		if (fromchat == 1) {
			getInfo();
		}

		healFileRefreshListener = new HealFileRefreshListener();
		dossierRefreshListener = new DossierRefreshListener();
		timeList = (MyPullRefreshListView) this.findViewById(R.id.lv_list);

		// The screen opens on the dossier tab.
		dossierAdapter = new DossierAdapter(this, dossierList, userId);
		dateAdapter = new DateAdapter(this, dateList);
		timeList.setAdapter(dossierAdapter);
		timeList.setOnRefreshListener(dossierRefreshListener);
		// Both loads run on parallel threads, so their replies can arrive in either order; each
		// shows the dialog and the handler dismisses it.
		getFileType();
		getDossier();
		// 加载同时,隐藏更多按钮
		timeList.hideFootView();
	}

	/**
	 * 刷新功能
	 */
	private void onRefreshs(View view, String showText, int i, long id) {
		// Called when a ViewMiddle item is picked; i is the group index and id the item's id, and
		// the choice updates one filter and reloads page 0 of the timeline.
		initDialog();
		expandTabView.onPressBack();
		// A view not in mViewArray gives -1, and the tab title is then left as it is.
		int position = getPositon(view);
		String groupname = viewMiddle.getGroups().get(i).getName();
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		// The group's name picks the filter to change; each group's "all" label maps to 0 or an
		// empty string.
		if (groupname.equals("医院")) {
			hospitalname = showText;
			if (showText.equals("所有医院")) {
				hospitalId = 0;
			} else {
				hospitalId = id;
			}
		} else if (groupname.equals("疾病")) {
			if (showText.equals("所有疾病")) {
				diseasename = "";
			} else {
				diseasename = showText;
			}
		} else if (groupname.equals("科室")) {
			departmentname = showText;
			if (showText.equals("所有科室")) {
				departmentId = 0;
			} else {
				departmentId = id;
			}
		} else if (groupname.equals("医生")) {
			doctorname = showText;
			if (showText.equals("所有医生")) {
				doctorId = 0;
			} else {
				doctorId = id;
			}
		} else {
			// Months are counted as 30 days and the long suffix keeps the product in long range;
			// e.g. "最近三个月" gives 1000·60·60·24·30·3 = 7,776,000,000 ms before now, and "近一年" 360
			// days = 31,104,000,000 ms. endTime comes from a second clock read, so it can be a few
			// milliseconds after sysTime.
			long sysTime = System.currentTimeMillis();
			endTime = "" + System.currentTimeMillis() + "";
			if (showText.equals("最近一个月")) {
				long oneMonth = 1000L * 60L * 60L * 24L * 30;
				startTime = "" + (sysTime - oneMonth) + "";
			} else if (showText.equals("最近三个月")) {
				long threeMonths = 1000L * 60L * 60L * 24L * 30 * 3;
				startTime = "" + (sysTime - threeMonths) + "";
			} else if (showText.equals("近半年")) {
				long halfYear = 1000L * 60L * 60L * 24L * 30 * 6;
				startTime = "" + (sysTime - halfYear) + "";
			} else if (showText.equals("近一年")) {
				long oneYear = 1000L * 60L * 60L * 24L * 30 * 12;
				startTime = "" + (sysTime - oneYear) + "";
			} else {
				// Any other label, such as "所有时间", removes both time bounds.
				endTime = "";
				startTime = "";
			}
		}
		// Page 0 makes handler case 1 clear the list before adding, so the filtered result
		// replaces the old one.
		pageNow = 0;
		queryData();
	}

	@Override
	public void onRefresh(View view) {
	}

	/**
	 * 去聊天
	 */
	public void chat(View view) {
		// Builds a minimal attention object with the avatar, user id and attention id that the
		// chat screen reads.
		VoPatientattention vpt = new VoPatientattention();
		vpt.setPortrait(toAvatar);
		vpt.setUserid(userId);
		vpt.setPatientattentionid(patientionId);
		Intent intent = new Intent(this, ChatActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("voPatientattention", vpt);
		intent.putExtras(bundle);
		intent.putExtra("patientName", patientName);
		intent.putExtra("patientId", vpt.getUserid());
		intent.putExtra("gzId", vpt.getPatientattentionid());
		startActivity(intent);
		// Finishing removes this screen, so going back from the chat does not return here.
		finish();
	}

	/**
	 * 关注异步加载
	 */
	private void payAttention() {
		// The reply arrives with what 5 and is handled in case 5.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult _list = ac.payAttention(gzId);
					Message msg = handler.obtainMessage(5);
					msg.obj = _list;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 12) {
			tv_bz.setText(data.getStringExtra("bz"));
		} else if (resultCode == 13) {
			pageNowDossier = 0;
			getDossier();
		}
	}

	/**
	 * 获取indext的位置
	 */
	private int getPositon(View tView) {
		// Compares by identity, not equals, so only the exact view instance matches.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 异步 获取科室等筛选条件
	 */
	private void getFileType() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				// The reply, with what 0, builds the filter bar in the handler.
				AppContext ac = (AppContext) getApplication();
				try {
					VoHRSearchItem searchItem = ac.getFileType(userId);
					Message msg = handler.obtainMessage(0);
					msg.obj = searchItem;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 远程查询数据
	 */
	private void queryData() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// The filter and page fields are read when the thread runs, so it uses their
					// values at that moment.
					List<VoHealthrecordDetail> _list = ac.queryData(userId, diseasename, hospitalId, departmentId,
							doctorId, startTime, endTime, pageNow, pageSize);
					Message msg = handler.obtainMessage(1);
					msg.obj = _list;
					msg.sendToTarget();
				} catch (AppException e) {
					// arg1 names the list whose page failed
					handler.obtainMessage(MSG_ERROR, 1, 0, e).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 查询附件
	 */
	private void queryPic() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// Paged by the same cursor and size as the timeline.
					List<VoHRPhoto> _list = ac.queryPic(hrid, pageNow, pageSize);
					Message msg = handler.obtainMessage(1);
					msg.obj = _list;
					msg.obj = 1;
					msg.sendToTarget();
					List list = (List) msg.obj;
				} catch (AppException e) {
					sendErrorMsg(handler, e);

				}
			}

		}.start();
	}

	/**
	 * 获取档案
	 */
	private void getDossier() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// The reply, with what 3, is handled by case 3.
					List<VoDossier> _list = ac.getDossier(userId, pageNowDossier, pageSizeDossier);
					Message msg = handler.obtainMessage(3);
					msg.obj = _list;
					msg.sendToTarget();
				} catch (AppException e) {
					// arg1 names the list whose page failed
					handler.obtainMessage(MSG_ERROR, 3, 0, e).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 按记录id获取档案
	 */
	private void retrieveDossier() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// dossierHrid is set by callBack before this runs; the reply, with what 2,
					// opens the editor.
					VoDossier vd = ac.retrieveDossier(dossierHrid);
					Message msg = handler.obtainMessage(2);
					msg.obj = vd;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 删除档案
	 */
	private void deleteDossier() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					// dossierId is set by callBackDelete; the reply, with what 4, reloads on
					// success.
					DtoResult dr = ac.deleteDossier(dossierId);
					Message msg = handler.obtainMessage(4);
					msg.obj = dr;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 根据关注id查询患者信息
	 */
	private void getInfo() {
		// Unlike the other loads it shows no dialog, though the handler still calls dismissDialog
		// after case 6.
		new Thread() {
			@Override
			public void run() {
				AppContext ac = getAppContext();
				try {
					VoPatientattention vpt = ac.getInfo(patientionId);
					Message msg = handler.obtainMessage(6);
					msg.obj = vpt;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			}
		}.start();
	}

	/**
	 * 时间轴列表的刷新监听
	 */
	class HealFileRefreshListener implements MyPullRefreshListView.OnRefreshListener {
		/**
		 * Pull loads page 0; load-more raises pageNow before querying, and a failed query lowers
		 * it back in the MSG_ERROR branch.
		 */
		@Override
		public void onRefresh() {
			pageNow = 0;
			queryData();
		}

		@Override
		public void onMore() {
			pageNow++;
			queryData();
		}
	}

	/**
	 * Same paging rules as the timeline, applied to pageNowDossier and getDossier.
	 */
	class DossierRefreshListener implements MyPullRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			pageNowDossier = 0;
			getDossier();
		}

		@Override
		public void onMore() {
			pageNowDossier++;
			getDossier();
		}
	}

	/**
	 * Created during construction on the main thread, so every reply is handled there; what codes
	 * 0 to 6 match the senders above.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Converts the four id-to-name maps into lists before building the filter groups.
				VoHRSearchItem searchItem = (VoHRSearchItem) msg.obj;
				departments = map2list(searchItem.getDepartments());
				diseases = map2list(searchItem.getDiseases());
				doctors = map2list(searchItem.getDoctors());
				hospitals = map2list(searchItem.getHospitals());
				int i = 0;
				// i is 0, so the switch enters at case 0 and, with no break until case 4, runs
				// through all five cases, adding five groups, each led by an "all" entry with id
				// 0; e.g. two diseases give a group of three.
				switch (i) {
				case 0:
					List<BaseType> timers = new ArrayList<BaseType>();
					BaseType timeRange = new BaseType(0, "所有时间");
					BaseType oneMonth = new BaseType(1, "最近一个月");
					BaseType threeMonth = new BaseType(2, "最近三个月");
					BaseType halfYear = new BaseType(3, "近半年");
					BaseType oneYear = new BaseType(4, "近一年");
					timers.add(timeRange);
					timers.add(oneMonth);
					timers.add(threeMonth);
					timers.add(halfYear);
					timers.add(oneYear);
					list.add(timers);
					i++;
				case 1:
					List<BaseType> diseas = new ArrayList<BaseType>();
					BaseType ds = new BaseType(0, "所有疾病");
					diseas.add(ds);
					for (BaseType bt1 : diseases) {
						BaseType user1 = new BaseType(bt1.getId(), bt1.getName());
						diseas.add(user1);
					}
					list.add(diseas);
					i++;
				case 2:
					List<BaseType> hos = new ArrayList<BaseType>();
					BaseType hs = new BaseType(0, "所有医院");
					hos.add(hs);
					for (BaseType bt2 : hospitals) {
						BaseType user2 = new BaseType(bt2.getId(), bt2.getName());
						hos.add(user2);
					}
					list.add(hos);
					i++;
				case 3:
					List<BaseType> hdp = new ArrayList<BaseType>();
					BaseType hps = new BaseType(0, "所有部门");
					hdp.add(hps);
					for (BaseType bt3 : departments) {
						BaseType user3 = new BaseType(bt3.getId(), bt3.getName());
						hdp.add(user3);
					}
					list.add(hdp);
					i++;
				case 4:
					List<BaseType> hdc = new ArrayList<BaseType>();
					BaseType dcrs = new BaseType(0, "所有医生");
					hdc.add(dcrs);
					for (BaseType bt4 : doctors) {
						BaseType user4 = new BaseType(bt4.getId(), bt4.getName());
						hdc.add(user4);
					}
					list.add(hdc);
					break;
				default:
					break;
				}
				// ViewMiddle shows these groups and reports a pick with the group's index, which
				// onRefreshs uses.
				viewMiddle = new ViewMiddle(HealthFileActity.this, list);

				mViewArray.add(viewMiddle);

				ArrayList<String> mTextArray = new ArrayList<String>();
				mTextArray.add("所有时间");
				expandTabView.setValue(mTextArray, viewMiddle);
				expandTabView.setTitle(viewMiddle.getShowText(), 0);
				viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

					@Override
					public void getValue(String showText, int i, long id) {
						onRefreshs(viewMiddle, showText, i, id);
					}
				});
				i++;
				// 默认不按时间筛选
				endTime = "";
				startTime = "";
				break;
			case 1:
				dismissDialog();
				List<VoHealthrecordDetail> details = (List<VoHealthrecordDetail>) msg.obj;
				// 判断这个是不是没有权限的那个
				if (details.size() == 1 && "您没有权限查看该患者的健康档案!".equals(details.get(0).getDiagnosis())) {
					// For the single-record denial, return leaves the list and the refresh state
					// as they are and skips the dismissDialog and handleErrorMsg after the switch.
					if (ll_selectLayout != null) {
						ll_selectLayout.setVisibility(View.GONE);
					}
					UIHelper.ToastMessage(HealthFileActity.this, "您没有权限查看该患者的健康档案");
					return;
				}
				if (details.size() > 0) {
					// Page 0 replaces the list while later pages append to it.
					if (pageNow == 0) {
						dateList.clear();
					}
					// A page shorter than pageSize is taken as the last one, so the load-more
					// footer is hidden.
					if (details.size() < pageSize) {
						// E.g. with pageSize 10, a page of 10 rows keeps the footer and a page of
						// 7 hides it.
						timeList.hideFootView();
					} else {
						timeList.showFootView();
					}
					dateList.addAll(details);
				} else {
					// Like the dossier branch below, an empty result clears the list only on the
					// first page.
					if (pageNow == 0) {
						dateList.clear();
					}
					timeList.hideFootView();
					UIHelper.ToastMessage(HealthFileActity.this, "此条件无记录");
				}
				dateAdapter.notifyDataSetChanged();
				// Both completions are called, so the indicator ends whichever gesture started the
				// load.
				timeList.onRefreshComplete();
				timeList.onMoreRefreshComplete();
				break;
			case 2:
				// This is the reply to retrieveDossier. A non-null dossier opens the editor with that
				// dossier.
				VoDossier vc = (VoDossier) msg.obj;
				if (vc != null) {
					goToAddHealFile(vc);
				} else {
					UIHelper.ToastMessage(HealthFileActity.this, "失败");
				}
				break;
			case 3:
				// Dossier replies follow the same page rules, with pageSizeDossier 10.
				List<VoDossier> dossier = (List<VoDossier>) msg.obj;

				// An empty first page still clears the list, e.g. after the last dossier is
				// deleted; an empty later page only hides the footer.
				if (dossier.size() > 0 || pageNowDossier == 0) {
					if (pageNowDossier == 0) {
						dossierList.clear();
					}
					if (dossier.size() < pageSizeDossier) {
						timeList.hideFootView();
					} else {
						timeList.showFootView();
					}
					dossierList.addAll(dossier);
				} else {
					timeList.hideFootView();
				}
				dossierAdapter.notifyDataSetChanged();
				timeList.onRefreshComplete();
				timeList.onMoreRefreshComplete();
				break;
			case 4:
				DtoResult dtr = (DtoResult) msg.obj;
				// Only code 000000 counts as a successful delete. The list is then reloaded from
				// the first page.
				if (dtr.getCode().equals("000000")) {
					UIHelper.ToastMessage(HealthFileActity.this, "删除成功");
					pageNowDossier = 0;
					getDossier();
				} else {
					UIHelper.ToastMessage(HealthFileActity.this, "删除失败");
				}
				break;
			case 5:
				// Only code "010022" changes the view, to mutual follow, and it also posts an
				// event that asks the contact lists to refresh; any other code leaves the header
				// as it was.
				DtoResult result = (DtoResult) msg.obj;
				String code = result.getCode();
				if (code.equals("010022")) {
					tv_isgz.setText("互相关注");
					fromHealFile = 1;
					iv_gz.setImageResource(R.drawable.focus_all);
					iv_gz.setEnabled(false);
					HealthToContactFrag htc = new HealthToContactFrag();
					htc.setCallback(true);
					// 刷新我关注的人和粉丝
					ParkAppBus.main.post(htc);
					tv_isgz.setText("互相关注");
				}
				break;
			case 6:
				// Fills the header from the fetched attention record and takes its id as gzId, so
				// later follow and remark edits use it.
				VoPatientattention vp = (VoPatientattention) msg.obj;
				if (vp != null) {
					ImageLoader
							.getInstance()
							.displayImage(
									AppContext.getInstance().getUploadfilepic() + vp.getPortrait(),
									iv_avatar, ImageLoadOptions.getOptions());
					remark = (vp.getComment() == null) ? "" : vp.getComment();
					gzId = vp.getPatientattentionid();
					tv_userName.setText(vp.getName());
					tv_bz.setText(vp.getComment());
					tv_age.setText("" + vp.getAge());
					if (vp.getGender() == 0) {
						iv_sex.setImageResource(R.drawable.man_icon);
					} else {
						iv_sex.setImageResource(R.drawable.woman_icon);
					}
					if (vp.getDoctorattentionid() == null || vp.getDoctorattentionid() <= 0) {
						iv_gz.setEnabled(true);
						iv_gz.setImageResource(R.drawable.attention_icon);
					} else {
						iv_gz.setEnabled(false);
					}
				}
				break;
			case MSG_ERROR:
				// A failed page of the time line (arg1 1) or of the dossiers (arg1 3) is given back,
				// so the next load-more asks for it again, and the list leaves its loading state.
				if (msg.arg1 == 1 && pageNow > 0) {
					pageNow--;
				} else if (msg.arg1 == 3 && pageNowDossier > 0) {
					pageNowDossier--;
				}
				timeList.onRefreshComplete();
				timeList.onMoreRefreshComplete();
				break;
			default:
				break;
			}
			// Every message, apart from the denial return in case 1, ends here.
			dismissDialog();
			handleErrorMsg(msg);
		}

	};

	/**
	 * 转换成集合
	 * 
	 * @param maps
	 * @return
	 */
	public static List<BaseType> map2list(Map<Long, String> maps) {
		// Entries come in the map's own iteration order; an empty map gives an empty list.
		List<BaseType> users = new ArrayList<BaseType>();
		for (Iterator<Map.Entry<Long, String>> it = maps.entrySet().iterator(); it.hasNext();) {
			BaseType baseType = new BaseType();
			Map.Entry<Long, String> entry = it.next();
			baseType.setId(entry.getKey());
			baseType.setName(entry.getValue());
			users.add(baseType);
		}
		return users;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a dialog left open when the screen leaves the foreground.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Stops bus delivery once the activity is gone.
		ParkAppBus.main.unregister(this);
	}

	@Subscribe
	public void callBack(CallBackFlag backFlag) {
		if (backFlag.getId() != null) {
			if (backFlag.isCallBack() && backFlag.getType() == 2) {
				dossierHrid = backFlag.getId();
				retrieveDossier();
			}
		}
	}

	@Subscribe
	public void callBackDelete(CallBackFlag backFlag) {
		if (backFlag.getId() != null) {
			if (backFlag.getType() == 3) {
				dossierId = backFlag.getId();
				deleteDossier();
			}
		}
	}

	/**
	 * 跳转到添加档案
	 * 
	 * @param dossier
	 */
	private void goToAddHealFile(VoDossier dossier) {
		// Passes the dossier and its user id to the editor with request code 11; a result code of
		// 13 reloads the list.
		Intent intent = new Intent(HealthFileActity.this, AddHealthFileActity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dossier", dossier);
		intent.putExtra("patientionId", dossier.getUserid());
		intent.putExtras(bundle);
		startActivityForResult(intent, 11);
	}

	/**
	 * 返回页面
	 * 
	 * @param view
	 */
	@Override
	public void goBack(View view) {
		// Returns result code 12 to the caller before closing.
		Intent intent = new Intent();
		setResult(12, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key sends the same result code 12 as goBack.
		Intent intent = new Intent();
		setResult(12, intent);
		super.onBackPressed();
		finish();
	}

}
