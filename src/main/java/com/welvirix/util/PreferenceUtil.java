/*
 * Static reads and writes of the SharedPreferences file "user_info", opened in private mode
 * through the app instance. Each put uses commit, so the value is on disk before the call returns.
 */
package com.welvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.app.WelvirixApp;

/**
 * The app's settings, in the SharedPreferences file "user_info".
 */
public class PreferenceUtil {

	private static SharedPreferences prefs() {
		return WelvirixApp.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/**
	 * Returns null for an absent key, where the two-argument form returns the given default.
	 */
	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
