/*
 * Loads the unread-conversation and new-request counts on a worker thread. It posts them to a
 * main-thread Handler that updates the badges, both on every resume and on each
 * ListenOtherSerToMainFrag bus event that has callBack set. Every tab fragment is added once up
 * front, and switching tabs only changes which fragments are shown or hidden. Bus registration
 * lasts from onCreate to onDestroy.
 */
package com.dd.dds.android.clinic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.service.fragment.AcceptFragment;
import com.dd.dds.android.clinic.activity.service.fragment.ExpiredFragment;
import com.dd.dds.android.clinic.activity.service.fragment.NotDoFragment;
import com.dd.dds.android.clinic.activity.service.fragment.RefuseFragment;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.eventbusentity.ListenOtherSerToMainFrag;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部四个标签 互动、联系人、服务、我的；各页只添加一次，切换时显示/隐藏。
 * 服务页上方四个标签切换 待处理、已接受、已拒绝、已过期 的加号申请列表
 */
public class MainFragment extends FragmentActivity {

	/**
	 * 联系人标签上的新朋友数目（ContactFragment 定时刷新）
	 */
	public static TextView tv_hint_1;
	private TextView tv_hint_0;// 未读会话数目
	private ImageView iv_hint_2;// 新的加号申请

	/**
	 * These int arrays run in parallel, indexed by tab position 0 to 3; the same loop index also
	 * picks the service sub-tab, so every array must keep four entries in the same order.
	 */
	private int[] tabIds = { R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3 };
	private int[] imgIds = { R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3 };
	private int[] txtIds = { R.id.txt_0, R.id.txt_1, R.id.txt_2, R.id.txt_3 };
	private int[] tagNor = { R.drawable.interaction_tag, R.drawable.contacts_tag,
			R.drawable.serve_tag, R.drawable.mine_tag };
	private int[] tagSel = { R.drawable.interaction_s_tag, R.drawable.contacts_s_tag,
			R.drawable.serve_s_tag, R.drawable.mine_s_tag };
	private int[] serviceTabIds = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 };
	private ImageView[] imgs = new ImageView[4];
	private TextView[] txts = new TextView[4];
	private TextView[] serviceTabs = new TextView[4];

	/**
	 * 互动、联系人、（服务页不是 Fragment）、我的
	 */
	private Fragment[] fragments;
	/**
	 * 服务页的 待处理、已接受、已拒绝、已过期
	 */
	private Fragment[] serviceFragments;
	private ContactFragment contactFragment;
	private View ll_select;// 服务页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AppManager.getAppManager().addActivity(this);
		// Pairs with the unregister in onDestroy; from here on, callBack can receive bus events.
		ParkAppBus.main.register(this);
		// 登录后恢复推送服务
		JPushInterface.resumePush(getApplicationContext());

		tv_hint_0 = (TextView) findViewById(R.id.tv_hint_0);
		tv_hint_1 = (TextView) findViewById(R.id.tv_hint_1);
		iv_hint_2 = (ImageView) findViewById(R.id.iv_hint_2);
		ll_select = findViewById(R.id.ll_select);
		for (int i = 0; i < 4; i++) {
			final int index = i;
			imgs[i] = (ImageView) findViewById(imgIds[i]);
			txts[i] = (TextView) findViewById(txtIds[i]);
			findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTab(index);
				}
			});
			serviceTabs[i] = (TextView) findViewById(serviceTabIds[i]);
			serviceTabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showServiceTab(index);
				}
			});
		}

		contactFragment = new ContactFragment();
		// Slot 2 stays null because the service tab shows ll_select instead of a fragment, so
		// every loop over fragments skips nulls.
		fragments = new Fragment[] { new ContactsFragment(), contactFragment, null,
				new MineFragment() };
		serviceFragments = new Fragment[] { new NotDoFragment(), new AcceptFragment(),
				new RefuseFragment(), new ExpiredFragment() };
		// All fragments are added in one transaction before any show or hide, so the later
		// transactions in showTab and showServiceTab find them already attached.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			if (fragments[i] != null) {
				ft.add(R.id.main, fragments[i]);
			}
			ft.add(R.id.layout_list, serviceFragments[i]);
		}
		ft.commit();
		showTab(0);
		showServiceTab(0);
	}

	/**
	 * 切换底部标签
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			if (fragments[i] != null) {
				if (i == index) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
			// Every tab's icon and text colour is reset on each call, so only the chosen tab looks
			// selected.
			imgs[i].setImageResource(i == index ? tagSel[i] : tagNor[i]);
			txts[i].setTextColor(getResources().getColor(
					i == index ? R.color.base_actionbar_bg : R.color.gray));
		}
		ft.commit();
		// Tab 2 has no fragment; its content is ll_select, which is shown here for that tab and
		// hidden for every other tab.
		ll_select.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 切换服务页的申请列表
	 */
	private void showServiceTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				ft.show(serviceFragments[i]);
			} else {
				ft.hide(serviceFragments[i]);
			}
			serviceTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.base_actionbar_bg : R.color.gray));
		}
		ft.commit();
	}

	/**
	 * 获取未读会话数目和新的加号申请数目
	 */
	private void getCount() {
		// Network calls run off the main thread, and results return through handler as what 0 for
		// unread, 1 for the apply count or -1 for an AppException.
		new Thread() {
			public void run() {
				AppContext ac = (AppContext) getApplication();
				try {
					DtoResult unRead = ac.getUnReadMsg(0);
					Message msg = handler.obtainMessage(0);
					msg.obj = unRead;
					msg.sendToTarget();
					// The apply count is requested only if the unread request did not throw; an
					// exception skips it and posts a single -1.
					DtoResult applyCount = ac.getApplyCount();
					msg = handler.obtainMessage(1);
					msg.obj = applyCount;
					msg.sendToTarget();
				} catch (AppException e) {
					Message msg = handler.obtainMessage(-1, e);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DtoResult unRead = (DtoResult) msg.obj;
				// A null result or a different code leaves the badge as it was. The result is cast
				// to Integer: 5 shows "5", 150 shows "99+", and 0 hides the badge while keeping
				// its space.
				if (unRead != null && unRead.getCode().equals("000000")) {
					if ((Integer) unRead.getResult() > 0) {
						tv_hint_0.setVisibility(View.VISIBLE);
						if ((Integer) unRead.getResult() > 99) {
							tv_hint_0.setText("99+");
						} else {
							tv_hint_0.setText(unRead.getResult().toString());
						}
					} else {
						tv_hint_0.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 1:
				DtoResult applyCount = (DtoResult) msg.obj;
				// Same rule as case 0, but this badge is only an image: any positive count shows
				// it, and zero hides it.
				if (applyCount != null && applyCount.getCode().equals("000000")) {
					if ((Integer) applyCount.getResult() > 0) {
						iv_hint_2.setVisibility(View.VISIBLE);
					} else {
						iv_hint_2.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case -1:
				((AppException) msg.obj).makeToast(getApplicationContext());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 其他页面通知主界面刷新数目
	 */
	@Subscribe
	public void callBack(ListenOtherSerToMainFrag backFlag) {
		// Events whose callBack is false are ignored.
		if (backFlag.isCallBack()) {
			getCount();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 联系人列表（UserFriendAdapter）打开健康档案用的是本界面的 startActivityForResult
		if (requestCode == 11) {
			contactFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The counts are refreshed every time the activity returns to the foreground.
		getCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the whole app exits through AppManager rather than only
		// this screen.
		super.onBackPressed();
		AppManager.getAppManager().AppExit(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops the bus from delivering events to an activity that is being
		// destroyed.
		ParkAppBus.main.unregister(this);
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
