/*
 * Drives RankActivity under Robolectric against a CloudServer that each test instance starts and
 * tearDown stops. It checks the logged-in user's own row, the month's ranked list, the follow and
 * unfollow buttons, and the tap that opens a user's posts. Test data comes from
 * PostsTestUtil.login and call, which act as whoever logged in last, so the order of those calls
 * decides who follows whom. Screen updates are awaited with waitUntil polling, not fixed sleeps.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
	/**
	 * Started when the field is initialised, so every test method gets its own server; tearDown
	 * stops it even when the test fails.
	 */
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * Throws ClassCastException if id is not a TextView, and NullPointerException if no view below
	 * row has that id.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Makes an 8x8 picture the logged-in user's avatar. */
	private static void saveAvatar() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 8-pixel-square PNG; its width of 8 is what the test later waits for to tell the
		// uploaded avatar from the default picture.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The size is the byte count after encoding, so it matches the body PUT below.
		JSONObject upload = call("uploadPutFile", "name", "me.png", "size", "" + png.size());
		// The upload takes two steps: the cloud hands back a URL, the bytes are PUT straight to
		// it, and only then does saveUserAvatar tie the upload session to the avatar.
		HttpURLConnection put = (HttpURLConnection) new URL(upload.getString("url")).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(png.toByteArray());
		// A non-200 answer stops the test here, before saveUserAvatar is given that session.
		assertEquals(200, put.getResponseCode());
		call("saveUserAvatar", "upload_session_id", upload.getString("upload_session_id"), "type", "2");
	}

	@Test
	public void showsTheUsersRowAndTheMonthsRankToFollowUnfollowAndOpen() throws Exception {
		// The test relies on ann, bob and cat getting user ids 1, 2 and 3 in login order; the
		// addFriend calls, the fetchUserList check and the final userId check use those numbers.
		login("ann");
		login("bob");
		login("cat");
		// As cat, follow ann and bob; then bob follows ann, so ann has two followers and bob one,
		// which matches 5 points per follower in the expected totals.
		call("addFriend", "user_id", "1");
		call("addFriend", "user_id", "2");
		login("bob");
		call("addFriend", "user_id", "1"); // ann 10 points, bob 5, cat 0
		saveAvatar();
		login("bob"); // now with the avatar's hash
		RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Searching from the root view lets text() find the user's own row wherever it sits in the
		// layout.
		View root = activity.findViewById(R.id.ll_title_container).getRootView();
		// A non-empty tv_rank marks that the rank data has arrived, before name and points are
		// checked.
		waitUntil(() -> text(root, R.id.tv_rank).length() > 0);
		assertEquals("bob", text(root, R.id.tv_name));
		// The two spaces between label and value are part of the expected text.
		assertEquals("Points this month:  5", text(root, R.id.tv_points));
		assertEquals("Rank this month:  2", text(root, R.id.tv_rank));
		assertEquals(0, ((ImageView) root.findViewById(R.id.iv_rank)).getDrawable().getLevel());
		ImageView portrait = root.findViewById(R.id.iv_portrait); // the default until the avatar comes
		// Passes only once a bitmap 8 pixels wide shows, which is the PNG from saveAvatar and not
		// the default drawable.
		waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 8);

		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_mainsub)).getChildAt(0);
		// Three rows: ann, bob and cat, in rank order.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View ann = list.getAdapter().getView(0, null, list);
		assertEquals("ann", text(ann, R.id.tv_name));
		assertEquals("No. 1 · 10 points", text(ann, R.id.tv_info));
		assertEquals("Unfollow", text(ann, R.id.tv_follow));
		// Row 1 is bob himself, whose follow button is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_follow).getVisibility());

		View progress = activity.findViewById(R.id.pb_title);
		// Unfollowing needs the confirming dialog's positive button; idling the main looper runs
		// that click's work, and pb_title going GONE marks the request as done.
		ann.findViewById(R.id.tv_follow).performClick(); // unfollow, after confirming
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitUntil(() -> progress.getVisibility() == View.GONE);
		// A fresh row view is built from the adapter so that the text reflects the adapter's
		// current data.
		assertEquals("Follow", text(list.getAdapter().getView(0, null, list), R.id.tv_follow));
		View cat = list.getAdapter().getView(2, null, list);
		// Following cat opens no confirming dialog, unlike unfollowing.
		cat.findViewById(R.id.tv_follow).performClick();
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals("Unfollow", text(list.getAdapter().getView(2, null, list), R.id.tv_follow));
		// Checked on the server too: bob, user 2, now follows only cat, since ann was unfollowed.
		JSONObject following = call("fetchUserList", "user_id", "2", "follow", "following");
		assertEquals(1, following.getInt("total"));
		assertEquals("cat", following.getJSONArray("list").getJSONObject(0).getString("username"));

		cat.findViewById(R.id.iv_portrait).performClick(); // opens cat's posts
		// The started intent carries cat's id, 3, as userId.
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("userId", 0));
	}
}
