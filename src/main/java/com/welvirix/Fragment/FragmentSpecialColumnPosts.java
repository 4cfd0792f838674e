/*
 * Reuses the list, header and reload on resume of FragmentUserPosts but fetches one column's posts
 * by id; setOID and setTitle must come before the view is created.
 */
package com.welvirix.Fragment;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.app.WelvirixApp;

/** The posts of one special column, under its title. */
public class FragmentSpecialColumnPosts extends FragmentUserPosts {
	private int mOID;

	public void setOID(int columnId) {
		mOID = columnId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	protected void loadPosts(NetDiskController.OnFetchPostListListener listener) {
		WelvirixApp.getInstance().getNetdiskController().fetchColumnPosts(mOID, listener);
	}
}
