/*
 * Finishes the activity, then sets its exit transition; the transition call must follow finish to
 * apply to this exit.
 */
package com.dd.dds.android.clinic.utils;

import android.app.Activity;

import com.dd.dds.android.clinet.R;

/**
 * Activity 切换动画
 */
public class AnimationUtil {

	/**
	 * 结束Activity，并以淡出动画离开
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.alpha_out);
	}
}
