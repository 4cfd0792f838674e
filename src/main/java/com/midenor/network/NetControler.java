package com.midenor.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.midenor.util.NetworkUtil;

/** Switches the phone's networks (Wi-Fi, mobile data, hotspot) through Android's services; answers on the main thread. */
public class NetControler {

	public interface onHotPointOpenListener {
		void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOpenSuccess);
	}

	public interface onSwitchToWifiListener {
		/** code 1: the phone is on the Wi-Fi; 0: it could not get on it. */
		void onSwitchWifi(int code);
	}

	private final Context mContext;
	private final WifiManager mWifi;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public NetControler(Activity activity) {
		mContext = activity.getApplicationContext();
		mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Switches mobile data and the Wi-Fi hotspot (ssid, pwd) on, where the phone lets the app, and
	 * tells two seconds later which of the two is on.
	 */
	public void openHotPoint(String ssid, String pwd, final onHotPointOpenListener listener) {
		try {
			((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
		} catch (RuntimeException e) { // only system apps may
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = pwd;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		try {
			mWifi.setWifiEnabled(false); // the hotspot needs the Wi-Fi off
			WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(mWifi, config, true);
		} catch (Exception e) { // not on newer Android: the user opens it in the settings
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onOpenListener(getMobileDataStatus("getMobileDataEnabled"), isHotPointOpen());
			}
		}, 2000);
	}

	/** Whether the phone's hotspot is on (WifiManager's hidden isWifiApEnabled); false when that can't be read. */
	public boolean isHotPointOpen() {
		try {
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(mWifi);
		} catch (Exception e) {
			return false;
		}
	}

	/** Calls ConnectivityManager's (hidden) getter of that name, e.g. getMobileDataEnabled; false when it fails. */
	public boolean getMobileDataStatus(String methodName) {
		try {
			Object cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			return (Boolean) ConnectivityManager.class.getMethod(methodName).invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	/** Puts the phone on the Wi-Fi ssid (pwd empty: an open one), waiting up to 15 seconds for it. */
	public void switchToWifi(Activity activity, final String ssid, String pwd, final onSwitchToWifiListener listener) {
		mWifi.setWifiEnabled(true);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (pwd.length() == 0)
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		else
			config.preSharedKey = "\"" + pwd + "\"";
		int id = mWifi.addNetwork(config);
		final boolean started = id != -1 && mWifi.enableNetwork(id, true) && mWifi.reconnect();
		mHandler.post(new Runnable() {
			int tries = 0;

			@Override
			public void run() {
				if (started && NetworkUtil.getCurrentWifiSSID(mContext).replace("\"", "").equals(ssid))
					listener.onSwitchWifi(1);
				else if (started && ++tries < 30)
					mHandler.postDelayed(this, 500);
				else
					listener.onSwitchWifi(0);
			}
		});
	}

	public void wifiSwitch(Activity activity, boolean on) {
		mWifi.setWifiEnabled(on);
	}
}
