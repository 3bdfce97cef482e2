/*
 * Hosts a container that shows one of two child pages, switched by two text buttons; the consult
 * page is shown first. Each switch replaces whatever sits in fragment_container with a new
 * instance, through the activity's fragment manager.
 */
package com.dd.dds.android.clinic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseFragment;

public class HzqFragment extends BaseFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View  view = inflater.inflate(R.layout.hzq_fragment, container, false);
		TextView zx= (TextView)view.findViewById(R.id.ll_zx);
		TextView hz= (TextView)view.findViewById( R.id.ll_hz);
		cf = new ConsultFragment();
		pf = new PatientFragment();
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// The consult page is placed in the container each time this view is created, using the
		// activity's fragment manager; it replaces the pages an earlier view of this fragment left.
		fragmentTransaction.replace(R.id.fragment_container, cf).commit();
		zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap builds a new page instead of reusing cf, so the page starts with fresh
				// state.
				addFragmentToStack(new ConsultFragment());
			}
		});
		hz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragmentToStack(new PatientFragment());
			}
		});

		return view;
	}

	/**
	 * Replace and commit run without addToBackStack, so Back does not return to the page shown
	 * before.
	 */
	private void addFragmentToStack(Fragment f) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, f);
		ft.commit();
	}

	ConsultFragment cf;
	PatientFragment pf;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
}
