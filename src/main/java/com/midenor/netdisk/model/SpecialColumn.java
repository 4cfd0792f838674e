package com.midenor.netdisk.model;

import org.json.JSONObject;

/** A special column: an editor's collection of posts. */
public class SpecialColumn {
	private int id;
	private String title;

	public SpecialColumn(JSONObject obj) {
		id = obj.optInt("id");
		title = obj.optString("title");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
