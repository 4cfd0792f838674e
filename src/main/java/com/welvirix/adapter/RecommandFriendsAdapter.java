/*
 * Binds RecommandedUser items to item_user_cell views, each showing the username and a portrait
 * loaded by user id and avatar hash. The whole cell is the only click target, and it hands its
 * user to onClickPortraitImage.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.netdisk.model.RecommandedUser;
import com.perfectmemory.video.R;
import com.welvirix.util.HeadPortraitUtil;

/** Recommended users as portrait and name; a tap opens the user. */
public class RecommandFriendsAdapter extends BaseFunctionAdapter<RecommandedUser> {

	public interface OnFuncClickListener {
		void onClickPortraitImage(RecommandedUser userInfo);
	}

	private final Activity mActivity;
	/**
	 * Must be set before any tap, because the click handler calls it directly.
	 */
	private OnFuncClickListener mListener;

	public RecommandFriendsAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.item_user_cell, parent, false);
		final RecommandedUser item = getItem(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getUsername());
		HeadPortraitUtil.show((ImageView) view.findViewById(R.id.iv_portrait), item.getId(), item.getAvatarPicHash());
		// Set again on each bind so that a reused cell reports its current user.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickPortraitImage(item);
			}
		});
		return view;
	}
}
