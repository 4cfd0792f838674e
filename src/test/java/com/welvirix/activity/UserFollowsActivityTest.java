/*
 * Robolectric tests for the screen that lists users, against a local cloud server. open starts it
 * with a list type, a user id and a search key, and names waits for a row count and joins the row
 * names with commas. The first test builds follows between three users, checks the following,
 * followers and search lists and their titles, and checks that a row opens that user's posts. The
 * second test unfollows after the cloud has already removed the follow, and checks that the button
 * flips and then flips back with the error shown.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserFollowsActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * Types 0, 1 and 2 give the following, followers and search titles checked below; searchkey
	 * matters only for type 2.
	 */
	private UserFollowsActivity open(int type, int userId, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFollowsActivity.class)
				.putExtra("EXTRA_FOLLOW_TYPE", type).putExtra("userId", userId).putExtra("searchkey", key);
		return Robolectric.buildActivity(UserFollowsActivity.class, intent).setup().get();
	}

	private static ListView list(UserFollowsActivity activity) {
		// The ListView is the first child of the list container.
		return (ListView) ((ViewGroup) activity.findViewById(R.id.rl_list_container)).getChildAt(0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The names in the list, once it has count rows. */
	private static String names(UserFollowsActivity activity, int count) throws InterruptedException {
		ListView list = list(activity);
		// The adapter fills asynchronously, so the rows are read only after it reaches count; each
		// row is a fresh getView.
		waitUntil(() -> list.getAdapter().getCount() == count);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++)
			names.append(i > 0 ? "," : "").append(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
		return names.toString();
	}

	@Test
	public void listsFollowingFollowersAndFoundUsersAndOpensOnesPosts() throws Exception {
		// Logins in this order give ann id 1, bob 2 and cat 3; call acts as the user logged in
		// last, so cat follows ann and then ann follows bob.
		login("ann");
		login("bob");
		login("cat");
		call("addFriend", "user_id", "1");
		login("ann");
		call("addFriend", "user_id", "2");

		UserFollowsActivity following = open(0, 1, null);
		assertEquals("Following", text(following.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("bob", names(following, 1));
		UserFollowsActivity followers = open(1, 1, null);
		assertEquals("Followers", text(followers.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("cat", names(followers, 1));
		UserFollowsActivity found = open(2, 1, "A");
		assertEquals("Users matching \"A\"", text(found.getWindow().getDecorView(), R.id.tv_title));
		// The search for "A" lists ann and cat but not bob.
		assertEquals("ann,cat", names(found, 2));

		list(following).getAdapter().getView(0, null, list(following)).performClick();
		// Tapping bob's row starts a screen with his id 2.
		assertEquals(2, shadowOf(following).getNextStartedActivity().getIntExtra("userId", 0));
	}

	@Test
	public void anUnfollowTheCloudRefusesIsUndone() throws Exception {
		login("ann");
		login("bob");
		// Acting as bob, the last user logged in, this makes bob follow ann, so bob's following
		// list (user 2) holds ann.
		call("addFriend", "user_id", "1");
		UserFollowsActivity activity = open(0, 2, null);
		ListView list = list(activity);
		names(activity, 1);
		call("removeFriend", "user_id", "1"); // now the cloud has nothing to remove
		List<String> shown = new ArrayList<>(); // the row's button each time the list changes
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.add(text(list.getAdapter().getView(0, null, list), R.id.tv_follow));
			}
		});
		// Confirming the unfollow first shows "Follow" at once; when the cloud refuses, the row
		// goes back to "Unfollow" and the cloud's message appears.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_follow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shown.size() == 2);
		assertEquals(List.of("Follow", "Unfollow"), shown);
		assertEquals("Not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
