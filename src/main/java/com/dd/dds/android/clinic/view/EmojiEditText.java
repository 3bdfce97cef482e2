/*
 * An input that rescans all its text after every change, looking for a backslash followed by exp_
 * and three letters or digits. Each match is covered with an ImageSpan of the drawable named by
 * the code without its backslash. The text itself stays unchanged.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可输入表情的编辑框：输入或插入的表情符显示为表情图片，取出的文字仍是表情符
 */
public class EmojiEditText extends EditText {

	private static final Pattern EMOTICON = Pattern.compile("\\\\exp_[a-z0-9]{3}", Pattern.CASE_INSENSITIVE);

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!(text instanceof Editable)) {
			return;
		}
		Editable editable = (Editable) text;
		Matcher matcher = EMOTICON.matcher(editable);
		while (matcher.find()) {
			// Codes that are already covered are skipped, so rescans do not stack spans. A code
			// with no matching drawable gives id 0 and stays as plain text.
			if (editable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0) {
				int id = getResources().getIdentifier(matcher.group().substring(1), "drawable",
						getContext().getPackageName());
				if (id != 0) {
					editable.setSpan(new ImageSpan(getContext(), id), matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}
}
