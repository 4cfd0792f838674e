package com.welvirix.util;

import com.midenor.cloud.model.CloudDefine;

/** Users' portraits: where the cloud serves them and the image loader's cache ids for them. */
public class HeadPortraitUtil {

	/** The portrait of the user; the hash of his current avatar makes a new avatar a new URL. */
	public static String getPublicURL(String userId, String avatarHash) {
		return "http://" + CloudDefine.getHost() + "/avatar/" + userId + "?hash=" + avatarHash;
	}

	/** The image loader's cache id for a portrait shown as name (a user id, maybe with the screen). */
	public static String getNewCacheId(String name) {
		return "portrait_" + name;
	}
}
