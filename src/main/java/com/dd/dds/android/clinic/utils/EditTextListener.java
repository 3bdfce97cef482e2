/*
 * Shows an input's character count, with its length limit when one is set, in a separate TextView.
 * The constructor reads the limit and shows the first count; later counts appear only once the
 * caller adds this object as the input's TextWatcher.
 */
package com.dd.dds.android.clinic.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框字数统计：在计数控件中显示 已输入字数/最多字数（最多字数取输入框的 maxLength）
 */
public class EditTextListener implements TextWatcher {

	private final EditText editText;
	private final TextView counter;
	private int max = -1;

	public EditTextListener(EditText editText, Context context, TextView counter) {
		this.editText = editText;
		this.counter = counter;
		for (InputFilter filter : editText.getFilters()) {
			if (filter instanceof InputFilter.LengthFilter) {
				// If several length filters exist, the last one wins. With none, max stays -1 and
				// only the count is shown.
				max = ((InputFilter.LengthFilter) filter).getMax();
			}
		}
		show();
	}

	private void show() {
		int length = editText.getText().length();
		counter.setText(max > 0 ? length + "/" + max : String.valueOf(length));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		show();
	}
}
