package com.yyxu.upload.task;

/** UploadTask's steps, on the main thread. */
public interface UploadTaskListener {
	void preUpload(UploadTask task);

	void updateProcess(UploadTask task);

	/** result 1: the URL took the whole file; 0: it failed. */
	void finishUpload(UploadTask task, Long result);
}
