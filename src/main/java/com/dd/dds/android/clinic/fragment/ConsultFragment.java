/*
 * Supplies the consult page by inflating consult_fragment without attaching it, since the fragment
 * manager adds the returned view to the container itself.
 */
package com.dd.dds.android.clinic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseFragment;

/**
 * 咨询页（HzqFragment 的切换页）
 */
public class ConsultFragment extends BaseFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.consult_fragment, container, false);
	}
}
