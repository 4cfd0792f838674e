package com.welvirix.gifutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

/**
 * Asks the system media scanner, once, to scan the shared DCIM folder so pictures and videos
 * saved there show in the gallery; disconnects when the scan is done.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private final MediaScannerConnection mConnection;

	public SingleMediaScanner(Context context) {
		mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mConnection.scanFile(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
	}
}
