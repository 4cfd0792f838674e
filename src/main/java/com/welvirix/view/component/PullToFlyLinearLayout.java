package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A LinearLayout that reports a pull to the right to its PullToFlyListener. */
public class PullToFlyLinearLayout extends LinearLayout {

	private final PullToFlyHelper mHelper = new PullToFlyHelper();

	public PullToFlyLinearLayout(Context context) {
		super(context);
	}

	public PullToFlyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mHelper.setListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mHelper.onTouch(this, ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches no child takes still belong to the layout, so it sees the whole pull.
		mHelper.onTouch(this, ev);
		return true;
	}
}
