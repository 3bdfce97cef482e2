/*
 * Account settings screen with two option rows. One opens ReEditPsActivity with "accountSet"=1 to
 * change the password. The other opens FindPsActivity with "bindphone"=1 to change the bound
 * phone. Each row has its own anonymous listener, so the id passed to onOptionClick is never
 * checked. The scroll view's maximum height is capped at the screen height kept in AppContext.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.Intent;
import android.os.Bundle;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.FindPsActivity;
import com.dd.dds.android.clinic.activity.ReEditPsActivity;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OverScrollView;

public class AccountSetActivity extends BaseActivity {
    private OverScrollView mOverScrollView;  
	private OptionItemView modify_ps,bind_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set);
		setPageName("AccountSetActivity");
		setHeaderTitle("账号设置");
		hideRightBtn();
		mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);
		modify_ps=(OptionItemView) findViewById(R.id.modify_ps);
		modify_ps.setOnOptionClickListener(new OptionItemView.OnOptionClickListener() {
			
			@Override
			public void onOptionClick(int id) {
				Intent intent = new Intent(AccountSetActivity.this,ReEditPsActivity.class);
				intent.putExtra("accountSet", 1);
				startActivity(intent);
			}
		});
		bind_phone=(OptionItemView) findViewById(R.id.bind_phone);
		bind_phone.setOnOptionClickListener(new OptionItemView.OnOptionClickListener() {
			
			@Override
			public void onOptionClick(int id) {
				// FindPsActivity is reused here; the "bindphone" flag is what marks the
				// phone-binding case.
				Intent intent = new Intent(AccountSetActivity.this,FindPsActivity.class);
				intent.putExtra("bindphone", 1);
				startActivity(intent);
			}
		});
		mOverScrollView.setScrollMaxHeight(AppContext.mScreenHeight);  // 设置最大滚动高度——全屏显示时使用
		modify_ps.initType(OptionItemView.OptionStyle.ARROW, "修改密码");
		bind_phone.initType(OptionItemView.OptionStyle.ARROW, "修改绑定手机");
    }

}
