/*
 * Holds one channel record as twelve String fields that are filled from a JSONObject key by key in
 * the constructor and written back under the same keys by toJSONObject. Each field has a plain
 * getter and setter, and nothing is parsed or validated, so ids, times and the publish flag all
 * stay text exactly as they were given.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends JSONObjectHelper implements Serializable {
	
	/**
	 * A fixed serialization id lets stored Channel objects be read back after recompiling, as long
	 * as the field set stays compatible.
	 */
	private static final long serialVersionUID = -431340009153972874L;
	
	private String content;
	private String uid;
	private String title;
	private String camera_id;
	private String remark;
	private String create_time;
	private String last_modify;
	private String is_publish;
	private String post_id;
	private String id;
	private String rtmp;
	private String stream_host;
	
	public Channel(){
	}
	
	/**
	 * A null value leaves every field null, just like the no-argument constructor; otherwise each
	 * field comes from the key that matches its name, read through the inherited getString.
	 */
	public Channel(JSONObject value){
		if(value != null ){
			content = getString(value, "content");
			uid = getString(value, "uid");
			title = getString(value, "title");
			camera_id = getString(value, "camera_id");
			remark = getString(value, "remark");
			create_time = getString(value, "create_time");
			last_modify = getString(value, "last_modify");
			is_publish = getString(value, "is_publish");
			post_id = getString(value, "post_id");
			id = getString(value, "id");
			rtmp = getString(value, "rtmp");
			stream_host= getString(value, "stream_host");
		}
	}
	
	public JSONObject toJSONObject(){
		
		// org.json removes a key when put is given null, so fields that were never set are left
		// out of the result instead of appearing as JSON null; for example a Channel with only
		// setTitle("A") yields {"title":"A"}.
		JSONObject obj = new JSONObject();
		
		try {
			
			obj.put("content",content);   
			obj.put("uid",uid); 			
			obj.put("title", title); 
			obj.put("remark", remark); 
			obj.put("create_time", create_time); 
			obj.put("camera_id", camera_id); 
			obj.put("last_modify", last_modify); 
			obj.put("post_id", post_id); 
			obj.put("is_publish", is_publish); 
			obj.put("id", id);
			obj.put("rtmp", rtmp); 
			obj.put("stream_host", stream_host);
		} catch (JSONException e) {
			// A JSONException is only printed, and the object built so far is still returned.
			e.printStackTrace();
		}
		
		return obj;
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getUid() {
		return uid;
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public String getLast_modify() {
		return last_modify;
	}

	public void setLast_modify(String last_modify) {
		this.last_modify = last_modify;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getStream_host() {
		return stream_host;
	}

	public void setStream_host(String stream_host) {
		this.stream_host = stream_host;
	}
	
	
}
