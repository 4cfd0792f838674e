/*
 * Robolectric tests for the camera-file sync screen against a local cloud server, with ann logged
 * in before each test. open starts the screen for a camera id through an ActivityController, which
 * is kept so one test can close the screen in the middle of a sync. Progress comes from a poll
 * every 3 s of looper time, which poll advances before it waits for the count text. The tests
 * cover a full sync that ends by opening MainBGActivity, polling that stops once the screen is
 * destroyed, and a cloud error shown in an alert.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ImageSlidePanel;

import cloud.CloudServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncCamFileActivityTest {
	private CloudServer server;
	private ActivityController<SyncCamFileActivity> controller;
	private SyncCamFileActivity activity;

	@Before
	public void setUp() throws Exception {
		server = CloudTestUtil.startServer();
		PostsTestUtil.login("ann");
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * The extra is a CloudCamListItem built from JSON that holds only camera_id.
	 */
	private void open(String cameraId) throws Exception {
		Intent i = new Intent(WelvirixApp.getInstance(), SyncCamFileActivity.class)
				.putExtra("cloudcamobject", new CloudCamListItem(new JSONObject().put("camera_id", cameraId)));
		controller = Robolectric.buildActivity(SyncCamFileActivity.class, i).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the 3 s poll run and waits for its answer to show. */
	private void poll(String count) throws Exception {
		// Moving the main looper 3 s ahead fires the delayed poll; its answer arrives from the
		// server thread, so the text must be waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> text(R.id.tv_sync_count).equals(count));
	}

	@Test
	public void syncRunsToTheEndThenOpensThePosts() throws Exception {
		// Camera cam1 belongs to ann; the screen reads it as 0 of 2 files synced.
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 2, 0);
		open("cam1");
		waitUntil(() -> text(R.id.tv_sync_count).equals("Synced 0 of 2 files"));
		assertEquals("Start sync", text(R.id.tv_begin_sync));
		activity.findViewById(R.id.tv_begin_sync).performClick();
		// A value other than 0 (VISIBLE) means the progress bar is hidden, so the start request
		// has been answered.
		waitUntil(() -> activity.findViewById(R.id.pb_title).getVisibility() != 0);
		// Each poll moves the count on by one file: 1 of 2 here, then 2 of 2 below.
		poll("Synced 1 of 2 files");
		assertEquals("Stop sync", text(R.id.tv_begin_sync));
		// The first child of the slide panel gets a drawable once a synced file's picture has
		// loaded.
		ImageView thumb = (ImageView) ((ImageSlidePanel) activity.findViewById(R.id.image_slide_panel)).getChildAt(0);
		waitUntil(() -> thumb.getDrawable() != null);
		poll("Synced 2 of 2 files");
		assertEquals(activity.getString(R.string.cam_sync_finished), text(R.id.tv_begin_sync));
		activity.findViewById(R.id.tv_begin_sync).performClick();
		assertEquals(MainBGActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After the finished state, tapping the button opens MainBGActivity and stores 3 under
		// LastOpenFragment.
		assertEquals(3, PreferenceUtil.getInt("LastOpenFragment", 0));
	}

	@Test
	public void pollingStopsWhenClosed() throws Exception {
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 9, 0);
		open("cam1");
		waitUntil(() -> text(R.id.tv_sync_count).equals("Synced 0 of 9 files"));
		activity.findViewById(R.id.tv_begin_sync).performClick();
		waitUntil(() -> activity.findViewById(R.id.pb_title).getVisibility() != 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the poll's request goes out
		// The screen is destroyed after the poll request has gone out but before the answer
		// arrives, and the answer still updates the text.
		controller.pause().stop().destroy();
		waitUntil(() -> text(R.id.tv_sync_count).equals("Synced 1 of 9 files")); // and is answered
		// Ten more seconds of looper time plus real sleep would let any poll still scheduled run
		// and reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(300);
		final int[] finished = { -1 };
		WelvirixApp.getInstance().getCloudController().camGetCameralist("cam1",
				(code, list) -> finished[0] = list.get(0).getFinished());
		waitUntil(() -> finished[0] != -1);
		// The poll before close moved the count to 1, and the listing below moves it to 2; any
		// extra poll would have pushed it higher.
		assertEquals(2, finished[0]); // only this listing moved it on
	}

	@Test
	public void cloudErrorIsShown() throws Exception {
		// No camera "not-mine" was added for ann, so the cloud refuses to sync it, and the alert
		// shows entry 6 of cloud_errors.
		open("not-mine");
		activity.findViewById(R.id.tv_begin_sync).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getResources().getStringArray(R.array.cloud_errors)[6],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
