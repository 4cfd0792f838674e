package com.welvirix.util;

import com.midenor.netdisk.model.Post;
import com.welvirix.app.WelvirixApp;

/** The posts the logged-in user collected on this device (kept in the settings, per user). */
public class LocalFavList {
	private static final LocalFavList sInstance = new LocalFavList();

	public static LocalFavList getInstance() {
		return sInstance;
	}

	private String key() {
		return "fav_posts_" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
	}

	public boolean isFavPost(Post post) {
		return PreferenceUtil.getString(key(), ",").contains("," + post.getId() + ",");
	}

	public void addFavPost(Post post) {
		if (!isFavPost(post))
			PreferenceUtil.putString(key(), PreferenceUtil.getString(key(), ",") + post.getId() + ",");
	}
}
