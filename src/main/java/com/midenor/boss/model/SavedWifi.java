package com.midenor.boss.model;

/** A saved Wi-Fi network: its name and password. */
public class SavedWifi {
	public String ssid;
	public String password;
}
