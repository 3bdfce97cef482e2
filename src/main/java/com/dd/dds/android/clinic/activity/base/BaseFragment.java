/*
 * Gives fragments the same helpers as BaseActivity for the loading dialog, error messages and
 * header. onCreateView builds the dialog, and handleErrorMsg shows a toast for an AppException
 * carried in a MSG_ERROR message and then dismisses the dialog. The header helpers take the root
 * view as a parameter and expect it to contain ll_title, btn_refresh and btn_index.
 */
package com.dd.dds.android.clinic.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.utils.DialogUtils;

public class BaseFragment extends Fragment {

	LayoutInflater inflater;
	protected ProgressDialog progressDialog;
	protected Dialog loadingDialog;
	
	public void initDialog() {
		loadingDialog = DialogUtils.createLoadingDialog(getActivity(),
				R.string.prompt_logining_message);
	}

	public void showDialog() {
		// loadingDialog is null until onCreateView has run.
		loadingDialog.show();
	}
	public static final int MSG_ERROR = -1;
	public void sendErrorMsg(Handler handler,AppException e) {
		Message msg = handler.obtainMessage(MSG_ERROR, e);
		handler.sendMessage(msg);
	}
	public void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void handleErrorMsg(Message msg) {
		if (msg.what == MSG_ERROR) {
			AppException appException = (AppException)msg.obj;
			// getActivity() is null once the fragment is detached, for example when a message
			// arrives after the user has left; the toast is then skipped but the dialog is still
			// dismissed.
			if (getActivity() != null) {
				appException.makeToast(getActivity().getApplicationContext());	
			}
		}
		dismissDialog();
	}

	public void setHeaderTitle(String title, View view) {
		TextView mHeaderContent = (TextView) view.findViewById(R.id.ll_title);
		mHeaderContent.setText(title);
	}

	public void hideRightBtn(View view) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_refresh);
		mHeaderContent.setVisibility(View.INVISIBLE);
	}

	public void showRightBtn(View view) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_refresh);
		mHeaderContent.setVisibility(View.VISIBLE);
	}

	public void setLeftBtn(View view, int id) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_index);
		mHeaderContent.setBackgroundResource(id);
	}

	public void setRightBtnImg(View view, int id) {
		ImageView headRightImg = (ImageView) view
				.findViewById(R.id.btn_refresh);
		headRightImg.setBackgroundResource(id);
	}

	/**
	 * Sets the image source, not the background as setRightBtnImg and setLeftBtn do, and makes the
	 * button visible again after hideRightBtn.
	 */
	public void setRightBtn(View view, int resId) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_refresh);
		mHeaderContent.setImageResource(resId);
		mHeaderContent.setVisibility(View.VISIBLE);
	}

	public void hideLeftBtn(View view) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_index);
		mHeaderContent.setVisibility(View.INVISIBLE);
	}

	public void setRightBtn(View view, View.OnClickListener clickListener) {
		ImageView mHeaderContent = (ImageView) view
				.findViewById(R.id.btn_refresh);
		mHeaderContent.setOnClickListener(clickListener);
	}


	protected AppContext getAppContext() {
		// Returns null while the fragment has no activity, so callers need to check the result.
		return getActivity() != null ? (AppContext) getActivity().getApplication():null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses that override onCreateView must call super to get the dialog; the base
		// Fragment returns null here, so they inflate and return their own view.
		initDialog();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
