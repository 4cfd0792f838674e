package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudRequest;

import org.json.JSONObject;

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
}
