/*
 * A ScrollView whose vertical overscroll limit is switched by a flag. While the flag is on, drags
 * may pass the ends by the set height; while it is off, the limit is 0.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView：打开回弹后可越界拖动，最大越界距离为设置的最大滚动高度，松手后弹回
 */
public class OverScrollView extends ScrollView {

	private int mScrollMaxHeight;
	private boolean mOverScroll;

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置最大越界滚动距离 */
	public void setScrollMaxHeight(int scrollMaxHeight) {
		mScrollMaxHeight = scrollMaxHeight;
	}

	/** 是否允许越界回弹 */
	public void setOverScroll(boolean overScroll) {
		mOverScroll = overScroll;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit is replaced; the horizontal limit and all other arguments pass
		// through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mOverScroll ? mScrollMaxHeight : 0, isTouchEvent);
	}
}
