/*
 * An input that shows a clear icon in its right compound-drawable slot while it holds text. The
 * control listens to its own text changes to toggle the icon. A touch released over the icon area
 * empties the text and tells the optional callback.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dd.dds.android.clinet.R;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空内容
 */
public class ClearEditText extends EditText implements TextWatcher {

	/** 清空内容时的回调 */
	public interface CallBackMore {
		void hideMore();
	}

	private Drawable mClearDrawable;
	private CallBackMore callBackMore;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.search_clear);
		// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws with the drawable's own bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	public void setCallBackMore(CallBackMore callBackMore) {
		this.callBackMore = callBackMore;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			if (callBackMore != null) {
				callBackMore.hideMore();
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
