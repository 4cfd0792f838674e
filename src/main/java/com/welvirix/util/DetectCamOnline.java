/*
 * Polls the cloud controller's camera list and hands the listener the first camera whose id was
 * not in the first successful answer, then stops. The first answer with code 1 only records the
 * ids present; each later one is checked against that set. startWork clears the set and posts the
 * poll on the main-thread handler. Every answer that finds nothing schedules the next poll 3000 ms
 * later, until stopWork clears mWorking.
 */
package com.welvirix.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Looks at the user's cloud cameras every 3 seconds and reports the first one that was not there at
 * the start: the camera that just came online for this user.
 */
public class DetectCamOnline {

	public interface OnFindNewCamListener {
		void OnFindNewCam(CloudCamListItem cam);
	}

	private final OnFindNewCamListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ids from the first successful answer; null until then, so a failed first poll just retries
	 * without a snapshot.
	 */
	private Set<String> mKnown;
	private boolean mWorking;

	public DetectCamOnline(Activity activity, OnFindNewCamListener listener) {
		mListener = listener;
	}

	public void startWork() {
		mWorking = true;
		mKnown = null;
		mHandler.post(mPoll);
	}

	public void stopWork() {
		mWorking = false;
		mHandler.removeCallbacks(mPoll);
	}

	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			WelvirixApp.getInstance().getCloudController().camGetCameralist(null,
					new CloudController.OnCamGetCameralistListener() {
						@Override
						public void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cameraList) {
							// An answer that arrives after stopWork, or after a find, is dropped
							// and schedules nothing.
							if (!mWorking)
								return;
							if (code == 1 && mKnown == null) {
								mKnown = new HashSet<String>();
								for (CloudCamListItem cam : cameraList)
									mKnown.add(cam.getCamera_id());
							} else if (code == 1) {
								for (CloudCamListItem cam : cameraList)
									if (!mKnown.contains(cam.getCamera_id())) {
										mWorking = false;
										mListener.OnFindNewCam(cam);
										return;
									}
							}
							// A code other than 1 changes nothing here and only schedules the next
							// try.
							mHandler.postDelayed(mPoll, 3000);
						}
					});
		}
	};
}
