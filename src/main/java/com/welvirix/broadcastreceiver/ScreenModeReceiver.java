package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen about the app's screen mode. Whoever changes the mode sends the broadcast
 * {@link #ACTION_SCREEN_MODE} ("com.welvirix.action.SCREEN_MODE") with the int extra
 * {@link #EXTRA_MODE} ("mode"): a positive mode (e.g. a full-screen player) asks screens to turn
 * their slide gestures (drawers) off, 0 turns them on again. A missing extra reads 0.
 */
public class ScreenModeReceiver extends BroadcastReceiver {

	public static final String ACTION_SCREEN_MODE = "com.welvirix.action.SCREEN_MODE";
	public static final String EXTRA_MODE = "mode";

	private OnSCreen_Mode_Listener mListener;

	public void registerSlideDetection(Context context, OnSCreen_Mode_Listener listener) {
		mListener = listener;
		context.registerReceiver(this, new IntentFilter(ACTION_SCREEN_MODE));
	}

	public void unRegisterSlideDetection(Context context) {
		context.unregisterReceiver(this);
		mListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			mListener.onMode(intent.getIntExtra(EXTRA_MODE, 0));
		}
	}

	public interface OnSCreen_Mode_Listener {
		void onMode(int mode);
	}
}
