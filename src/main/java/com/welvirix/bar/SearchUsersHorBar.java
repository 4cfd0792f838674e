/*
 * Shows the users a search found as a row of cells, each with a name and portrait, plus an expand
 * control. setUserList rebuilds every cell from the given list and hides the whole bar when the
 * list is empty. Clicks on a cell or on expand go to the OnClickFunc, which must be set before the
 * user can click.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;
import com.welvirix.util.HeadPortraitUtil;

import java.util.List;

/** The users a search finds, in a row (hidden when none), and "More", which asks for all of them. */
public class SearchUsersHorBar {

	public interface OnClickFunc {
		void onClickItem(Friend item);

		void onClickExpand();
	}

	private final Activity mActivity;
	private final View mView;
	private final ViewGroup mUsers;
	private OnClickFunc mOnClickFunc;

	public SearchUsersHorBar(Activity activity) {
		mActivity = activity;
		// Inflated without a parent, so the caller gives it layout params when adding it.
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_search_users, null);
		mUsers = mView.findViewById(R.id.ll_users);
		mView.findViewById(R.id.tv_expand).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a listener set after construction is the one
				// used.
				mOnClickFunc.onClickExpand();
			}
		});
	}

	public void setOnClickFunc(OnClickFunc func) {
		mOnClickFunc = func;
	}

	/** The bar's view (there is one: convertView is not needed). */
	public View getView(View convertView) {
		// Returns the same view every time; convertView is ignored.
		return mView;
	}

	public void setUserList(List<Friend> list) {
		// Old cells go first, so repeated calls replace the results rather than stacking them.
		mUsers.removeAllViews();
		for (final Friend item : list) {
			View cell = LayoutInflater.from(mActivity).inflate(R.layout.item_user_cell, mUsers, false);
			((TextView) cell.findViewById(R.id.tv_name)).setText(item.getUserName());
			// The portrait is looked up from the user's id and avatar hash.
			HeadPortraitUtil.show((ImageView) cell.findViewById(R.id.iv_portrait), item.getId(), item.getAvatarPicHash());
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// item is final per iteration, so each cell's listener reports its own user.
					mOnClickFunc.onClickItem(item);
				}
			});
			mUsers.addView(cell);
		}
		mView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
