package com.yyxu.download.sqlite;

/** One transfer: the local file, the remote URL, its progress and a caller's extra (e.g. a session id). */
public class TaskData {
	private String local_uri;
	private String uri;
	private long bytes_so_far;
	private long total_size;
	private String extraData;

	public String getLocal_uri() {
		return local_uri;
	}

	public void setLocal_uri(String local_uri) {
		this.local_uri = local_uri;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getBytes_so_far() {
		return bytes_so_far;
	}

	public void setBytes_so_far(long bytes_so_far) {
		this.bytes_so_far = bytes_so_far;
	}

	public long getTotal_size() {
		return total_size;
	}

	public void setTotal_size(long total_size) {
		this.total_size = total_size;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
