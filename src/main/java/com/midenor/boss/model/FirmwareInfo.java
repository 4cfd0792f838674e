package com.midenor.boss.model;

import org.json.JSONObject;

/** The cloud's newest firmware of one camera model and where to download it. */
public class FirmwareInfo {
	private String model;
	private String version;
	private String url;

	public FirmwareInfo(JSONObject obj) {
		model = obj.optString("model", null);
		version = obj.optString("version", null);
		url = obj.optString("url", null);
	}

	public String getModel() {
		return model;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
