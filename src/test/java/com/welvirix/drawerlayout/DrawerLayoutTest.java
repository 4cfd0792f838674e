package com.welvirix.drawerlayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerLayoutTest {
	private final DrawerLayout dl = new DrawerLayout(RuntimeEnvironment.getApplication());
	private final View left = pane(Gravity.LEFT), right = pane(Gravity.RIGHT);

	private View pane(int gravity) {
		View v = new FrameLayout(RuntimeEnvironment.getApplication());
		v.setLayoutParams(new FrameLayout.LayoutParams(300, -1, gravity));
		return v;
	}

	private void touch(int action, float x) {
		dl.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	private void layout() {
		dl.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		dl.layout(0, 0, 400, 800);
	}

	@Test
	public void lockModesPerSideAndDisableSwitch() {
		dl.addView(new FrameLayout(RuntimeEnvironment.getApplication()));
		dl.addView(left);
		dl.addView(right);
		assertFalse(dl.isDrawerOpen(left));
		dl.openDrawer(left);
		assertTrue(dl.isDrawerOpen(left));
		dl.openDrawer(right); // opening one pane closes the other
		assertTrue(dl.isDrawerOpen(right) && !dl.isDrawerOpen(left));

		dl.setDrawerLockMode(1, Gravity.RIGHT); // locking closes it and keeps it closed
		assertFalse(dl.isDrawerOpen(right));
		dl.openDrawer(right);
		assertFalse(dl.isDrawerOpen(right));
		dl.openDrawer(left);
		assertTrue(dl.isDrawerOpen(left));
		dl.closeDrawer(left);
		assertFalse(dl.isDrawerOpen(left));

		dl.setDisableDrawer(true);
		dl.openDrawer(left);
		assertFalse(dl.isDrawerOpen(left));
		dl.setDisableDrawer(false); // the sides keep their own modes
		dl.openDrawer(left);
		dl.openDrawer(right);
		assertTrue(dl.isDrawerOpen(left) && !dl.isDrawerOpen(right));

		dl.setDrawerLockMode(1); // both sides
		dl.openDrawer(left);
		assertFalse(dl.isDrawerOpen(left));
	}

	@Test
	public void edgeSwipeOpensUnlockedPaneAndTouchBesideCloses() {
		dl.addView(new FrameLayout(RuntimeEnvironment.getApplication()));
		dl.addView(left);
		dl.addView(right);
		dl.setDrawerLockMode(1, Gravity.RIGHT);
		layout();

		touch(MotionEvent.ACTION_DOWN, 395); // right edge, locked
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		assertFalse(dl.isDrawerOpen(right));

		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_UP, 100);
		assertTrue(dl.isDrawerOpen(left));

		layout();
		touch(MotionEvent.ACTION_DOWN, 100); // on the 300 px wide left pane
		touch(MotionEvent.ACTION_UP, 100);
		assertTrue(dl.isDrawerOpen(left));
		touch(MotionEvent.ACTION_DOWN, 350); // beside it
		assertFalse(dl.isDrawerOpen(left));
	}
}
