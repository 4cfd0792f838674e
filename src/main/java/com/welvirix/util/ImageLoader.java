package com.welvirix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader (WelvirixApp.getImageLoader()): fetches a picture off the main thread, keeps it in
 * memory under a cache id and shows a default picture meanwhile.
 */
public class ImageLoader {
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mPool = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows url in view: at once when the cache holds it under cacheId, else defaultRes until it arrives (a
	 * picture that can't be had leaves the default). tag: not used. width, height: size to scale it to, -1
	 * keeps its own. refresh: fetch it even when cached. keep: keep what arrives in the cache.
	 */
	public void bind(Object tag, final ImageView view, final String url, int defaultRes, final int width,
			final int height, String cacheId, boolean refresh, final boolean keep) {
		final String key = cacheId + " " + url;
		view.setTag(key);
		Bitmap cached = refresh ? null : mCache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(defaultRes);
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream in = conn.getInputStream();
					b = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// no picture: the default stays
				}
				if (b != null && width > 0 && height > 0)
					b = Bitmap.createScaledBitmap(b, width, height, true);
				final Bitmap bitmap = b;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							return;
						if (keep)
							mCache.put(key, bitmap);
						// the view may show another picture by now (a reused list row)
						if (key.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
