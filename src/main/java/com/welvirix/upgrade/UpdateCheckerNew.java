package com.welvirix.upgrade;

import android.content.Context;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;
import com.welvirix.app.WelvirixApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares a device's firmware with the cloud's newest firmware of its model (the list that
 * setModules was last given). A newer firmware is first downloaded (getDownloadFileName), then
 * the device can be upgraded.
 */
public class UpdateCheckerNew {

	private static List<FirmwareInfo> sModules = new ArrayList<FirmwareInfo>();

	public static void setModules(List<FirmwareInfo> modules) {
		sModules = modules;
	}

	/** The cloud's newest firmware of the model, null when it has none. */
	public static FirmwareInfo getModuleInfo(String modelName) {
		for (FirmwareInfo m : sModules)
			if (m.getModel().equals(modelName))
				return m;
		return null;
	}

	/** A newer firmware is there and already downloaded. */
	public static boolean isNeedUpgrade(DeviceInfo device) {
		return hasNewer(device) && new File(getDownloadFileName(device)).exists();
	}

	/** A newer firmware is there but not downloaded yet. */
	public static boolean isNeedDownloadFireWare(DeviceInfo device) {
		return hasNewer(device) && !new File(getDownloadFileName(device)).exists();
	}

	/** The firmware to upgrade the device to. */
	public static FirmwareInfo getUpgradeInfo(Context context, DeviceInfo device) {
		return getModuleInfo(device.getModelName());
	}

	/** Where the newest firmware of the device's model is (to be) downloaded. */
	public static String getDownloadFileName(DeviceInfo device) {
		FirmwareInfo m = getModuleInfo(device.getModelName());
		return WelvirixApp.getInstance().getCacheDir() + "/firmware/" + m.getModel() + "-" + m.getVersion() + ".bin";
	}

	private static boolean hasNewer(DeviceInfo device) {
		FirmwareInfo m = getModuleInfo(device.getModelName());
		return m != null && isNewer(m.getVersion(), device.getFirmware());
	}

	/** Whether version a is newer than b, comparing dot-separated numbers ("1.10" > "1.9"; missing parts are 0). */
	public static boolean isNewer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}
}
