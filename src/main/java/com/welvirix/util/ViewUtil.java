package com.welvirix.util;

import android.widget.ImageView;

import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;

/** Small helpers for views. */
public class ViewUtil {

	/** Shows the user's membership level as the rank icon (one picture per level). */
	public static void initUserRank(ImageView view, Friend friend) {
		view.setImageResource(R.drawable.p_user_rank);
		view.setImageLevel(friend.getLevel());
	}
}
