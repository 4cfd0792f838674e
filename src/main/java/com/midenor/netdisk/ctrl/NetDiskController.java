package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudRequest;

import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;
import com.midenor.sqlite.NotifyData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the cloud service's user content, in CloudController's style; calls carry the
 * CloudController's login.
 */
public class NetDiskController {
	private final CloudController mCloud;

	public NetDiskController(CloudController cloud) {
		mCloud = cloud;
	}

	public interface bindToUserByOauthListener {
		void OnBindToUserByOauthRes(int errCode, String userName);
	}

	/** Binds the third-party identity that the OAuth page's code and state name to the logged-in user. */
	public void bindToUserByOAuth(String code, String state, final bindToUserByOauthListener listener) {
		CloudRequest.post("bindToUserByOAuth", mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.OnBindToUserByOauthRes(code, data.optString("username", null));
			}
		}, "code", code, "state", state);
	}

	// Posts and notifications

	public interface OnFetchPostListListener {
		void onFetchPostList(int resultCode, List<Post> postList, int total);
	}

	public interface OnFetchNotificationsListener {
		void onFetchNotifications(int code, List<NotifyData> list);
	}

	/** The post postId as a list of one, empty when it no longer exists. */
	public void refreshMyPostList(long postId, OnFetchPostListListener listener) {
		fetchPosts("fetchPost", listener, "post_id", String.valueOf(postId));
	}

	private void fetchPosts(String method, final OnFetchPostListListener listener, String... params) {
		CloudRequest.post(method, mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				List<Post> list = new ArrayList<Post>();
				JSONArray a = data.optJSONArray("list");
				for (int i = 0; a != null && i < a.length(); i++)
					list.add(new Post(a.optJSONObject(i)));
				listener.onFetchPostList(code, list, data.optInt("total"));
			}
		}, params);
	}

	/** The logged-in user's notifications. */
	public void fetchNotifications(final OnFetchNotificationsListener listener) {
		CloudRequest.post("fetchNotifications", mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				List<NotifyData> list = new ArrayList<NotifyData>();
				JSONArray a = data.optJSONArray("list");
				for (int i = 0; a != null && i < a.length(); i++)
					list.add(new NotifyData(a.optJSONObject(i)));
				listener.onFetchNotifications(code, list);
			}
		});
	}

	// Users and follows, ranks, membership, feedback, search

	public interface OnFetchFriendListListener {
		void onFetchFriendList(int code, List<Friend> list, int total);
	}

	public interface OnCommonResListener {
		void onCommonRes(int errCode);
	}

	public interface OnFetchRecommandedUsersListener {
		void onFetchRecommandedUsers(int code, List<RecommandedUser> list);
	}

	/** Rows of a plain list (membership levels, exchange records) as the service answers them. */
	public interface OnFetchListListener {
		void onFetchList(int code, List<JSONObject> list);
	}

	public interface OnAddFeedbackListener {
		void onAddFeedback(int code, int feedbackCount);
	}

	/** The user with that id (a list of one), with his points and place in this month's rank. */
	public void fetchUserList(long userId, int page, int count, OnFetchFriendListListener listener) {
		fetchFriends("fetchUserList", listener, "user_id", "" + userId, "page", "" + page, "count", "" + count);
	}

	/** The users whose name contains searchKey. */
	public void fetchUserList(String searchKey, int page, int count, OnFetchFriendListListener listener) {
		fetchFriends("fetchUserList", listener, "key", searchKey, "page", "" + page, "count", "" + count);
	}

	/** type 1: the users userId follows; 0: his followers. */
	public void fetchFollowList(int type, int userId, int page, int count, OnFetchFriendListListener listener) {
		fetchFriends("fetchUserList", listener, "user_id", "" + userId, "follow", type == 1 ? "following" : "followers",
				"page", "" + page, "count", "" + count);
	}

	/** This month's rank: the users by this month's points, most first. */
	public void fetchMonthRank(int page, int count, OnFetchFriendListListener listener) {
		fetchFriends("fetchMonthRank", listener, "page", "" + page, "count", "" + count);
	}

	private void fetchFriends(String method, final OnFetchFriendListListener listener, String... params) {
		CloudRequest.post(method, mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				List<Friend> list = new ArrayList<Friend>();
				for (JSONObject o : rows(data))
					list.add(new Friend(o));
				listener.onFetchFriendList(code, list, data.optInt("total"));
			}
		}, params);
	}

	public void addFriend(int userId, OnCommonResListener listener) {
		commonRes("addFriend", listener, "user_id", "" + userId);
	}

	public void removeFriend(int userId, OnCommonResListener listener) {
		commonRes("removeFriend", listener, "user_id", "" + userId);
	}

	private void commonRes(String method, final OnCommonResListener listener, String... params) {
		CloudRequest.post(method, mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onCommonRes(code);
			}
		}, params);
	}

	/** Users to follow; hottest: those with most points first, else the newest. */
	public void fetchRecommendedUsers(boolean hottest, final OnFetchRecommandedUsersListener listener) {
		CloudRequest.post("fetchRecommendedUsers", mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				List<RecommandedUser> list = new ArrayList<RecommandedUser>();
				for (JSONObject o : rows(data))
					list.add(new RecommandedUser(o));
				listener.onFetchRecommandedUsers(code, list);
			}
		}, "hottest", hottest ? "1" : "0");
	}

	/** The membership levels: level, name and the points it starts at. */
	public void fetchMembershipLevels(OnFetchListListener listener) {
		fetchList("fetchMembershipLevels", listener);
	}

	/** The logged-in user's exchanges of points, newest first: item, points, time. */
	public void fetchExchangeRecords(OnFetchListListener listener) {
		fetchList("fetchExchangeRecords", listener);
	}

	private void fetchList(String method, final OnFetchListListener listener) {
		CloudRequest.post(method, mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onFetchList(code, rows(data));
			}
		});
	}

	private static List<JSONObject> rows(JSONObject data) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = data.optJSONArray("list");
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.optJSONObject(i));
		return list;
	}

	/** The logged-in user's feedback on the post (once per post); answers the post's new count. */
	public void addFeedback(int postId, final OnAddFeedbackListener listener) {
		CloudRequest.post("addFeedback", mCloud.getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onAddFeedback(code, data.optInt("feedback_count"));
			}
		}, "post_id", "" + postId);
	}

	/** The posts whose title or content contains searchKey, newest first. */
	public void searchPosts(String searchKey, int page, int count, OnFetchPostListListener listener) {
		fetchPosts("searchPosts", listener, "key", searchKey, "page", "" + page, "count", "" + count);
	}
}
