package com.midenor.util;

import android.content.Context;

public class FileUtil {

	/** The path of the app's private cache folder. */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
