/*
 * Builds a full-width bottom popup from an inflated menu with photo, album and cancel buttons. The
 * caller's listener receives clicks on the first two, must tell them apart by view id and must
 * dismiss the window itself; cancel only dismisses.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dd.dds.android.clinet.R;

/**
 * 选择图片的底部弹出框：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_window_menu, null);
		Button btn_photo = (Button) mMenuView.findViewById(R.id.btn_photo);
		Button btn_album = (Button) mMenuView.findViewById(R.id.btn_album);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 拍照和相册交给调用者处理
		btn_photo.setOnClickListener(itemsOnClick);
		btn_album.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击弹出框外部时关闭
		setFocusable(true);
		// A transparent background drawable lets a touch outside the menu or the back key close
		// the window, with nothing painted behind the menu.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimBottom);
	}
}
