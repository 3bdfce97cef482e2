/*
 * Builds the two dialog kinds the app uses. One is a non-cancelable loading dialog with a spinning
 * image and a tip, which the caller shows and dismisses; the other is a one-button message box
 * that is shown at once.
 */
package com.dd.dds.android.clinic.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

/**
 * 对话框工具
 */
public class DialogUtils {

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(Context context, int msgId) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.loading_dialog_img);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) v.findViewById(R.id.loading_dialog_tipTextView)).setText(msgId);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot close it, so it stays until the caller dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(v);
		return dialog;
	}

	/**
	 * 提示对话框
	 */
	public static void dialogShow(Context context, String message) {
		// The null listener means the button only dismisses the box.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
