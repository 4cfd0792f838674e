package com.midenor.netdisk.model;

import org.json.JSONObject;

/**
 * A user as the cloud's user lists answer it: name, avatar, whether the logged-in user follows him,
 * this month's points and rank position, and membership level.
 */
public class Friend {
	private int id;
	private String userName;
	private String avatarPicHash;
	private boolean isMyFriend;
	private int monthlyRating;
	private int position;
	private int level;

	public Friend() {
	}

	public Friend(JSONObject obj) {
		id = obj.optInt("id");
		userName = obj.optString("username");
		avatarPicHash = obj.optString("avatar_pic_hash");
		isMyFriend = obj.optBoolean("is_my_friend");
		monthlyRating = obj.optInt("monthly_rating");
		position = obj.optInt("position");
		level = obj.optInt("level");
	}

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	/** Whether the logged-in user follows him. */
	public boolean isMyFriend() {
		return isMyFriend;
	}

	public void setIsMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	/** This month's points. */
	public int getMonthlyRating() {
		return monthlyRating;
	}

	/** Place in this month's rank, from 1. */
	public int getPosition() {
		return position;
	}

	/** Membership level, from 0. */
	public int getLevel() {
		return level;
	}
}
