package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;

import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.app.WelvirixApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's saved Wi-Fi networks (at most MAX, newest first), kept in the preferences and synced to
 * the cloud, or sent to the camera when the phone is on the camera's own Wi-Fi.
 */
public class SavedWiFiData {
	public static final int MAX = 5;

	public interface OnSyncDataListener {
		/** errCode: a cloud code (1 success, 0 no answer). */
		void syncResult(int errCode);

		void beginSyncData();
	}

	private final String mKey;
	private final String mChangedKey;
	private final List<SavedWifi> mList = new ArrayList<SavedWifi>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SavedWiFiData(long userId) {
		mKey = "saved_wifi_" + userId;
		mChangedKey = "saved_wifi_changed_" + userId;
		getListFromPref();
	}

	/** Reads the list again from the preferences. */
	public List<SavedWifi> getListFromPref() {
		mList.clear();
		try {
			JSONArray a = new JSONArray(PreferenceUtil.getString(mKey, "[]"));
			for (int i = 0; i < a.length(); i++) {
				SavedWifi wifi = new SavedWifi();
				wifi.ssid = a.getJSONObject(i).getString("ssid");
				wifi.password = a.getJSONObject(i).getString("password");
				mList.add(wifi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/** Stores the list; the next sync with the cloud sends it. */
	public void saveListToPref() {
		PreferenceUtil.putString(mKey, toJson());
		PreferenceUtil.putBoolean(mChangedKey, true);
	}

	public SavedWifi getSavedWifi(String ssid) {
		for (SavedWifi wifi : mList)
			if (wifi.ssid.equals(ssid))
				return wifi;
		return null;
	}

	/** Puts the network first, in place of one of the same name; the oldest beyond MAX goes. */
	public void addFav(SavedWifi wifi) {
		removeFav(wifi);
		mList.add(0, wifi);
		while (mList.size() > MAX)
			mList.remove(MAX);
	}

	public void removeFav(SavedWifi wifi) {
		for (Iterator<SavedWifi> it = mList.iterator(); it.hasNext();)
			if (it.next().ssid.equals(wifi.ssid))
				it.remove();
	}

	/** Sends the list to the cloud when it changed here since the last sync, else takes the cloud's. */
	public void syncDataFromServer(final OnSyncDataListener listener) {
		listener.beginSyncData();
		final String before = PreferenceUtil.getString(mKey, "[]");
		boolean changed = PreferenceUtil.getBoolean(mChangedKey, false);
		WelvirixApp.getInstance().getCloudController().wifiSyncList(changed ? before : null,
				new CloudController.OnWifiSyncListListener() {
					@Override
					public void onWifiSyncList(int code, String list) {
						if (code == 1 && before.equals(PreferenceUtil.getString(mKey, "[]"))) {
							PreferenceUtil.putString(mKey, list);
							PreferenceUtil.putBoolean(mChangedKey, false);
							getListFromPref();
						}
						listener.syncResult(code);
					}
				});
	}

	/**
	 * Sends the list to the camera (the phone is on its Wi-Fi): one JSON line
	 * {"msg":"set_wifi_list","list":[...]} to the camera's address (system property welvirix.camera,
	 * host:port), which answers {"rval":0}.
	 */
	public void syncDataFromCam(final OnSyncDataListener listener) {
		listener.beginSyncData();
		final String line = "{\"msg\":\"set_wifi_list\",\"list\":" + toJson() + "}\n";
		final String[] address = System.getProperty("welvirix.camera", "192.168.42.1:7878").split(":");
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				try {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 5000);
					socket.setSoTimeout(5000);
					socket.getOutputStream().write(line.getBytes("UTF-8"));
					String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
					socket.close();
					code = new JSONObject(answer).getInt("rval") == 0 ? 1 : 5;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int result = code;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.syncResult(result);
					}
				});
			}
		}.start();
	}

	private String toJson() {
		JSONArray a = new JSONArray();
		try {
			for (SavedWifi wifi : mList)
				a.put(new JSONObject().put("ssid", wifi.ssid).put("password", wifi.password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return a.toString();
	}
}
