/*
 * Routes every plain text set on the view through FaceTextUtils before display. Text that already
 * carries spans, or null, goes to super unchanged.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dd.dds.android.clinic.utils.FaceTextUtils;

/**
 * 显示表情的文本控件：文字中的表情符显示为表情图片
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && !(text instanceof Spanned)) {
			text = FaceTextUtils.toSpannableString(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
