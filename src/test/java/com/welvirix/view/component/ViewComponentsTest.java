/*
 * Tests view components under Robolectric. HeaderViewFlipper flips by itself, follows flings and
 * reports taps. newHeaderViewFlipper follows drags past 50 pixels. ImageViewWithText takes its
 * icon and label from attributes. Each flipper gets three plain children and is shown in a
 * resumed, visible activity before touches are sent through dispatchTouchEvent.
 */
package com.welvirix.view.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.perfectmemory.video.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewComponentsTest {

	/**
	 * Only created here; attach moves it through start, resume and visible once the content view
	 * is set.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
	private final Activity activity = controller.get();
	/**
	 * Collects the positions that flipper click listeners report.
	 */
	private final List<Integer> taps = new ArrayList<Integer>();

	/**
	 * Generic so that attach returns the flipper's own type to the caller.
	 */
	private <T extends ViewFlipper> T attach(T flipper) {
		for (int i = 0; i < 3; i++) {
			flipper.addView(new View(activity));
		}
		activity.setContentView(flipper);
		controller.start().resume().visible();
		// Robolectric's window manager leaves the window's visibility GONE; a shown window tells its views so
		flipper.dispatchWindowVisibilityChanged(View.VISIBLE);
		return flipper;
	}

	/** Sends a down at fromX, a move halfway, a move and an up at toX, 10 ms apart. */
	private static void drag(ViewGroup view, float fromX, float toX) {
		// All four events share the down time t, so they form one gesture. For example, drag(300,
		// 20) moves to 160 and then to 20, a 280 px pull to the left.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void headerViewFlipperFlipsByItselfFlingsAndReportsTaps() {
		HeaderViewFlipper flipper = attach(new HeaderViewFlipper(activity, null));
		flipper.setOnFlipperClickListener(position -> taps.add(position));
		// After 3000 ms of main-looper time, the flipper has moved by itself from child 0 to child
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, flipper.getDisplayedChild());

		// A leftward drag shows the next child and a rightward drag shows the previous one.
		drag(flipper, 300, 20);
		assertEquals(2, flipper.getDisplayedChild());
		drag(flipper, 20, 300);
		assertEquals(1, flipper.getDisplayedChild());
		// A drag that does not move counts as a tap and reports the displayed child, 1.
		drag(flipper, 100, 100);
		assertEquals(List.of(1), taps);
	}

	@Test
	public void newHeaderViewFlipperFollowsDragsPast50Pixels() {
		newHeaderViewFlipper flipper = attach(new newHeaderViewFlipper(activity, null));
		flipper.setOnFlipperClickListener(position -> taps.add(position));
		// A 160 px drag is past the 50 px threshold, so the flipper moves to child 1 and then back
		// to 0.
		drag(flipper, 300, 140);
		assertEquals(1, flipper.getDisplayedChild());
		drag(flipper, 140, 300);
		assertEquals(0, flipper.getDisplayedChild());
		drag(flipper, 100, 100);
		assertEquals(List.of(0), taps);
	}

	@Test
	public void imageViewWithTextTakesIconAndLabelFromAttributes() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.image, "@color/white").addAttribute(R.attr.text, "Log in").build();
		ImageViewWithText view = new ImageViewWithText(activity, attrs);
		TextView label = view.findViewById(R.id.tv_name);
		assertEquals("Log in", label.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.white), label.getCurrentTextColor());
		ImageView icon = view.findViewById(R.id.iv_login);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) icon.getDrawable()).getColor());

		// With no attributes, the icon falls back to the red color and the label stays empty.
		ImageViewWithText plain = new ImageViewWithText(activity, Robolectric.buildAttributeSet().build());
		ImageView fallback = plain.findViewById(R.id.iv_login);
		assertEquals(activity.getResources().getColor(R.color.red), ((ColorDrawable) fallback.getDrawable()).getColor());
		assertEquals("", ((TextView) plain.findViewById(R.id.tv_name)).getText().toString());
	}
}
