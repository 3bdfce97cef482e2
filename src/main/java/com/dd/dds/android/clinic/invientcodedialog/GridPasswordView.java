/*
 * A fixed number of text cells, drawn as a bordered grid, mirrors the content of an EditText
 * inflated on top of it. Each text change refreshes the cells and then notifies the listener, with
 * an extra onMaxLength call once every cell is filled. Cells show either the real characters or
 * the mask string, depending on passwordVisibility, which setPasswordType sets from the chosen
 * type.
 */
package com.dd.dds.android.clinic.invientcodedialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

/**
 * 格子密码输入框：透明的输入框接收文字，每格显示一个字符
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

	/**
	 * 密码变化监听
	 */
	public interface OnPasswordChangedListener {
		/** 内容变化 */
		void onChanged(String psw);

		/** 输满全部格子 */
		void onMaxLength(String psw);
	}

	private int textColor;
	private int textSize;
	private int lineColor;
	private int gridColor;
	private int lineWidth;
	private int passwordLength;
	private String passwordTransformation;
	private boolean passwordVisibility;

	private EditText inputView;
	private TextView[] viewArr;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unset attributes fall back to black 18sp text, gray 1px lines, a white grid, six cells,
		// the ● mask and type 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		textColor = ta.getColor(R.styleable.gridPasswordView_textColor, Color.BLACK);
		textSize = ta.getDimensionPixelSize(R.styleable.gridPasswordView_textSize,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		lineColor = ta.getColor(R.styleable.gridPasswordView_lineColor, Color.GRAY);
		gridColor = ta.getColor(R.styleable.gridPasswordView_gridColor, Color.WHITE);
		lineWidth = ta.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, 1);
		passwordLength = ta.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		passwordTransformation = ta.getString(R.styleable.gridPasswordView_passwordTransformation);
		if (passwordTransformation == null) {
			passwordTransformation = "●";
		}
		// type is used as an index into PasswordType.values(), so it must be a valid ordinal of
		// that enum.
		int type = ta.getInt(R.styleable.gridPasswordView_passwordType, 0);
		// The TypedArray is recycled once all attributes are read and must not be used after this.
		ta.recycle();

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(gridColor);
		bg.setStroke(lineWidth, lineColor);
		setBackgroundDrawable(bg);

		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.HORIZONTAL);
		viewArr = new TextView[passwordLength];
		// Cells share the width by equal weight, with a divider before every cell except the
		// first, so six cells need five dividers.
		for (int i = 0; i < passwordLength; i++) {
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(lineColor);
				grid.addView(divider, new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT));
			}
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			grid.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			viewArr[i] = tv;
		}
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Inflating into this FrameLayout adds the EditText after the grid, so it is stacked above
		// the cells.
		LayoutInflater.from(context).inflate(R.layout.gridpasswordview, this);
		inputView = (EditText) findViewById(R.id.inputView);
		// The length filter stops the text at passwordLength, so it never outgrows viewArr, and
		// onMaxLength fires exactly when the text reaches that length.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(passwordLength) });
		inputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cells are redrawn before the listener runs, so the listener sees a grid that
				// already matches psw.
				refresh();
				String psw = s.toString();
				if (listener != null) {
					listener.onChanged(psw);
					if (psw.length() == passwordLength) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
		// Applying the type last also sets the initial visibility and fills the cells.
		setPasswordType(PasswordType.values()[type]);
	}

	/**
	 * 按当前内容和可见性刷新每一格
	 */
	private void refresh() {
		// Example with six cells, text "12" and visibility off: cells 0 and 1 show the mask, and
		// cells 2 to 5 are cleared.
		String psw = getPassWord();
		for (int i = 0; i < passwordLength; i++) {
			if (i >= psw.length()) {
				viewArr[i].setText("");
			} else if (passwordVisibility) {
				viewArr[i].setText(String.valueOf(psw.charAt(i)));
			} else {
				viewArr[i].setText(passwordTransformation);
			}
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		listener = onPasswordChangedListener;
	}

	@Override
	public void setPassword(String password) {
		// Goes through the EditText, so the watcher refreshes the cells and fires the listener
		// just as typing would; clearPassword behaves the same way with an empty string.
		inputView.setText(password);
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

	@Override
	public void setPasswordVisibility(boolean isChecked) {
		// Changes only what the cells display; the EditText input type is left as it was.
		passwordVisibility = isChecked;
		refresh();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisibility);
	}

	@Override
	public void clearPassword() {
		inputView.setText("");
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		switch (passwordType) {
		case NUMBER:
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		case TEXT:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		}
		// Only TEXTVISIBLE shows the real characters; the other three types mask them.
		setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
	}
}
