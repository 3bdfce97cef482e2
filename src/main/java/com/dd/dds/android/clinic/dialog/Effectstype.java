/*
 * Entrance animations for a dialog view, each run as one AnimatorSet over the given duration.
 */
package com.dd.dds.android.clinic.dialog;

import android.animation.ObjectAnimator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {

	/** 旋转放大 */
	Newspager,
	/** 水平翻转 */
	Fliph;

	void start(View view, long duration) {
		AnimatorSet set = new AnimatorSet();
		if (this == Newspager) {
			// Three full turns back to upright, while both axes grow from a tenth of full size
			// through half to full size.
			set.playTogether(ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0),
					ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1));
		} else {
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0));
		}
		set.setDuration(duration);
		set.start();
	}
}
