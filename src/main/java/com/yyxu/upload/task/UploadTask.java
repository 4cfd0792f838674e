/*
 * Uploads the file at the TaskData's local path to its URL with PUT, streaming it in 8 KB chunks
 * in fixed-length mode sized by total_size. preUpload, updateProcess and finishUpload run on the
 * main thread around doInBackground. Each chunk adds to bytes_so_far and triggers one
 * updateProcess. The result is 1 when the server answers 200, otherwise 0.
 */
package com.yyxu.upload.task;

import android.content.Context;
import android.os.AsyncTask;

import com.yyxu.download.sqlite.TaskData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends a TaskData's local file to its URL by HTTP PUT, counting bytes_so_far as it goes and telling
 * the listener on the main thread.
 */
public class UploadTask extends AsyncTask<Void, Void, Long> {
	private final TaskData mTaskData;
	private final UploadTaskListener mListener;
	private final URL mUrl;

	public UploadTask(Context context, TaskData taskData, UploadTaskListener listener)
			throws MalformedURLException {
		mTaskData = taskData;
		mListener = listener;
		// A malformed URL fails here in the constructor, before the task can start.
		mUrl = new URL(taskData.getUri());
	}

	public TaskData getTaskData() {
		return mTaskData;
	}

	public void executeOnThreadPool() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		mListener.preUpload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// The byte count sent must equal total_size; HttpURLConnection throws when the file is
			// shorter or longer, and the task then returns 0.
			conn.setFixedLengthStreamingMode(mTaskData.getTotal_size());
			InputStream in = new FileInputStream(mTaskData.getLocal_uri());
			OutputStream out = conn.getOutputStream();
			byte[] b = new byte[8192];
			// Cancelling stops the loop between chunks; AsyncTask then skips onPostExecute, so
			// finishUpload is not called.
			for (int n; (n = in.read(b)) > 0 && !isCancelled();) {
				out.write(b, 0, n);
				// Example: a 20000-byte file may arrive as 8192, 8192 and 3616 bytes, and each
				// chunk is added onto bytes_so_far's starting value.
				mTaskData.setBytes_so_far(mTaskData.getBytes_so_far() + n);
				publishProgress();
			}
			in.close();
			out.close();
			return conn.getResponseCode() == 200 ? 1L : 0L;
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		mListener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		mListener.finishUpload(this, result);
	}
}
