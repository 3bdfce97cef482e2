/*
 * Entry choice screen with two buttons that open the login screen or the registration screen,
 * leaving this screen under them on the back stack. Back is overridden to finish every activity
 * tracked by AppManager instead of only this one.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;

/**
 * 登录或注册
 */
public class LoginOrRegisActiy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginoregister);
		setPageName("LoginOrRegisActiy");
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginOrRegisActiy.this, LoginActivity.class));
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginOrRegisActiy.this, RegisterActivity.class));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Unlike the default Back, this closes all tracked activities, so the app leaves in one
		// step.
		AppManager.getAppManager().AppExit(this);
	}
}
