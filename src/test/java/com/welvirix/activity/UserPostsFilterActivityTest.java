/*
 * Checks that the user-posts screen for one user lists that user's posts and no one else's. Posts
 * are made through the app's cloud client against the in-process CloudServer. The screen is then
 * built from the Intent that ActivityUtil produces.
 */
package com.welvirix.activity;

import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.util.ActivityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPostsFilterActivityTest {
	/**
	 * Each test instance starts its own server when JUnit creates it, and tearDown stops it again.
	 */
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void showsTheUsersPosts() throws Exception {
		login("ann");
		call("createPost", "title", "Alps");
		call("createPost", "title", "Coast");
		// bob's post exists so that a list of two rows shows that ann's posts were kept apart from
		// other users' posts.
		login("bob");
		call("createPost", "title", "Bob's");

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The started Intent is only captured here, so its userId extra can be checked before the
		// screen is built from it.
		ActivityUtil.startUserPostsActivity(host, "ann", 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(1, open.getExtras().get("userId"));
		Activity a = Robolectric.buildActivity(UserPostsFilterActivity.class, open).setup().get();
		ListView list = SpecialColumnPostsActivityTest.postList(a, 2);
		// Coast was ann's second post, so it is expected in the second row.
		assertEquals("Coast", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
	}
}
