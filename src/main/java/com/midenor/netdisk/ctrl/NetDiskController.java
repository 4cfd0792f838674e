package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudRequest;

import com.midenor.netdisk.model.Post;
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
}
