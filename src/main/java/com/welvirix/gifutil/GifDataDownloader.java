/*
 * Buffers a stream into memory in 4096-byte reads, stopping when read returns 0 or -1; finally
 * closes it even when a read throws.
 */
package com.welvirix.gifutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDataDownloader {

	/** Reads the stream to its end and closes it. */
	public static byte[] ISToByte(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
