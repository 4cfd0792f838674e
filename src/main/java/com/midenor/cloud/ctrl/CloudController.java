package com.midenor.cloud.ctrl;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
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

	// ---- Cameras, devices and firmware ----

	public interface OnCamGetCameralistListener {
		void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cameraList);
	}

	public interface OnCamGetSettingListener {
		/** setting: name, resolution, mode, firmware, latest_firmware. */
		void onCamGetSetting(int code, JSONObject setting);
	}

	public interface OnGetDeviceListListener {
		void onGetDeviceList(int code, ArrayList<DeviceInfo> devices);
	}

	public interface OnGetFirmwareListListener {
		void onGetFirmwareList(int code, ArrayList<FirmwareInfo> firmware);
	}

	/** The user's cameras; cameraId null: all of them, else just that one. */
	public void camGetCameralist(String cameraId, final OnCamGetCameralistListener listener) {
		CloudRequest.post("camGetCameralist", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				ArrayList<CloudCamListItem> list = new ArrayList<CloudCamListItem>();
				JSONArray a = data.optJSONArray("cameras");
				for (int i = 0; a != null && i < a.length(); i++)
					list.add(new CloudCamListItem(a.optJSONObject(i)));
				listener.onCamGetCameralist(code, list);
			}
		}, "camera_id", cameraId);
	}

	/** status 1 starts the camera's auto file sync, -1 stops it. */
	public void camSetAutoSyncStatus(String cameraId, int status, OnCommonResListener listener) {
		CloudRequest.post("camSetAutoSyncStatus", mLoginInfo, common(listener), "camera_id", cameraId,
				"status", "" + status);
	}

	public void camGetSetting(String cameraId, final OnCamGetSettingListener listener) {
		CloudRequest.post("camGetSetting", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onCamGetSetting(code, data);
			}
		}, "camera_id", cameraId);
	}

	/** settings: key, value, ... (name, resolution, mode "cloud" or "direct"). */
	public void camSaveSetting(String cameraId, OnCommonResListener listener, String... settings) {
		String[] params = new String[settings.length + 2];
		params[0] = "camera_id";
		params[1] = cameraId;
		System.arraycopy(settings, 0, params, 2, settings.length);
		CloudRequest.post("camSaveSetting", mLoginInfo, common(listener), params);
	}

	public void camGetDevices(final OnGetDeviceListListener listener) {
		CloudRequest.post("camGetDevices", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
				JSONArray a = data.optJSONArray("devices");
				for (int i = 0; a != null && i < a.length(); i++)
					list.add(new DeviceInfo(a.optJSONObject(i)));
				listener.onGetDeviceList(code, list);
			}
		});
	}

	/** The newest firmware of each camera model. */
	public void getFirmwareList(final OnGetFirmwareListListener listener) {
		CloudRequest.post("getFirmwareList", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				ArrayList<FirmwareInfo> list = new ArrayList<FirmwareInfo>();
				JSONArray a = data.optJSONArray("firmware");
				for (int i = 0; a != null && i < a.length(); i++)
					list.add(new FirmwareInfo(a.optJSONObject(i)));
				listener.onGetFirmwareList(code, list);
			}
		});
	}

	/** Tells the camera to upgrade to the firmware version. */
	public void camUpgrade(String cameraId, String version, OnCommonResListener listener) {
		CloudRequest.post("camUpgrade", mLoginInfo, common(listener), "camera_id", cameraId, "version", version);
	}

	private static CloudRequest.OnResult common(final OnCommonResListener listener) {
		return new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onCommonRes(code);
			}
		};
	}

	/** Reports the writer's object refId (a post's attached object) with a reason. */
	public void userTousu(String writerId, int refId, String reason, OnCommonResListener listener) {
		CloudRequest.post("userTousu", mLoginInfo, common(listener), "writer_id", writerId, "ref_id",
				String.valueOf(refId), "reason", reason);
	}

	// ---- Saved Wi-Fi ----

	public interface OnWifiSyncListListener {
		/** list: the user's saved Wi-Fi in the cloud, a JSON array of {"ssid","password"}. */
		void onWifiSyncList(int code, String list);
	}

	/** The user's saved Wi-Fi list in the cloud; list not null: it replaces the cloud's first. */
	public void wifiSyncList(String list, final OnWifiSyncListListener listener) {
		CloudRequest.post("wifiSyncList", mLoginInfo, new CloudRequest.OnResult() {
			@Override
			public void onResult(int code, JSONObject data, String answer) {
				listener.onWifiSyncList(code, data.optString("list", "[]"));
			}
		}, "list", list);
	}
}
