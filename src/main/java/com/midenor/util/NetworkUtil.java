package com.midenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	/** Whether the phone is online through mobile data (not Wi-Fi). */
	public boolean isOpenMobileData(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Whether the phone is on a network. */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The Wi-Fi's gateway as DhcpInfo gives it (low byte first: 192.168.42.1 is 19572928); 0 when none. */
	public static int getGatewayAddress(Context context) {
		DhcpInfo dhcp = wifi(context).getDhcpInfo();
		return dhcp == null ? 0 : dhcp.gateway;
	}

	/** The SSID of the Wi-Fi the phone is on, as WifiInfo gives it (in quotes); "" when none. */
	public static String getCurrentWifiSSID(Context context) {
		WifiInfo info = wifi(context).getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null || ssid.equals("<unknown ssid>") ? "" : ssid;
	}

	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
