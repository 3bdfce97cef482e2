/*
 * Chooses the first screen after launch from the "isfirstuse" flag in the "use_first" preferences
 * and the stored "userid" in "user_info". On first use it goes to the ViewPagerActivity guide.
 * Otherwise, with a network, SplashThread waits 3 seconds and then posts a message to the handler,
 * which either runs the update check or routes to MainFragment or LoginOrRegisActiy. Without a
 * network, the wait and the update check are skipped and routing happens at once.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.guide.ViewPagerActivity;
import com.dd.dds.android.clinic.commons.UpdateManager;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

	private static final int SLEEP_SECONDS = 3000;
	private static final int UPDATE_TIME = 5000;
	private static final int MSG_SLEEP_OVER_DO_CHECK_UPDATE = 0;
	private static final int MSG_SLEEP_OVER_START_LOGIN = 1;

	private long userId;
	private Thread splashTread;
	SharedPreferences preferences;
	SharedPreferences userPreferences;
	boolean isFirstUse;

	private double lon;
	double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		this.setPageName("SplashActivity");
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		preferences=getSharedPreferences("use_first", MODE_PRIVATE);
		userPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		isFirstUse=preferences.getBoolean("isfirstuse", true);
		// -1 when absent; any value above 0 counts as logged in.
		userId = userPreferences.getLong("userid", -1);
		if (NetWorkUtils.CheckNetwork(this)) {
			if(isFirstUse){
				startActivity(new Intent(this, ViewPagerActivity.class));
				finish();
			}else{
				splashTread = new SplashThread();
				splashTread.start();
			}
		} else {
			
			// Still honours the first-use flag, so the guide is shown even offline.
			toLoginActivity();
		}
	}

	private void toLoginActivity() {
		if(isFirstUse){
			startActivity(new Intent(this, ViewPagerActivity.class));
			finish();
		}else{
			if (userId > 0) {
				startActivity(new Intent(this, MainFragment.class));
			} else {
				startActivity(new Intent(this, LoginOrRegisActiy.class));
			}
			finish();
		}
		
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SLEEP_OVER_DO_CHECK_UPDATE:
				doCheckUpdate();
				break;
			case MSG_SLEEP_OVER_START_LOGIN:
				toLoginActivity();
				break;

			default:
				break;
			}
		}
	};

	private void doCheckUpdate() {
		UpdateManager updateManager = UpdateManager.getUpdateManager();
		updateManager.checkAppUpdate(this, false);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning result code of 0 with a network restarts the wait, so the update-or-route
		// decision runs again.
		if ((resultCode == 0) && (NetWorkUtils.CheckNetwork(this))) {
			splashTread = new SplashThread();
			splashTread.start();
		}
	}

	private class SplashThread extends Thread {
		public void run() {
			try {
				// An interrupt is only logged; the decision below still runs.
				Thread.sleep(SLEEP_SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The decision is posted to the main-thread handler because starting activities and
			// showing update UI must happen there.
			if (getAppContext().isCheckUp()) {
				handler.sendEmptyMessage(MSG_SLEEP_OVER_DO_CHECK_UPDATE);
			} else {
				handler.sendEmptyMessage(MSG_SLEEP_OVER_START_LOGIN);
			}
		}
	}

}
