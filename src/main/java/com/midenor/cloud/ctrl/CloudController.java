package com.midenor.cloud.ctrl;

import com.midenor.cloud.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of the cloud service (accounts, channels). Each call runs off the main thread and
 * calls its listener on the main thread with the service's code (1 success, 0 no answer).
 */
public class CloudController {
	private UserInfo mLoginInfo;

	public interface OnLoginListener {
		/** loginJson: the service's whole login answer (to save as the session), null unless code is 1. */
		void onLogin(int code, String loginJson);
	}

	public interface OnCreateChannelListener {
		void onCreateChannel(int resultCode, int channel_id, int post_id);
	}

	public interface OnUserExistListener {
		void onUserExist(int code, int isExist, int userId);
	}

	public interface OnUserRegisterListener {
		void onUserRegister(int code, JSONObject obj);
	}

	public interface OnCommonResListener {
		void onCommonRes(int errCode);
	}

	/** The logged-in user; while logged out one with an empty user name (as screens test it). */
	public UserInfo getLoginInfo() {
		if (mLoginInfo == null) {
			mLoginInfo = new UserInfo();
			mLoginInfo.setUsername("");
		}
		return mLoginInfo;
	}

	/** Logs in with a user name or e-mail; on success later calls carry the login's certificate. */
	public void login(String user, String password, final OnLoginListener listener) {
		CloudRequest.post("login", null, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				if (code == 1)
					mLoginInfo = new UserInfo(data);
				listener.onLogin(code, code == 1 ? answer : null);
			}
		}, "user", user, "password", password);
	}

	/** Takes back a saved login answer (as login gave it); false when it is not one. */
	public boolean restoreLogin(String loginJson) {
		try {
			mLoginInfo = new UserInfo(new JSONObject(loginJson).getJSONObject("data"));
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public void userExist(String nameOrEmail, final OnUserExistListener listener) {
		CloudRequest.post("userExist", null, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onUserExist(code, data.optInt("exist"), data.optInt("user_id"));
			}
		}, "name", nameOrEmail);
	}

	public void userRegister(String user, String email, String pwd, final OnUserRegisterListener listener) {
		CloudRequest.post("userRegister", null, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onUserRegister(code, data);
			}
		}, "username", user, "email", email, "password", pwd);
	}

	public void createChannel(String title, String content, final OnCreateChannelListener listener) {
		CloudRequest.post("createChannel", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onCreateChannel(code, data.optInt("channel_id"), data.optInt("post_id"));
			}
		}, "title", title, "content", content);
	}

	/** Reports the writer's object refId (a post's attached object) with a reason. */
	public void userTousu(String writerId, int refId, String reason, final OnCommonResListener listener) {
		CloudRequest.post("userTousu", getLoginInfo(), new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onCommonRes(code);
			}
		}, "writer_id", writerId, "ref_id", String.valueOf(refId), "reason", reason);
	}
}
