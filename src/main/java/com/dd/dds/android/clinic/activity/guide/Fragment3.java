/*
 * Last guide page: inflates guide_3 and gives its tvInNew view a click handler with two outcomes.
 * When the host activity was opened from AboutActivity, the click only closes it; otherwise it
 * records that first use is over, opens LoginOrRegisActiy and closes the host. onResume and
 * onPause report this page to MobclickAgent under one name.
 */
package com.dd.dds.android.clinic.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

public class Fragment3 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.guide_3, container, false);
		view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 从“关于”再看一遍引导时只是显示：关闭后回到关于
				if (getActivity().getIntent().getIntExtra("about", -1) == 1) {
					AnimationUtil.finishActivityAnimation(getActivity());
					return;
				}
				// commit() writes synchronously, so isfirstuse=false is stored before the next
				// screen opens and the host finishes.
				getActivity().getSharedPreferences("use_first", Context.MODE_PRIVATE).edit().putBoolean("isfirstuse", false).commit();
				startActivity(new Intent(getActivity(),LoginOrRegisActiy.class));
				AnimationUtil.finishActivityAnimation(getActivity());
				
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The onPageStart here and the onPageEnd in onPause must use the same name for the page to
		// be counted.
		MobclickAgent.onPageStart("Fragment3"); // 页面统计开始
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment3"); // 页面统计结束
	}
}
