/*
 * Base for the app's activities: onCreate builds a loading dialog and registers the activity with
 * AppManager, and onDestroy removes it and unregisters any receiver. onResume and onPause report
 * the page, keyed by pageName, to MobclickAgent. Background work sends an AppException to a
 * Handler through sendErrorMsg, and the handler passes the Message to handleErrorMsg, which shows
 * a toast and closes the dialog. A subclass may register one broadcast receiver, which forwards
 * every broadcast to onBroadcastReceive.
 */
package com.dd.dds.android.clinic.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.utils.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 作用：所有Activity集成类
 * 
 */
public class BaseActivity extends Activity {
	protected ProgressDialog progressDialog;
	protected Dialog loadingDialog;
	LayoutInflater inflater;
	/**
	 * Created on first registration and unregistered in onDestroy only when non-null, so
	 * activities that never register skip unregisterReceiver.
	 */
	private BaseActivityReceiver mReceiver;
	public void initDialog() {
		loadingDialog = DialogUtils.createLoadingDialog(this,
				R.string.prompt_logining_message);
	}

	public void showDialog() {
		// Skipped once the activity is finishing, so a late callback does not open a dialog over a
		// closing window.
		if (!this.isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void goBack(View v) {
		finish();
	}
	public void onRefresh(View v){}
	public void setHeaderTitle(String title) {
		// The content view must contain ll_title, and the button helpers below need btn_refresh
		// and btn_index, because findViewById returns null for a missing id.
		TextView mHeaderContent = (TextView) findViewById(R.id.ll_title);
		mHeaderContent.setText(title);
	}

	public void setRightBtn(int background) {
		ImageView mHeaderContent = (ImageView) findViewById(R.id.btn_refresh);
		mHeaderContent.setImageResource(background);
	}

	public void hideRightBtn() {
		ImageView mHeaderContent = (ImageView) findViewById(R.id.btn_refresh);
		mHeaderContent.setVisibility(View.INVISIBLE);

	}

	public void hideLeftBtn() {
		ImageView mHeaderContent = (ImageView) findViewById(R.id.btn_index);
		mHeaderContent.setVisibility(View.INVISIBLE);
	}

	public static final int MSG_ERROR = -1;

	public void sendErrorMsg(Handler handler, AppException e) {
		Message msg = handler.obtainMessage(MSG_ERROR, e);
		handler.sendMessage(msg);
	}

	public void handleErrorMsg(Message msg) {
		if (msg.what == MSG_ERROR) {
			AppException appException = (AppException) msg.obj;
			appException.makeToast(getApplicationContext());
		}
		// Runs for every message, not only MSG_ERROR, so the loading dialog closes whatever the
		// outcome.
		dismissDialog();
	}
	
	/**
	 * 友盟统计使用
	 */
    protected String pageName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog exists before a subclass's onCreate body runs, so showDialog works right
		// after super.onCreate.
		initDialog();	

		// 添加当前Activity到Activity管理器中
		AppManager.getAppManager().addActivity(this);
	}

	protected AppContext getAppContext() {
		return (AppContext) getApplication();
	}

	@Override
	protected void onDestroy() {

		// 移除当前Activity到Activity管理器中
		AppManager.getAppManager().finishActivity(this);

		if (mReceiver != null)
			unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	/**
	 * 带参数的广播接收器
	 *
	 */
	private class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceive(context, intent);
		}

	}
	
	/********** 广播接收器 **********/
	
	protected void registerBroadcastReceiver(String action) {
		// Every action shares this one receiver, so each ends in onBroadcastReceive and is told
		// apart by intent.getAction().
		if (mReceiver == null)
			mReceiver = new BaseActivityReceiver();

		registerReceiver(mReceiver, new IntentFilter(action));
	}
	
	protected void onBroadcastReceive(Context context, Intent intent) {
		Log.d(getClass().getName(), "onBroadcastReceive no implementatio!");
	}
	/********** 广播接收器 **********/

	/**
	 * 软件盘操作代码
	 */
	protected void showKeyboard() {
		// toggleSoftInput flips the keyboard's current state, so calling this while the keyboard
		// is already shown can hide it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void hideKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// hideSoftInputFromWindow needs a window token from the focused view; with no focus,
			// only the soft input mode changes.
			View v = getWindow().getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	/**
	 * Needs to run before onResume, for example in onCreate, because onResume reads pageName;
	 * otherwise the default value is reported.
	 */
	protected void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onPageStart and onPageEnd pair up by name, so pageName should not change between
		// onResume and onPause.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
