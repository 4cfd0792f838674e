package com.midenor.boss.model;

import org.json.JSONObject;

/** One of the user's devices (a camera) with its model and firmware version. */
public class DeviceInfo {
	private String deviceId;
	private String name;
	private String modelName;
	private String firmware;

	public DeviceInfo(JSONObject obj) {
		deviceId = obj.optString("device_id", null);
		name = obj.optString("name", null);
		modelName = obj.optString("model", null);
		firmware = obj.optString("firmware", null);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getModelName() {
		return modelName;
	}

	public String getFirmware() {
		return firmware;
	}
}
