/*
 * Builds the invitation-code dialog from the given theme and layout, which must contain a
 * GridPasswordView with id password and buttons confirm_btn and cancel_btn. Confirm closes the
 * dialog and passes the typed code on, while cancel only closes it.
 */
package com.dd.dds.android.clinic.invientcodedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dd.dds.android.clinet.R;

/**
 * 邀请码输入框
 */
public class CustomDialog extends Dialog {

	/**
	 * 点击确定时回传输入的邀请码
	 */
	public interface InputDialogListener {
		void onOK(String text);
	}

	private InputDialogListener listener;
	private GridPasswordView passwordView;

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
		passwordView = (GridPasswordView) findViewById(R.id.password);
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// setListener must have been called before confirm is pressed, because this line
				// calls the listener unconditionally.
				listener.onOK(passwordView.getPassWord());
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setListener(InputDialogListener listener) {
		this.listener = listener;
	}
}
