package com.welvirix.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.view.component.ActionItem;

/** The share entry of the post menus: it hands the post's link to the system's share. */
public class SocialShareUtil {
	/** Distinct from the menus' own ids 0, 1, 2 and 4. */
	private static final int SHARE = 3;

	public static void addShareFilterMenu(QuickEditDialog menu) {
		Context c = menu.getContext();
		menu.addActionItem(new ActionItem(SHARE, c.getString(R.string.share),
				c.getResources().getDrawable(R.drawable.sl_edit_share)));
	}

	/** Starts the system's share of the post's link when actionId is the share entry (then true). */
	public static boolean dealShareFilterMenu(Activity activity, int actionId, Post post) {
		if (actionId != SHARE)
			return false;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, post.getLink());
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
		return true;
	}
}
