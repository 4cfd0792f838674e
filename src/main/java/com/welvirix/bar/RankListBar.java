/*
 * Reuses FriendListBar's list and result handling with a rank adapter, and asks instead for the
 * first page of the month's rank.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;

/** This month's rank: the users by this month's points, most first. */
public class RankListBar extends FriendListBar {

	public RankListBar(Activity activity) {
		super(activity, new RankListAdapter(activity));
	}

	/**
	 * The cast holds because the constructor always passes a RankListAdapter.
	 */
	public void setPostFuncListner(RankListAdapter.OnFuncClickListener listener) {
		((RankListAdapter) mAdapter).setOnFuncClickListener(listener);
	}

	@Override
	public void initData() {
		WelvirixApp.getInstance().getNetdiskController().fetchMonthRank(1, COUNT, this);
	}
}
