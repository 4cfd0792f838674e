/*
 * Holds one row of fetchRecommendedUsers' "list", which NetDiskController turns into these
 * objects.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

/** A user the cloud recommends following. */
public class RecommandedUser {
	private int id;
	private String username;
	private String avatarPicHash;

	/**
	 * optString without a fallback gives "" for a missing name or hash, and a missing id gives 0.
	 */
	public RecommandedUser(JSONObject obj) {
		id = obj.optInt("id");
		username = obj.optString("username");
		avatarPicHash = obj.optString("avatar_pic_hash");
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}
}
