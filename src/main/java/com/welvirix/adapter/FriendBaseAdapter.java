/*
 * Binds Friend items to item_friend rows. Each row shows a portrait loaded by user id and avatar
 * hash, the name, a rank icon, an optional info line from getInfo, and a follow button whose label
 * and action depend on isMyFriend. Subclasses change only getInfo. The follow button is hidden on
 * the row whose id equals the logged-in user's id.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;

/**
 * Rows of users: portrait, name, level icon and a follow / unfollow button (none on the logged-in user's
 * own row). A row opens the user, the portrait is the shot image.
 */
public class FriendBaseAdapter extends BaseFunctionAdapter<Friend> {

	/**
	 * One listener takes the row, portrait and follow-button taps; each follow tap calls exactly
	 * one of onClickAdd or onClickRemove.
	 */
	public interface OnFuncClickListener {
		void onClickUserInfo(Friend item);

		void onClickShotImage(Friend item);

		void onClickAdd(View view, Friend item);

		void onClickRemove(View view, Friend item);
	}

	/**
	 * Protected so that subclasses can resolve strings in getInfo.
	 */
	protected final Activity mActivity;
	private OnFuncClickListener mListener;

	public FriendBaseAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	/** The row's second line; none here. */
	protected String getInfo(Friend item) {
		// Returning null leaves tv_info empty, so getView hides it.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.item_friend, parent, false);
		final Friend item = getItem(position);
		ImageView portrait = view.findViewById(R.id.iv_portrait);
		HeadPortraitUtil.show(portrait, item.getId(), item.getAvatarPicHash());
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getUserName());
		ViewUtil.initUserRank((ImageView) view.findViewById(R.id.iv_rank), item);
		TextView info = view.findViewById(R.id.tv_info);
		info.setText(getInfo(item));
		// The text is read back from the view, so both null and "" hide the line, and a reused row
		// that showed info before is hidden again.
		info.setVisibility(TextUtils.isEmpty(info.getText()) ? View.GONE : View.VISIBLE);
		TextView follow = view.findViewById(R.id.tv_follow);
		follow.setText(item.isMyFriend() ? R.string.unfollow : R.string.follow);
		// This is checked on every bind, so a reused row shows the button again for other users.
		follow.setVisibility(item.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()
				? View.GONE : View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickUserInfo(item);
			}
		});
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickShotImage(item);
			}
		});
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isMyFriend is read at tap time, not at bind time, so a tap follows the item's
				// current state even if the label has not been redrawn yet.
				if (item.isMyFriend())
					mListener.onClickRemove(v, item);
				else
					mListener.onClickAdd(v, item);
			}
		});
		return view;
	}
}
