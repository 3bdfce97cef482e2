/*
 * Dialog over an inflated layout, set up through chained setters that each write straight to a
 * view and return the same dialog. The effect and duration are read only when the dialog is shown,
 * so set them before show(). The layout's main container is the view that gets animated.
 */
package com.dd.dds.android.clinic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

/**
 * 带动画的提示对话框：标题、图标和两个按钮，按链式调用设置
 */
public class NiftyDialogBuilder extends Dialog {

	private View mLinearLayoutView;
	private View mDivider;
	private TextView mTitle;
	private ImageView mIcon;
	private Button mButton1;
	private Button mButton2;
	private Effectstype type;
	/**
	 * -1 means unset, and the show listener then uses 700 ms.
	 */
	private int mDuration = -1;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		View mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		mLinearLayoutView = mDialogView.findViewById(R.id.main);
		mDivider = mDialogView.findViewById(R.id.titleDivider);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		setContentView(mDialogView);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// With no effect chosen the dialog appears without animation.
				if (type != null) {
					type.start(mLinearLayoutView, mDuration == -1 ? 700 : mDuration);
				}
			}
		});
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and a set of color
		// names, and throws IllegalArgumentException for anything else.
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		// Colors the title text view; the dialog has no separate message view.
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		// Setting the text is what makes a button visible, so a button given no text keeps the
		// visibility its layout sets.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// The dialog is not dismissed on click unless this listener calls dismiss itself.
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}
}
