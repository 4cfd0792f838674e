/*
 * Robolectric tests for the screen that picks who can see something. The screen is started with
 * visible type 2, and the test checks which rows show a radio mark. Tapping the third row stores
 * that choice in a static field of CreateLiveActivity, finishes the screen and starts
 * SelectUsersActivity. The test then starts a local cloud server, makes ann follow bob, and
 * replays the captured intent to check that the user list shows only bob.
 */
package com.welvirix.activity;

import static com.welvirix.activity.SelectNetworkActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectVisibleActivityTest {

	/**
	 * Unwraps the pull-to-refresh container to get the inner ListView, whose positions include the
	 * pull header at 0.
	 */
	static ListView list(SelectVisibleActivity activity) {
		return (ListView) ((PullToRefreshListView) activity.findViewById(R.id.rl_list_container)).getRefreshableView();
	}

	/** Taps a row; rows count from 1 (the pull header is 0). */
	static void tapRow(SelectVisibleActivity activity, int row) {
		// The view argument is null and the id is 0, so the click listener gets only the position.
		list(activity).performItemClick(null, row, 0);
	}

	@Test
	public void theThirdRowOpensTheUserListOfWhomTheUserFollows() throws Exception {
		Intent i = new Intent(WelvirixApp.getInstance(), SelectVisibleActivity.class).putExtra("extra_channal_visible_type", 2);
		SelectVisibleActivity activity = Robolectric.buildActivity(SelectVisibleActivity.class, i).setup().get();
		ListView list = list(activity);
		// These are adapter positions with the header at 0: for type 2 the radio is visible on
		// position 2, and position 1 keeps it invisible.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.radio).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.radio).getVisibility());
		tapRow(activity, 3);
		// The choice sits in a static field, so it is still readable after the selection screen
		// finishes.
		assertEquals(3, CreateLiveActivity.mSelected);
		assertTrue(activity.isFinishing());
		Intent users = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectUsersActivity.class.getName(), users.getComponent().getClassName());

		// The server is only needed for the user list; the finally block stops it even when an
		// assertion fails.
		CloudServer server = CloudTestUtil.startServer();
		try {
			PostsTestUtil.login("bob");
			PostsTestUtil.login("ann");
			final int[] res = { -1 };
			WelvirixApp.getInstance().getNetdiskController().addFriend(1, code -> res[0] = code); // ann follows bob
			// addFriend answers on another thread; the one-slot array lets the lambda store the
			// code, and the wait ends once it is 1.
			CloudTestUtil.waitUntil(() -> res[0] == 1);
			// Building the list screen from the captured intent opens it exactly as the selection
			// screen asked.
			SelectUsersActivity select = Robolectric.buildActivity(SelectUsersActivity.class, users).setup().get();
			ListView following = select.findViewById(R.id.lv_users);
			waitFor(() -> following.getAdapter().getCount() == 1);
			assertEquals("bob", ((TextView) following.getAdapter().getView(0, null, following)).getText().toString());
		} finally {
			CloudTestUtil.stopServer(server);
		}
	}
}
