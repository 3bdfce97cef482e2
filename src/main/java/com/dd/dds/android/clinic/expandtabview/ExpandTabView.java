/*
 * A horizontal row of toggle buttons shares one popup that holds a single filter view. setValue
 * rebuilds the buttons. A click unchecks the previously selected button, then shows or hides the
 * popup according to the clicked button's new state. onDismiss keeps the button state in line
 * however the popup closes. If the filter view implements ViewBaseAction, it is told to show
 * before the popup appears and to hide after the popup is dismissed.
 */
package com.dd.dds.android.clinic.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.dd.dds.android.clinet.R;

import java.util.ArrayList;

/**
 * 筛选栏：每个标题一个开关按钮，按下时在筛选栏下方弹出筛选视图，再按一次收起
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private ToggleButton selectedButton;
	private View mView;
	private PopupWindow popupWindow;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 设置标题和弹出的筛选视图
	 */
	public void setValue(ArrayList<String> textArray, View view) {
		// Closes any open popup while the old reference still exists; once popupWindow is set to
		// null below, an open popup could no longer be dismissed from here.
		onPressBack();
		removeAllViews();
		mToggleButton.clear();
		mView = view;
		// The popup is rebuilt lazily around the new view on the next showPopup.
		popupWindow = null;
		for (String text : textArray) {
			ToggleButton tButton = (ToggleButton) LayoutInflater.from(getContext())
					.inflate(R.layout.toggle_button, this, false);
			setButtonText(tButton, text);
			addView(tButton);
			mToggleButton.add(tButton);
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tButton = (ToggleButton) v;
					if (selectedButton != null && selectedButton != tButton) {
						selectedButton.setChecked(false);
					}
					selectedButton = tButton;
					// Moving from one checked button to another keeps the popup open, because
					// showPopup does nothing when the popup is already showing, so the same filter
					// view stays on screen.
					if (tButton.isChecked()) {
						showPopup();
					} else {
						hidePopup();
					}
				}
			});
		}
	}

	/**
	 * 设置第 position 个按钮的标题
	 */
	public void setTitle(String valueText, int position) {
		if (position < mToggleButton.size()) {
			setButtonText(mToggleButton.get(position), valueText);
		}
	}

	public String getTitle(int position) {
		if (position < mToggleButton.size()) {
			return mToggleButton.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * 收起弹出的筛选视图，返回是否有打开的
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			hidePopup();
			return true;
		}
		return false;
	}

	private void showPopup() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.expand_tab_eara_height));
			popupWindow.setOnDismissListener(this);
		}
		if (!popupWindow.isShowing()) {
			if (mView instanceof ViewBaseAction) {
				((ViewBaseAction) mView).show();
			}
			popupWindow.showAsDropDown(this);
		}
	}

	private void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		if (mView instanceof ViewBaseAction) {
			((ViewBaseAction) mView).hide();
		}
		if (selectedButton != null) {
			selectedButton.setChecked(false);
		}
	}

	private void setButtonText(ToggleButton button, String text) {
		// Giving the on, off and current text the same value keeps the label fixed when the
		// checked state flips.
		button.setTextOn(text);
		button.setTextOff(text);
		button.setText(text);
	}
}
