package com.welvirix.Edition;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;

/** What the post menus do to a post. */
public class PostEdition {

	/** Collects the post in the cloud; on success it also joins LocalFavList. */
	public void addFav(Activity activity, final Post post, final NetDiskController.OnCommonResListener listener) {
		WelvirixApp.getInstance().getNetdiskController().addFav(post.getId(),
				new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						if (errCode == 1)
							LocalFavList.getInstance().addFavPost(post);
						listener.onCommonRes(errCode);
					}
				});
	}

	/** Puts the post's link on the clipboard. */
	public void copyLink(Activity activity, Post post) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(post.getTitle(), post.getLink()));
		Toast.makeText(activity, R.string.link_copied, Toast.LENGTH_SHORT).show();
	}

	/** Gives the logged-in user's feedback on the post (once per post) and shows the new count in view. */
	public void addFeedback(final Activity activity, final Post post, final TextView view) {
		WelvirixApp.getInstance().getNetdiskController().addFeedback(post.getId(),
				new NetDiskController.OnAddFeedbackListener() {
					@Override
					public void onAddFeedback(int code, int feedbackCount) {
						if (code != 1) {
							AlertDialogHelper.showCloudError(activity, code);
							return;
						}
						post.setFeedbackCount(feedbackCount);
						view.setText(activity.getString(R.string.feedback_count, feedbackCount));
					}
				});
	}
}
