/*
 * Reuses FriendBaseAdapter's rows for a ranking and fills the info line with rank_row_info, built
 * from the friend's position and monthly rating. Its own listener interface is mapped onto the
 * base one, and a row tap arrives as onClickItem.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.View;

import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;

/** The month's rank rows: FriendBaseAdapter's rows with the place and the month's points. */
public class RankListAdapter extends FriendBaseAdapter {

	/**
	 * These are the base listener's callbacks, with onClickItem in place of onClickUserInfo.
	 */
	public interface OnFuncClickListener {
		void onClickRemove(View v, Friend item);

		void onClickAdd(View v, Friend item);

		void onClickShotImage(Friend item);

		void onClickItem(Friend item);
	}

	public RankListAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * This overloads the inherited setter by parameter type. The call inside resolves to the base
	 * version because its argument is the base interface, so it does not recurse.
	 */
	public void setOnFuncClickListener(final OnFuncClickListener listener) {
		setOnFuncClickListener(new FriendBaseAdapter.OnFuncClickListener() {
			@Override
			public void onClickUserInfo(Friend item) {
				listener.onClickItem(item);
			}

			@Override
			public void onClickShotImage(Friend item) {
				listener.onClickShotImage(item);
			}

			@Override
			public void onClickAdd(View view, Friend item) {
				listener.onClickAdd(view, item);
			}

			@Override
			public void onClickRemove(View view, Friend item) {
				listener.onClickRemove(view, item);
			}
		});
	}

	@Override
	protected String getInfo(Friend item) {
		return mActivity.getString(R.string.rank_row_info, item.getPosition(), item.getMonthlyRating());
	}
}
