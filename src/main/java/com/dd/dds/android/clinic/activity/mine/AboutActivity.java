/*
 * Settings-style "About" screen built from six OptionItemView rows, all of which report clicks to
 * this activity's onOptionClick. onOptionClick tells them apart by view id and opens the guide,
 * agreement, help or support screens, the app-store page, or an update check. onCreate must call
 * getCurrentVersion before init, because init shows the version on the check-version row. It must
 * also call initViews before init and initEvents, because both use the row fields that initViews
 * fills.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.UserAgrmentActity;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.guide.ViewPagerActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.commons.UpdateManagerAbout;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OverScrollView;

public class AboutActivity extends BaseActivity implements OptionItemView.OnOptionClickListener {
    private OverScrollView mOverScrollView;
    private OverScrollView mOverScrollViews; 
	private OptionItemView splash,khxy,help,kefu,systemPj,checkVersion;
	private String version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.about_list);
		setPageName("AboutActivity");
		AppManager.getAppManager().addActivity(this);
		getCurrentVersion();
		initViews();
		init();
		initEvents();
	}
    
	protected void initViews() {
		mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);  
		mOverScrollViews = (OverScrollView) findViewById(R.id.overscrollviews);  
		// Returning true consumes any touch that no child has taken, so the view's own
		// onTouchEvent never runs, while the rows inside still get their clicks.
		mOverScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mOverScrollViews.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mOverScrollView.setOverScroll(true);  
		// Each id looked up here must match a case in onOptionClick, or clicks on that row fall to
		// the default branch and do nothing.
		splash=(OptionItemView) findViewById(R.id.splash);
		khxy=(OptionItemView) findViewById(R.id.khxy);
		help=(OptionItemView) findViewById(R.id.help);
		kefu=(OptionItemView) findViewById(R.id.kefu);
		systemPj=(OptionItemView) findViewById(R.id.system_pj);
		checkVersion=(OptionItemView) findViewById(R.id.check_version);
		
	}
	protected void initEvents() {
		splash.setOnOptionClickListener(this);
		khxy.setOnOptionClickListener(this);
		help.setOnOptionClickListener(this);
		kefu.setOnOptionClickListener(this);
		systemPj.setOnOptionClickListener(this);
		checkVersion.setOnOptionClickListener(this);
	}
	protected void init() {
		splash.initType(OptionItemView.OptionStyle.ARROW, "欢迎界面");
		khxy.initType(OptionItemView.OptionStyle.ARROW, "客户协议");
		help.initType(OptionItemView.OptionStyle.ARROW, "使用帮助");
		kefu.initType(OptionItemView.OptionStyle.ARROW, "联系客服");
		systemPj.initType(OptionItemView.OptionStyle.ARROW, "系统评价");
		// Unlike the arrow rows, this one shows the version as hint text. version is still null if
		// the package lookup failed.
		checkVersion.initType(OptionItemView.OptionStyle.TEXT, "检测版本", 0, version);
		((TextView)checkVersion.findViewById(R.id.tv_hint)).setTextColor(getResources().getColor(R.color.red));
		((TextView)checkVersion.findViewById(R.id.tv_hint)).setTextSize(17);
		
	}

	 /**
	  * Reads versionName from the PackageInfo of this app's own package, with flags 0. On
	  * NameNotFoundException it only logs, and version keeps its previous value.
	  */
	 private void getCurrentVersion() {
			try
			{
				PackageManager pkgManager = getPackageManager();
				PackageInfo packInfo = pkgManager.getPackageInfo(getPackageName(), 0);
				version = packInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace(System.err);
			}

		}
    @Override
	public void onOptionClick(int id) {
		switch (id) {
		// about=1 makes the guide's last page just close and return here, instead of clearing the
		// first-use flag and opening login.
		case R.id.splash:
			Intent intent=new Intent(this, ViewPagerActivity.class);
			intent.putExtra("about", 1);
			startActivity(intent);
			break;
		case R.id.khxy:
			Intent intent2=new Intent(this, UserAgrmentActity.class);
			intent2.putExtra("about", 1);
			startActivity(intent2);
			break;
		case R.id.help:
			Intent intentHelp = new Intent(this,UseHelpActivity.class);
			startActivity(intentHelp);
			break;
		case R.id.kefu:
			Intent intentKufu = new Intent(this,LxkfActivity.class);
			startActivity(intentKufu);
			break;
		case R.id.system_pj:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intentPj = new Intent(Intent.ACTION_VIEW, uri);
			intentPj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intentPj);
			} catch (ActivityNotFoundException e) {
				UIHelper.ToastMessage(this, "未找到应用市场");
			}
			break;
		case R.id.check_version:
			doCheckUpdate();
			break;
		default:
			break;
		}
				
	}
	/**
	 * Delegates to the shared UpdateManagerAbout instance, passing this activity as the context.
	 */
	private void doCheckUpdate() {
		UpdateManagerAbout manager = UpdateManagerAbout.getUpdateManager();
		manager.checkAppUpdate(AboutActivity.this, false);
	}

}
