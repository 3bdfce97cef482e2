/*
 * Shows the agreement page bundled in the app's assets. When the screen is opened for acceptance,
 * it records the user's answer in the "isFirst" flag of the "user_info" preferences, and
 * RegisterActivity reads that flag to decide whether to show the agreement again.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.view.ViewFinder;

/**   
 * 用户协议
 */
public class UserAgrmentActity extends BaseActivity {
	
	private WebView webView;
	private Button btn_agree, btn_refuse;
	private RelativeLayout ll_btn;
	private int about, fromInputPsw;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		AppManager.getAppManager().addActivity(this);
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		about = getIntent().getIntExtra("about", -1);
		fromInputPsw = getIntent().getIntExtra("fromInputPsw", -1);
		ViewFinder finder = new ViewFinder(this);
		ll_btn = finder.find(R.id.ll_btn);
		btn_agree = finder.find(R.id.btn_agree);
		btn_refuse = finder.find(R.id.btn_refuse);
		// Either extra set to 1 opens the page read-only with the buttons hidden; both default to
		// -1 when absent.
		if (about == 1 || fromInputPsw == 1) {
			ll_btn.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.webview);
		localHtml();
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preferences.edit().putBoolean("isFirst", true).commit();
				Intent intent = new Intent(UserAgrmentActity.this, MainFragment.class);
				startActivity(intent);
				// Called after starting MainFragment; both RegisterActivity and this screen
				// registered themselves with AppManager.
				AppManager.getAppManager().finishAllActivity();
			}
		});
		btn_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refusing keeps the flag false, so the next successful binding shows the
				// agreement again; finishing returns to the screen below.
				preferences.edit().putBoolean("isFirst", false).commit();
				finish();
			}
		});
	}
	
	private void localHtml(){
		try {
			// Load errors are only logged, leaving the web view empty.
			webView.loadUrl("file:///android_asset/agreement.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
