/*
 * Drives the main screen against a local CloudServer. It checks that the posts list shows only the
 * logged-in user's posts, that the fragment adds no title bar of its own, and that the add button
 * starts CreateChannelActivity.
 */
package com.welvirix.Fragment;

import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.activity.CreateChannelActivity;
import com.welvirix.activity.MainBGActivity;
import com.welvirix.activity.SpecialColumnPostsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserPostsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own server, which
	 * tearDown stops.
	 */
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/** The main screen shows the logged-in user's posts, with no header of the fragment's own, and the add button. */
	@Test
	public void showsMyPostsAndAddOpensCreateChannel() throws Exception {
		// Two users each create one post; bob logs in last, so only his post should be counted in
		// the list below.
		login("ann");
		call("createPost", "title", "Alps");
		login("bob");
		call("createPost", "title", "Mine");

		MainBGActivity a = Robolectric.buildActivity(MainBGActivity.class).setup().get();
		// Runs the fragment transactions queued during setup, so the posts fragment's views exist
		// before they are looked up.
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = SpecialColumnPostsActivityTest.postList(a, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.rl_title_container)).getChildCount()); // no title bar

		a.findViewById(R.id.tv_add_post).performClick();
		assertEquals(CreateChannelActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
