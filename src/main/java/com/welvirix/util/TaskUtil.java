package com.welvirix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaskUtil {

	/**
	 * Downloads url to the file path fileName off the main thread. The file appears only when
	 * complete; an existing file is kept unless overwrite.
	 */
	public static void downloadFile(final String url, final String fileName, boolean overwrite) {
		final File file = new File(fileName);
		if (file.exists() && !overwrite)
			return;
		new Thread() {
			@Override
			public void run() {
				File part = new File(fileName + ".part");
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;)
						out.write(b, 0, n);
					out.close();
					in.close();
					if (!part.renameTo(file))
						part.delete();
				} catch (IOException e) {
					e.printStackTrace();
					part.delete();
				}
			}
		}.start();
	}
}
