/*
 * Drives CloudCamListBar inside a bare Activity, against the in-process CloudServer holding two
 * cameras of the logged-in user. After initData the bar should broadcast the camera count and list
 * the cameras by name. Tapping a row should open CloudCamSettingActivity for that camera. The sync
 * control should open SelectCameraActivity marked as coming from file sync.
 */
package com.welvirix.bar;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.welvirix.activity.PostsTestUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.activity.CloudCamSettingActivity;

import cloud.CloudServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudCamListBarTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		// The server must be running before login, because login registers and logs in through it.
		server = CloudTestUtil.startServer();
		PostsTestUtil.login("ann");
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void listsCountsAndOpensTheCameras() throws Exception {
		// The cameras are added as Desk, then Door, and the list is expected in that order, so row
		// 1 is cam2.
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 0, 0);
		server.addCamera("ann", "cam2", "Door", "X1", "1.0.0", 0, 0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CloudCamListBar bar = new CloudCamListBar(activity);
		activity.setContentView(bar.getContentView());
		bar.initData();
		List<Intent> sent = shadowOf(activity).getBroadcastIntents();
		// The count is broadcast only after the cloud answers, so the test waits for the first
		// broadcast.
		waitUntil(() -> !sent.isEmpty());
		assertEquals("ACTION_ALL_CAM_COUNT", sent.get(0).getAction());
		assertEquals(2, sent.get(0).getIntExtra("EXTRA_ALL_CAM_COUNT_VALUE", -1));

		ListView list = activity.findViewById(R.id.lv_cams);
		assertEquals("Door", list.getItemAtPosition(1));
		// Position 1 and id 1 pick the second row, Door, which belongs to cam2.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CloudCamSettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("cam2", ((CloudCamListItem) next.getSerializableExtra("cloudcamobject")).getCamera_id());

		activity.findViewById(R.id.tv_sync_files).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		// The target activity is checked by its class name as a string.
		assertEquals("com.welvirix.activity.SelectCameraActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
	}
}
