/*
 * Wraps an activity's findViewById with a generic cast, so a wrong expected type fails with
 * ClassCastException where the result is assigned.
 */
package com.dd.dds.android.clinic.view;

import android.app.Activity;
import android.view.View;

/**
 * 查找控件，省去类型转换
 */
public class ViewFinder {

	private final Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		return (T) activity.findViewById(id);
	}
}
