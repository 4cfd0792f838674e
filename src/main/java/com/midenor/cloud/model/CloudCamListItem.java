package com.midenor.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One of the user's cloud cameras as camGetCameralist answers it: its file sync state (status 6 =
 * syncing, finished of total files), the newest file's thumbnail, and the channel it is live on.
 */
public class CloudCamListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String camera_id;
	private String name;
	private int status;
	private int finished;
	private int total;
	private String thumbnailUrl;
	private String battery;
	private String storage;
	private Channel current_channel_data;

	public CloudCamListItem(JSONObject obj) {
		camera_id = obj.optString("camera_id", null);
		name = obj.optString("name", null);
		status = obj.optInt("status");
		finished = obj.optInt("finished");
		total = obj.optInt("total");
		thumbnailUrl = obj.isNull("thumbnail_url") ? null : obj.optString("thumbnail_url", null);
		battery = obj.optString("battery", "");
		storage = obj.optString("storage", "");
		JSONObject channel = obj.optJSONObject("current_channel_data");
		current_channel_data = channel == null ? null : new Channel(channel);
	}

	public String getCamera_id() {
		return camera_id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getFinished() {
		return finished;
	}

	public int getTotal() {
		return total;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getBattery() {
		return battery;
	}

	public String getStorage() {
		return storage;
	}

	/** The channel the camera is live on, null when it is not. */
	public Channel getCurrent_channel_data() {
		return current_channel_data;
	}
}
