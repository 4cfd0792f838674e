/*
 * Tests SearchActivity against a fresh CloudServer. It covers the recommended users shown before
 * any search, a search that lists the matching users above the matching posts, the buttons on
 * those rows, and the search history kept in preferences. Helpers find each list inside its
 * container, build row views straight from the adapters and read the next started intent. Data is
 * made with PostsTestUtil, acting as the last user logged in, so the ids 1, 2 and 3 follow the
 * login order sunny, bob, ann.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * setup takes the activity through its lifecycle to resumed, with its views laid out.
	 */
	private static SearchActivity open() {
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** Types key in the title bar's field and taps Search. */
	private static void search(Activity activity, String key) {
		((EditText) activity.findViewById(R.id.et_title)).setText(key);
		// Search is the title bar's right-hand button.
		activity.findViewById(R.id.tv_title_right).performClick();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list (an AdapterView) a container holds, maybe inside the container's first child. */
	private static AdapterView<?> list(Activity activity, int containerId) {
		// If the container's first child is itself an AdapterView it is used; otherwise the list
		// is taken to be that child's second child, and anything else throws ClassCastException.
		View v = ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
		return (AdapterView<?>) (v instanceof AdapterView ? v : ((ViewGroup) v).getChildAt(1));
	}

	private static View row(AdapterView<?> list, int position) {
		// Builds a new view bound to the adapter's current data at each call, rather than reading
		// what the list has drawn.
		return list.getAdapter().getView(position, null, list);
	}

	private static int nextUserId(Activity activity) {
		// Returns 0 when the intent has no userId, and throws NullPointerException if nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity().getIntExtra("userId", 0);
	}

	@Test
	public void findsPostsAndUsersWhoseButtonsWork() throws Exception {
		login("sunny");
		call("createPost", "title", "Sun hat");
		login("bob");
		call("createPost", "title", "Rain");
		call("createPost", "title", "Evening", "content", "Sunset at sea");
		login("ann");
		SearchActivity activity = open();
		AdapterView<?> recommended = list(activity, R.id.rl_hotest_rec_container);
		// Two recommended entries are expected; row 0 opens user 1, sunny.
		waitUntil(() -> recommended.getAdapter().getCount() == 2);
		row(recommended, 0).performClick();
		assertEquals(1, nextUserId(activity));

		// Upper-case SUN finds the user sunny, Sun hat by its title and Evening by its content,
		// while Rain matches nothing; so matching ignores case and also searches content.
		search(activity, "SUN");
		// The recommendation area hides once results show.
		assertEquals(View.GONE, activity.findViewById(R.id.rl).getVisibility());
		AdapterView<?> posts = list(activity, R.id.rl_list_container);
		waitUntil(() -> posts.getAdapter().getCount() == 3); // the users found, then the posts, newest first
		View users = row(posts, 0);
		// The users row fills in after the adapter count is reached, so its visibility is awaited
		// on its own.
		waitUntil(() -> users.getVisibility() == View.VISIBLE);
		ViewGroup cells = users.findViewById(R.id.ll_users);
		assertEquals(1, cells.getChildCount());
		assertEquals("sunny", text(cells.getChildAt(0), R.id.tv_name));
		View post = row(posts, 1);
		assertEquals("Evening", text(post, R.id.tv_title));
		assertEquals("Sun hat", text(row(posts, 2), R.id.tv_title));

		post.findViewById(R.id.tv_feedback).performClick();
		// The label changes only after the server answers the feedback tap.
		waitUntil(() -> text(post, R.id.tv_feedback).equals("Feedback: 1"));
		post.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaybackPostActivity.class.getName(), play.getComponent().getClassName());
		// The whole Post goes in as a serializable extra.
		assertEquals("Evening", ((Post) play.getSerializableExtra("postobject")).getTitle());
		post.findViewById(R.id.tv_writer).performClick();
		assertEquals(2, nextUserId(activity));
		users.findViewById(R.id.tv_expand).performClick();
		Intent all = shadowOf(activity).getNextStartedActivity();
		// Expand asks for the full user search: follow type 2, the key as typed, and the current
		// user's id, 3.
		assertEquals(2, all.getIntExtra("EXTRA_FOLLOW_TYPE", 0));
		assertEquals("SUN", all.getStringExtra("searchkey"));
		assertEquals(3, all.getIntExtra("userId", 0));

		post.findViewById(R.id.iv_edit).performClick(); // menu: share, collect, link, report
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2)
				.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 1 of the adapter is the Evening post.
		assertEquals(((Post) posts.getAdapter().getItem(1)).getLink(), clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	private static String keys(AdapterView<?> history) {
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < history.getAdapter().getCount(); i++)
			keys.append(i > 0 ? "," : "").append(history.getAdapter().getItem(i));
		return keys.toString();
	}

	@Test
	public void historyKeepsTheFiveNewestKeysNewestFirst() throws Exception {
		login("ann");
		SearchActivity first = open();
		// Six searches in a five-entry history push k1 out.
		for (int i = 1; i <= 6; i++)
			search(first, "k" + i);
		assertEquals("k6,k5,k4,k3,k2", keys(list(first, R.id.rl_hotest_list_container)));
		// Stored oldest at slot 0 and newest at slot 4, the reverse of the order shown.
		assertEquals("k2", PreferenceUtil.getString("SEARCHHISTORYLISTITEM0"));
		assertEquals("k6", PreferenceUtil.getString("SEARCHHISTORYLISTITEM4"));

		// A second activity reads the same preferences, so the history outlasts a new screen.
		SearchActivity activity = open();
		AdapterView<?> history = list(activity, R.id.rl_hotest_list_container);
		assertEquals("k6,k5,k4,k3,k2", keys(history));
		row(history, 0).findViewById(R.id.iv_del).performClick();
		assertEquals("k5,k4,k3,k2", keys(history));
		// Deleting the newest entry leaves slot 4 empty.
		assertEquals("", PreferenceUtil.getString("SEARCHHISTORYLISTITEM4"));
		row(history, 3).findViewById(R.id.iv_del).performClick(); // k2, the oldest
		// Then k5, the newest one left, is deleted.
		row(history, 0).findViewById(R.id.iv_del).performClick();
		// A newly opened activity reads k4,k3 from preferences.
		assertEquals("k4,k3", keys(list(open(), R.id.rl_hotest_list_container)));
		// Tapping a history row fills the field with that key and shows the results.
		row(history, 1).performClick(); // searches k3 again
		assertEquals("k3", ((EditText) activity.findViewById(R.id.et_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_list_container).getVisibility());
		// The repeated search goes in front without the older k3 being removed, so duplicates are
		// kept.
		assertEquals("k3,k4,k3", keys(history));

		activity.findViewById(R.id.tv_clear).performClick();
		// Clear empties the list, hides its own button and blanks the stored slots.
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_clear).getVisibility());
		assertEquals("", PreferenceUtil.getString("SEARCHHISTORYLISTITEM0"));
	}
}
