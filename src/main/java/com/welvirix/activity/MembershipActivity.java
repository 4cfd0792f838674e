/*
 * Builds the membership screen: a title bar, and a membership list whose header row is the user
 * head bar filled with the current cloud login info. Tapping the rank in the header opens
 * RankActivity, tapping the level shows a help dialog, and the left title icon closes the screen
 * with a slide-out animation. The list is attached to the sub container before its data is loaded.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MyMembershipBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class MembershipActivity extends BaseActivity {
	ViewGroup title_container, main_container, mainsub_container,
			head_container;
	private TitleBar mTitleBar;
	TextView tv_points;
	MyMembershipBar mMyMembershipBar;
	private UserHeadBar mUserHeadBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout rl = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(com.perfectmemory.video.R.layout.activity_membership, null);
		setContentView(rl);
		title_container = rl
				.findViewById(com.perfectmemory.video.R.id.ll_title_container);
		main_container = rl
				.findViewById(com.perfectmemory.video.R.id.rl_main_container);
		mainsub_container = rl.findViewById(com.perfectmemory.video.R.id.ll_mainsub);
		head_container = rl.findViewById(com.perfectmemory.video.R.id.ll_head_bar);
		tv_points = rl.findViewById(com.perfectmemory.video.R.id.tv_points);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(com.perfectmemory.video.R.string.membership_membership, false);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		// A transparent color used as the right icon leaves that slot visually empty.
		mTitleBar.setRightIconRes(com.perfectmemory.video.R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		mMyMembershipBar = new MyMembershipBar(getActivity());


		mUserHeadBar = new UserHeadBar(getActivity(), 1);
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance()
				.getCloudController().getLoginInfo());
		mUserHeadBar.setOnBottomClickFunc(mOnBottomClickFunc);
		// The header listener returns the head bar's view each time the adapter asks for it,
		// passing convertView along so the bar can reuse it.
		mMyMembershipBar
				.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

					@Override
					public View onGetView(int position, View convertView,
							ViewGroup parent) {
						return mUserHeadBar.getView(convertView);
					}
				});
		// The list view is added to the screen first, and initData then loads its rows.
		mainsub_container.addView(mMyMembershipBar.getContentView());
		mMyMembershipBar.initData();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int flag) {
			switch (flag) {
			case 0: // left icon
				finish();
				// The finishing screen slides out to the right while the screen beneath stays in
				// place.
				overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {

		@Override
		public void onClickRank(View v) {
			Intent intent = new Intent();
			intent.setClass(MembershipActivity.this, RankActivity.class);
			startActivity(intent);
		}

		@Override
		public void onClickLevel(View tv) {
			alertMessage(com.perfectmemory.video.R.string.membership_howtolevelup);
		}
	};

	/**
	 * Uses the same string as both dialog title and message, with empty button labels and no click
	 * listeners.
	 */
	private void alertMessage(int strID) {
		AlertDialogHelper.showConfirmDialog(this,
				getResources().getString(strID),
				getResources().getString(strID), "", null, "", null,
				1);
	}
}
