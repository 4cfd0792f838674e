package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.bar.CloudCamListBar;

/**
 * The right menu: the user's cloud cameras; loading them tells the main screen their count.
 */
public class FragmentFeatureMenuRight extends Fragment {

	private CloudCamListBar mCamListBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCamListBar = new CloudCamListBar(getActivity());
		return mCamListBar.getContentView();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCamListBar.initData();
	}
}
