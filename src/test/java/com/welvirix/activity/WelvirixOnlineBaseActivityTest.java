/*
 * Tests WelvirixOnlineBaseActivity through a minimal subclass. Without a login the screen closes.
 * An offline answer (code 4) opens LoginActivity and toasts the matching error, but only while the
 * screen is resumed. Taps on notification bars route by notification type. Cloud answers arrive on
 * the main looper, so each step waits for them with waitUntil.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudRequest;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.Post;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelvirixOnlineBaseActivityTest {
	/**
	 * Started per test instance and stopped in tearDown, so every test begins with an empty
	 * server.
	 */
	private final CloudServer server = CloudTestUtil.startServer();

	/** An online screen that shows notifications in a container. */
	public static class Screen extends WelvirixOnlineBaseActivity {
		LinearLayout box;

		@Override
		protected void onCreate(Bundle bundle) {
			super.onCreate(bundle);
			box = new LinearLayout(this);
			setContentView(box);
			// The base activity adds one bar per unread notification to this container, and the
			// tests count its children.
			setNotificationContainer(box);
		}
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void withoutLoginItCloses() {
		// No login happened in this test, so setup alone must leave the screen finishing.
		assertTrue(Robolectric.buildActivity(Screen.class).setup().get().isFinishing());
	}

	@Test
	public void offlineAnswerOpensLoginOnlyWhileResumed() throws Exception {
		login("ann");
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		ShadowActivity screen = shadowOf(c.get());
		// The server does not know this certificate and answers code 4 for it, as asserted below.
		UserInfo stale = new UserInfo(new JSONObject("{\"certificate\":\"expired\"}"));
		final int[] r = { -1 };
		CloudRequest.post("fetchNotifications", stale, (code, data, answer) -> r[0] = code);
		waitUntil(() -> r[0] != -1);
		assertEquals(4, r[0]);
		Intent login = screen.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The toast text is entry 4 of cloud_errors, so that array is indexed by the answer code.
		assertEquals(c.get().getResources().getStringArray(com.perfectmemory.video.R.array.cloud_errors)[4],
				ShadowToast.getTextOfLatestToast());

		// Once paused, the same code-4 answer must start nothing, although the screen still
		// exists.
		c.pause();
		r[0] = -1;
		CloudRequest.post("fetchNotifications", stale, (code, data, answer) -> r[0] = code);
		waitUntil(() -> r[0] != -1);
		assertNull(screen.getNextStartedActivity());
	}

	@Test
	public void notificationBarsRouteByType() throws Exception {
		login("ann");
		// The post_id is turned into text because notification fields are sent as strings. The
		// type 2 notification with this extra points to a real post; the one with extra 99 points
		// to none.
		String post = "" + call("createPost", "title", "Sea", "media_url", "http://media.example/sea.mp4").getInt("post_id");
		call("sendNotification", "to", "ann", "type", "0", "text", "Wi-Fi is off");
		call("sendNotification", "to", "ann", "type", "2", "text", "New post", "extra", post);
		call("sendNotification", "to", "ann", "type", "2", "text", "Gone post", "extra", "99");
		call("sendNotification", "to", "ann", "type", "4", "text", "Log in again");

		final Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		ShadowActivity screen = shadowOf(s);
		// Bars are added newest first, and a clicked bar goes away. Clicking index 0 four times
		// therefore walks from the type 4 notification back to the type 0 one.
		waitUntil(() -> s.box.getChildCount() == 4); // newest first

		s.box.getChildAt(0).performClick();
		Intent login = screen.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A type 4 bar opens login with intoMode "Main".
		assertEquals("Main", login.getStringExtra("intoMode"));

		s.box.getChildAt(0).performClick();
		String gone = s.getString(com.perfectmemory.video.R.string.post_not_exist);
		// The post is looked up in the cloud first, so the test waits for the dialog with the
		// post_not_exist text.
		waitUntil(() -> gone.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		s.box.getChildAt(0).performClick();
		// The existing post is also fetched before PlaybackPostActivity opens, so the test waits
		// for the started Intent.
		waitUntil(() -> screen.peekNextStartedActivity() != null);
		Intent play = screen.getNextStartedActivity();
		assertEquals(PlaybackPostActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Sea", ((Post) play.getSerializableExtra("postobject")).getTitle());

		s.box.getChildAt(0).performClick();
		// A type 0 bar opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, screen.getNextStartedActivity().getAction());
		assertEquals(0, s.box.getChildCount()); // read ones are not shown again
	}
}
