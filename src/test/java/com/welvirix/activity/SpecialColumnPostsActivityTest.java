/*
 * Robolectric tests for the screen that lists one special column's posts, each run against a fresh
 * local cloud server. The helpers find the post list once it has laid out a given number of rows,
 * open the first row's four-item popup menu, and wait for an alert with a given message. The first
 * test creates a column and posts through cloud calls, reaches the screen by tapping the column
 * row in SpecialColumnListBar, and checks the title and the rows. The second test goes through
 * collect, copy link, report and share. It then checks that back in landscape first asks for
 * portrait and that only a second back finishes.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.bar.SpecialColumnListBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialColumnPostsActivityTest {
	/**
	 * JUnit makes one instance per test method, so each test gets its own server, and tearDown
	 * stops it.
	 */
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/** The screen's post list, once it shows count posts. */
	public static ListView postList(Activity a, int count) throws InterruptedException {
		ListView list = a.findViewById(R.id.lv_posts);
		waitUntil(() -> {
			// Each check advances the main looper by 20 ms so that posted adapter work and layout
			// run; getChildCount counts only laid-out rows, so count must fit on the screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getChildCount() == count;
		});
		return list;
	}

	/** Opens the menu of the list's first post and taps item pos (0 share, 1 collect, 2 link, 3 report). */
	static void menu(ListView list, int pos) {
		list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
		// The menu is the latest popup window that the application shadow recorded; asserting four
		// items keeps the meaning of pos fixed.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(4, items.getChildCount());
		items.getChildAt(pos).performClick();
	}

	static void waitForHint(Activity a, int msgRes) throws InterruptedException {
		// An earlier dialog can still be the latest one, so the wait lasts until the latest
		// dialog's message equals the string msgRes.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(msgRes).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void menuListsColumnsAndTheScreenShowsTheColumnsPosts() throws Exception {
		login("ann");
		// The new column's numeric id is turned into a string, because call takes string
		// parameters.
		String column = "" + call("createSpecialColumn", "title", "Travel").getInt("id");
		call("createPost", "title", "Alps", "column_id", column);
		// This post has no column_id, so the screen must leave it out, which is why postList waits
		// for exactly 2 rows.
		call("createPost", "title", "Not in it");
		call("createPost", "title", "Coast", "column_id", column);

		// A bare host activity carries the bar's view, so the row click has an activity whose
		// started intent can be captured.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SpecialColumnListBar bar = new SpecialColumnListBar(host);
		host.setContentView(bar.getContentView());
		bar.initData();
		ViewGroup rows = (ViewGroup) bar.getContentView();
		// The bar loads the columns asynchronously; with one column it ends with one row.
		waitUntil(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();

		SpecialColumnPostsActivity a = Robolectric.buildActivity(SpecialColumnPostsActivity.class, open).setup().get();
		ListView list = postList(a, 2);
		assertEquals("Travel", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Alps", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void postMenuCollectsCopiesReportsSharesAndBackTurnsPortraitFirst() throws Exception {
		login("ann");
		call("createSpecialColumn", "title", "Travel");
		// Column id "1" works because this is the first column made on this test's new server.
		call("createPost", "title", "Alps", "column_id", "1");
		// The screen opens in landscape so that the back key later has an orientation to undo.
		RuntimeEnvironment.setQualifiers("+land");
		SpecialColumnPostsActivity a = Robolectric.buildActivity(SpecialColumnPostsActivity.class,
				new Intent().putExtra("SpecialColumnObjectID", 1).putExtra("SpecialColumnObjectTITLE", "Travel")).setup().get();
		ListView list = postList(a, 1);

		menu(list, 1);
		waitForHint(a, R.string.added_to_collection);
		// The cloud's listing of user 1's posts with filter 1 totals one after the collect, which
		// shows the collect reached the server.
		assertEquals(1, call("fetchUserPosts", "user_id", "1", "filter", "1").getInt("total"));

		menu(list, 2);
		String link = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// The copied link must point at the local server's port and post 1; the link is the
		// failure message so a mismatch shows what was copied.
		assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/post/1"));

		menu(list, 3);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("spam");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForHint(a, R.string.report_post_success);

		menu(list, 0);
		// Share starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND intent, and that intent
		// carries the same link that was copied above.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

		// In landscape the first back only requests portrait and does not finish; after the
		// qualifiers switch to portrait, the second back finishes the screen.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertFalse(a.isFinishing());
		RuntimeEnvironment.setQualifiers("+port");
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
