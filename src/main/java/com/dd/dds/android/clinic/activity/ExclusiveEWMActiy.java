/*
 * Shows the doctor's card from intent extras (name, hospital, department, title, guide number) and
 * loads the QR image from the file address plus the "ewmPath" extra. The next button reads the
 * isFirst flag saved in "user_info" preferences. If it is set, it opens MainFragment and finishes
 * every tracked activity. Otherwise it opens the user agreement screen and stays on the back
 * stack.
 */
package com.dd.dds.android.clinic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.dd.dds.android.clinic.view.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专属二维码名片：完善资料后展示医生的姓名、医院、科室、职称、医导号和二维码
 */
public class ExclusiveEWMActiy extends BaseActivity {
	private TextView tv_name, tv_hospname, tv_ks, tv_zc, tv_ydh;
	private ImageView iv_ewm;
	private Button btn_next;
	/**
	 * Same "user_info" file that FindPsActivity writes "userphone" to.
	 */
	SharedPreferences preferences;
	boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_ewm);
		setPageName("ExclusiveEWMActiy");
		setHeaderTitle("我的二维码名片");
		hideRightBtn();
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// Read once in onCreate. A missing key counts as false and leads to the agreement screen.
		isFirst = preferences.getBoolean("isFirst", false);
		ViewFinder finder = new ViewFinder(this);
		tv_name = finder.find(R.id.tv_name);
		tv_hospname = finder.find(R.id.tv_hospname);
		tv_ks = finder.find(R.id.tv_ks);
		tv_zc = finder.find(R.id.tv_zc);
		tv_ydh = finder.find(R.id.tv_ydh);
		iv_ewm = finder.find(R.id.iv_ewm);
		btn_next = finder.find(R.id.btn_next);
		Intent intent = getIntent();
		tv_name.setText(intent.getStringExtra("name"));
		tv_hospname.setText(intent.getStringExtra("hosp"));
		tv_ks.setText(intent.getStringExtra("ks"));
		tv_zc.setText(intent.getStringExtra("zc"));
		tv_ydh.setText(intent.getStringExtra("ydm"));
		// The extra is a path relative to the file address, so the full URL is that root followed
		// by the path.
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getUploadfilepic() + intent.getStringExtra("ewmPath"),
				iv_ewm, ImageLoadOptions.getOptions());
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toMainActivity();
			}
		});
	}

	// 已同意协议则进入主页，否则先看用户协议
	private void toMainActivity() {
		if (isFirst) {
			Intent intent = new Intent(getApplication(), MainFragment.class);
			startActivity(intent);
			// MainFragment is started first, then every tracked activity is finished, so the card
			// and earlier screens leave the back stack.
			AppManager.getAppManager().finishAllActivity();
		} else {
			Intent intent = new Intent(getApplication(), UserAgrmentActity.class);
			// This branch finishes nothing, so Back returns to the card.
			startActivity(intent);
		}
	}
}
