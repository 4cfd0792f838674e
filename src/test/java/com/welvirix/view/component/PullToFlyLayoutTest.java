package com.welvirix.view.component;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToFlyLayoutTest {
	private final PullToFlyLinearLayout layout = new PullToFlyLinearLayout(RuntimeEnvironment.getApplication());
	private final List<Integer> reported = new ArrayList<Integer>();

	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 + 50, y1, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1 + 50, y1, 0));
	}

	@Test
	public void rightPullReportsOneOnceAndOtherMovesNothing() {
		layout.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				reported.add(direction);
				return true;
			}
		});
		drag(10, 100, 300, 120);
		assertEquals(1, reported.size());
		assertEquals(1, (int) reported.get(0));

		drag(300, 100, 10, 100); // to the left
		drag(10, 100, 30, 100); // too short (at most 70 px)
		drag(10, 100, 250, 400); // mostly downwards
		assertEquals(1, reported.size());
	}
}
