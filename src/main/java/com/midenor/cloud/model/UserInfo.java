/*
 * Holds the logged-in user as read from the "data" object of the service's login answer.
 * CloudController builds one on login or restoreLogin, and CloudRequest sends its certificate as
 * "cert" on each call. The no-argument constructor gives an empty user, which getLoginInfo marks
 * as logged out by giving it an empty name.
 */
package com.midenor.cloud.model;

import org.json.JSONObject;

/**
 * The logged-in user: the "data" of the service's login answer.
 */
public class UserInfo {
	private String username;
	private int userId;
	private int expire;
	private String certificate;
	private String avatarPicHash;

	public UserInfo() {
	}

	/**
	 * A missing string key leaves that field null, and a missing number leaves it 0.
	 */
	public UserInfo(JSONObject obj) {
		username = obj.optString("username", null);
		userId = obj.optInt("user_id");
		expire = obj.optInt("expire");
		certificate = obj.optString("certificate", null);
		avatarPicHash = obj.optString("avatar_pic_hash", null);
	}

	/**
	 * Copies all five fields, so this object then stands for the other user.
	 */
	public void loadUserInfo(UserInfo info) {
		username = info.username;
		userId = info.userId;
		expire = info.expire;
		certificate = info.certificate;
		avatarPicHash = info.avatarPicHash;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/** Seconds the certificate lasts. */
	public int getExpire() {
		return expire;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	/** The hash of a new avatar (saveUserAvatar's answer). */
	public void setAvatarPicHash(String avatarPicHash) {
		this.avatarPicHash = avatarPicHash;
	}
}
