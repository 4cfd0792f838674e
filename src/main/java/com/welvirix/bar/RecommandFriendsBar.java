/*
 * Builds a title over a four-column grid of recommended users, hidden until results arrive.
 * initData asks for either the hottest or the newest users, depending on the flag set beforehand.
 * The callback fills the grid and shows the whole block only when the list has entries.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.RecommandedUser;
import com.perfectmemory.video.R;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.app.WelvirixApp;

import java.util.List;

/** Users the cloud recommends following, under a title; nothing shows when the cloud doesn't answer. */
public class RecommandFriendsBar implements NetDiskController.OnFetchRecommandedUsersListener {
	private final LinearLayout mView;
	private final RecommandFriendsAdapter mAdapter;
	/**
	 * Read only by initData, so setHosttest must be called first to take effect; it defaults to
	 * false.
	 */
	private boolean mHottest;

	public RecommandFriendsBar(Activity activity) {
		mView = new LinearLayout(activity);
		mView.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(R.string.search_recommended);
		mView.addView(title);
		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		mAdapter = new RecommandFriendsAdapter(activity);
		grid.setAdapter(mAdapter);
		mView.addView(grid);
		// Hidden until a non-empty list arrives, so no title appears over an empty grid.
		mView.setVisibility(View.GONE);
	}

	/** hottest: those with most points first, else the newest users. */
	public void setHosttest(boolean hottest) {
		mHottest = hottest;
	}

	public void setPostFuncListner(RecommandFriendsAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void initData() {
		WelvirixApp.getInstance().getNetdiskController().fetchRecommendedUsers(mHottest, this);
	}

	public View getContentView() {
		return mView;
	}

	@Override
	public void onFetchRecommandedUsers(int code, List<RecommandedUser> list) {
		// Visibility depends only on whether the list has entries, so an empty answer hides the
		// title too.
		mAdapter.setData(list);
		mView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
