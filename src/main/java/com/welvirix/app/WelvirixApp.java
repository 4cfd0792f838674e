/*
 * Keeps one statically reachable application instance that hands out a cloud controller, a netdisk
 * controller and an image loader. getInstance and the controller getters return null until
 * onCreate has run.
 */
package com.welvirix.app;

import android.app.Application;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.util.ImageLoader;

public class WelvirixApp extends Application {
	private static WelvirixApp sInstance;
	private CloudController mCloudController;
	private NetDiskController mNetdiskController;

	public static WelvirixApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mCloudController = new CloudController();
		// The netdisk controller is built on top of the cloud controller, so the cloud controller
		// is created first.
		mNetdiskController = new NetDiskController(mCloudController);
	}

	public CloudController getCloudController() {
		return mCloudController;
	}

	public NetDiskController getNetdiskController() {
		return mNetdiskController;
	}

	private final ImageLoader mImageLoader = new ImageLoader();

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
