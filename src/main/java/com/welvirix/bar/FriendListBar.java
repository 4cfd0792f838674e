/*
 * Shows one page of users in a list, fetched from the net-disk controller and handed back to
 * onFetchFriendList. The type given at construction picks the request: 4 searches users by the key
 * set through setSearchKey, and any other type asks for that user's follow list with the type
 * passed on. The protected constructor lets subclasses supply their own adapter and request while
 * keeping the list and the result handling.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;

import java.util.List;

/** A list of users: type 1 whom userId follows, 0 his followers, 4 the users the search key finds. */
public class FriendListBar implements NetDiskController.OnFetchFriendListListener {
	/**
	 * Page size: each request asks for page 1 with up to this many users, so at most the first 100
	 * are shown.
	 */
	protected static final int COUNT = 100;
	protected final Activity mActivity;
	protected final FriendBaseAdapter mAdapter;
	private final ListView mListView;
	private int mType;
	private int mUserId;
	private String mSearchKey;

	public FriendListBar(Activity activity, int type, int userId) {
		// Type and user id are set after delegating, since the protected constructor doesn't take
		// them.
		this(activity, new FriendBaseAdapter(activity));
		mType = type;
		mUserId = userId;
	}

	protected FriendListBar(Activity activity, FriendBaseAdapter adapter) {
		mActivity = activity;
		mAdapter = adapter;
		mListView = new ListView(activity);
		mListView.setAdapter(adapter);
	}

	public View getContentView() {
		return mListView;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}

	public void setPostFuncListner(FriendBaseAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void initData() {
		NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		// For a search, setSearchKey must be called before initData, or a null key is sent.
		if (mType == 4)
			netdisk.fetchUserList(mSearchKey, 1, COUNT, this);
		else
			netdisk.fetchFollowList(mType, mUserId, 1, COUNT, this);
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFetchFriendList(int code, List<Friend> list, int total) {
		// On failure the rows already shown stay and the error dialog opens.
		if (code == 1)
			mAdapter.setData(list);
		else
			AlertDialogHelper.showCloudError(mActivity, code);
	}
}
