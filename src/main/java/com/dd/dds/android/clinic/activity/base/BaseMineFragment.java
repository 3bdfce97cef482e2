/*
 * Base for fragments built from a fixed sequence: onCreateView calls the subclass hooks initViews,
 * initEvents and init in that order, then builds the loading dialog and returns mView. The error
 * and dialog helpers behave as in BaseFragment, and findViewById searches within mView.
 */
package com.dd.dds.android.clinic.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.utils.DialogUtils;

public abstract class BaseMineFragment extends Fragment {
	/**
	 * initViews must assign this, because onCreateView returns it and findViewById reads from it.
	 */
	protected View mView;
	protected Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		initViews();
		initEvents();
		init();
		// The dialog is built only after the three hooks, so showDialog must not be called from
		// inside them.
		initDialog();
		return mView;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void initDialog() {
		loadingDialog = DialogUtils.createLoadingDialog(getActivity(),
				R.string.prompt_logining_message);
	}

	public void showDialog() {
		loadingDialog.show();
	}

	protected AppContext getAppContext() {
		return getActivity() != null ? (AppContext) getActivity()
				.getApplication() : null;
	}

	public static final int MSG_ERROR = -1;

	public void handleErrorMsg(Message msg) {
		if (msg.what == MSG_ERROR) {
			AppException appException = (AppException) msg.obj;
			if (getActivity() != null) {
				appException.makeToast(getActivity().getApplicationContext());
			}
		}
		dismissDialog();
	}

	public void sendErrorMsg(Handler handler, AppException e) {
		Message msg = handler.obtainMessage(MSG_ERROR, e);
		handler.sendMessage(msg);
	}

	public void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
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

	public void hideLeftBtn(View view) {
		// Casts btn_index to Button, whereas BaseFragment uses ImageView, so layouts used here
		// need a Button with that id.
		Button mHeaderContent = (Button) view.findViewById(R.id.btn_index);
		mHeaderContent.setVisibility(View.INVISIBLE);
	}
}
