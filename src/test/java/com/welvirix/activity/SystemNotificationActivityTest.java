/*
 * A Robolectric test for the system notification screen against a local cloud server. Two
 * notifications are sent to ann, and the test checks their order, the title, and that back
 * finishes the screen. A second instance must show both rows right after setup. A rightward drag
 * on its root view must also finish it.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.sqlite.NotifyData;
import com.perfectmemory.video.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void listsTheNotificationsAndBackOrRightPullCloses() throws Exception {
		login("ann");
		// Two notifications of different types; the list must show both of them.
		call("sendNotification", "to", "ann", "type", "0", "text", "Wi-Fi is off");
		call("sendNotification", "to", "ann", "type", "4", "text", "Log in again");

		SystemNotificationActivity a = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.rl_main_container)).getChildAt(0);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// "Log in again" was sent second and is item 0, so the newest comes first.
		assertEquals("Log in again", ((NotifyData) list.getAdapter().getItem(0)).getText());
		assertEquals("System notifications", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
		// No wait here: both rows must already be in the list when setup returns.
		assertEquals(2, ((ListView) ((ViewGroup) a.findViewById(R.id.rl_main_container)).getChildAt(0)).getCount());
		View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); // the PullToFlyLinearLayout
		assertFalse(a.isFinishing());
		// Every event uses t as down time and event time; x goes 10, 150, 300, 350 at y 100, a 340
		// px rightward drag that ends with ACTION_UP.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 350 }, { MotionEvent.ACTION_UP, 350 } })
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 100, 0));
		assertTrue(a.isFinishing());
	}
}
