/*
 * Shows the member centre screen: a pull-to-fly layout holding a title bar with a back arrow and
 * an exchange-records list below it. The records bar loads its data in onCreate before its view is
 * added under the title, and tapping the left title icon closes the screen.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.bar.ExchangeRecordsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.perfectmemory.video.R;

public class MemberCenterActivity extends BaseActivity {
	ViewGroup title_container;
	private TitleBar mTitleBar;
	ViewGroup ll_mainsub;

	ExchangeRecordsBar mExchangeRecorderBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout rl = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_member_center, null);
		setContentView(rl);
		title_container = rl
				.findViewById(R.id.ll_title_container);
		mTitleBar = new TitleBar(getActivity());
		// The right side of the title bar shows a text label instead of an icon.
		mTitleBar.setRightText(R.string.no_comment);
		
		mExchangeRecorderBar = new ExchangeRecordsBar(this);
		mExchangeRecorderBar.initData();
		
		mTitleBar.setTitle(R.string.member_centre, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(title_container);
		
		ll_mainsub = rl.findViewById(R.id.ll_mainsub);
		// The records view goes into the sub container below the title, after initData has already
		// been called on the bar.
		ll_mainsub.addView(mExchangeRecorderBar.getContentView());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int flag) {
			// Flag 0 is the left icon; any other flag is ignored, and so is the view id.
			switch (flag) {
			case 0: // left icon
				finish();
				break;
			default:
				break;
			}

			switch (v.getId()) {
			default:
				break;
			}
		}
	};


}
