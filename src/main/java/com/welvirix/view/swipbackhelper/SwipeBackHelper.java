package com.welvirix.view.swipbackhelper;

import java.util.WeakHashMap;

import android.app.Activity;

/**
 * Swipe-back settings per screen (whether a swipe from the left edge may close it, and how wide
 * that edge is, as a part of the screen width). Every screen of the app switches swipe-back off
 * (its screens close with the PullToFly layouts instead), so no swipe-back gesture is installed.
 */
public class SwipeBackHelper {

	private static final WeakHashMap<Activity, Page> sPages = new WeakHashMap<Activity, Page>();

	public static Page getCurrentPage(Activity activity) {
		Page page = sPages.get(activity);
		if (page == null) {
			page = new Page();
			sPages.put(activity, page);
		}
		return page;
	}

	public static class Page {
		boolean mSwipeBackEnable;
		float mSwipeEdgePercent;

		public Page setSwipeBackEnable(boolean enable) {
			mSwipeBackEnable = enable;
			return this;
		}

		public Page setSwipeEdgePercent(float percent) {
			mSwipeEdgePercent = percent;
			return this;
		}
	}
}
