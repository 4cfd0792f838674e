package com.welvirix.view.component;

/** Told when the user pulls a PullToFly layout away; returns true when it took the pull. */
public interface PullToFlyListener {
	/** direction 1: pulled to the right. */
	boolean onPullToFlylistener(int direction);
}
