/*
 * Exercises the camera settings screen against a local CloudServer. setUp logs in, creates a
 * channel, registers camera cam1 on it and fetches it through CloudController, so the screen is
 * opened with a CloudCamListItem the app itself built. Each test edits settings in the UI and
 * reads them back from the server with camGetSetting. The tests cover the save button's enabled
 * state, the save prompt on leaving, and the direct mode and firmware actions that close the
 * screen.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;

import cloud.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudCamSettingActivityTest {
	private CloudServer server;
	private CloudController cloud;
	private CloudCamSettingActivity activity;
	/**
	 * One-element arrays let the callback lambdas store results that the test thread then polls
	 * with waitUntil.
	 */
	private final CloudCamListItem[] cam = new CloudCamListItem[1];
	private final JSONObject[] setting = new JSONObject[1];

	@Before
	public void setUp() throws Exception {
		server = CloudTestUtil.startServer();
		PostsTestUtil.login("ann");
		cloud = WelvirixApp.getInstance().getCloudController();
		// Starts at 0 so waitUntil can tell that the callback has run, since the wait ends only on
		// a positive channel id.
		final int[] channel = { 0 };
		cloud.createChannel("Live", "desk cam", (code, channelId, postId) -> channel[0] = channelId);
		waitUntil(() -> channel[0] > 0);
		// cam1 is named Desk and runs firmware 1.0.0; the tests later assert on both values.
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 0, channel[0]);
		cloud.camGetCameralist("cam1", (code, list) -> cam[0] = list.get(0));
		waitUntil(() -> cam[0] != null);
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(CloudCamSettingActivity.class,
				new Intent().putExtra("cloudcamobject", cam[0])).setup().get();
		// The screen fills the resolution field asynchronously, so open blocks until it is
		// non-empty before any field is read.
		waitUntil(() -> text(R.id.tv_resolution).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private JSONObject cloudSetting() throws Exception {
		// Cleared first so the wait ends on this call's answer rather than on a previous one.
		setting[0] = null;
		cloud.camGetSetting("cam1", (code, s) -> setting[0] = s);
		waitUntil(() -> setting[0] != null);
		return setting[0];
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the main-looper tasks posted by the button's handler, so their effects are visible
		// to the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsChangesSavesAndSavesOnLeaving() throws Exception {
		open();
		assertEquals("Desk", text(R.id.tv_info_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_broadcasting).getVisibility());
		assertEquals("1080p", text(R.id.tv_resolution));
		View save = activity.findViewById(R.id.tv_title_right);
		// Nothing has changed yet, so save starts disabled.
		assertFalse(save.isEnabled());

		activity.findViewById(R.id.ll_cam_name).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("Garden");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Garden", text(R.id.tv_title));
		assertTrue(save.isEnabled());
		save.performClick();
		// Save disables itself as soon as it is pressed. The title's progress bar hides once the
		// server answers, and only then is the name read back.
		assertFalse(save.isEnabled());
		waitUntil(() -> activity.findViewById(R.id.pb_title).getVisibility() != View.VISIBLE);
		assertEquals("Garden", cloudSetting().getString("name"));

		activity.findViewById(R.id.ll_resolution).performClick();
		// One tap moves the resolution from 1080p to 720p without saving it.
		assertEquals("720p", text(R.id.tv_resolution));
		activity.findViewById(R.id.iv_title_left).performClick();
		assertEquals(activity.getString(R.string.save_modified_setting),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Positive on the save prompt stores the pending change before the screen finishes.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> activity.isFinishing());
		assertEquals("720p", cloudSetting().getString("resolution"));
	}

	@Test
	public void noLeavesUnsavedAndDirectModeAndUpgradeClose() throws Exception {
		open();
		activity.findViewById(R.id.ll_resolution).performClick();
		activity.findViewById(R.id.iv_title_left).performClick();
		// Negative leaves without saving, so the server still reports 1080p.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals("1080p", cloudSetting().getString("resolution"));

		open();
		// Direct mode is sent to the server and closes the screen with no save step.
		activity.findViewById(R.id.tv_direct_mode).performClick();
		waitUntil(() -> activity.isFinishing());
		assertEquals("direct", cloudSetting().getString("mode"));

		open();
		// The firmware row shows the current version and the newer one the server offers; tapping
		// it upgrades and closes the screen.
		assertEquals("1.0.0 (new: 1.2.0)", text(R.id.tv_firmware));
		activity.findViewById(R.id.ll_firmware).performClick();
		waitUntil(() -> activity.isFinishing());
		assertEquals("1.2.0", cloudSetting().getString("firmware"));
	}
}
