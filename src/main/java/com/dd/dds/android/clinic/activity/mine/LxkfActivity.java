/*
 * Shows the static contact-customer-service screen: it inflates the layout, registers with
 * AppManager, sets the page name and title, and hides the right header button.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;

/**
 * 联系客服
 */
public class LxkfActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lxkf_list);
		AppManager.getAppManager().addActivity(this);
		setPageName("LxkfActivity");
		setHeaderTitle("联系客服");// 頭部 标题
		hideRightBtn(); // --隐藏刷新按钮
	}
}
