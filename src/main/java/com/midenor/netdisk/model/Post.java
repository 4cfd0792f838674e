package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One post of the cloud service (as its post lists answer it). Serializable: screens pass it as the
 * extra "postobject".
 */
public class Post implements Serializable {
	private int id;
	private int writerId;
	private String writerUsername;
	private String title;
	private String content;
	private String mediaUrl;
	private String link;
	private int attachedObjectReferenceId;

	public Post(JSONObject obj) {
		id = obj.optInt("id");
		writerId = obj.optInt("writer_id");
		writerUsername = obj.optString("writer_username");
		title = obj.optString("title");
		content = obj.optString("content");
		mediaUrl = obj.optString("media_url");
		link = obj.optString("link");
		attachedObjectReferenceId = obj.optInt("attached_object_reference_id");
	}

	public int getId() {
		return id;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterUsername() {
		return writerUsername;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The post's video; empty when it has none. */
	public String getMediaUrl() {
		return mediaUrl;
	}

	/** The post's public web page. */
	public String getLink() {
		return link;
	}

	/** The object the post shows (its channel, or the post itself): what a report names. */
	public int getAttachedObjectReferenceId() {
		return attachedObjectReferenceId;
	}
}
