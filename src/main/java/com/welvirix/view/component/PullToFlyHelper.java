package com.welvirix.view.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * The gesture of the PullToFly layouts: a finger that moves right more than 100dp, at least
 * twice as far sideways as up or down, is reported once per touch as direction 1. When the
 * listener takes it, the rest of the touch belongs to the layout (its children get a cancel).
 */
class PullToFlyHelper {

	private static final int DIRECTION_RIGHT = 1;
	private static final int DISTANCE_DP = 100;

	private PullToFlyListener mListener;
	private float mDownX, mDownY;
	private boolean mReported, mTaken;

	void setListener(PullToFlyListener listener) {
		mListener = listener;
	}

	/** Sees every event of a touch; returns true once the pull has been taken. */
	boolean onTouch(View view, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mReported = mTaken = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mReported && mListener != null) {
			float dx = ev.getX() - mDownX;
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > DISTANCE_DP * view.getResources().getDisplayMetrics().density && dx >= 2 * dy) {
				mReported = true;
				mTaken = mListener.onPullToFlylistener(DIRECTION_RIGHT);
			}
		}
		return mTaken;
	}
}
