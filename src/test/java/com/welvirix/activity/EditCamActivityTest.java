/*
 * Walks the camera firmware screen through download, upgrade and reload against a local
 * CloudServer with two cameras. One camera is behind the server's newest firmware and the other is
 * already current. Row taps open confirmation dialogs whose messages are asserted, and the tap,
 * yes and firmwareRow helpers read and press them.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.upgrade.UpdateCheckerNew;

import cloud.CloudServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditCamActivityTest {
	private CloudServer server;
	private EditCamActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = CloudTestUtil.startServer();
		PostsTestUtil.login("ann");
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private String tap(int position) {
		// Builds the row view straight from the adapter and clicks it, then returns the message of
		// the dialog that the click opened.
		list.getAdapter().getView(position, null, list).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the handlers posted by the button run before the next check.
		ShadowLooper.idleMainLooper();
	}

	private String firmwareRow(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_firmware)).getText().toString();
	}

	@Test
	public void downloadsThenUpgradesAndReloads() throws Exception {
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 0, 0);
		// cam2 on 2.0.1 has no newer firmware, so tapping it only reports that it is the newest.
		server.addCamera("ann", "cam2", "Door", "Compass", "2.0.1", 0, 0);
		activity = Robolectric.buildActivity(EditCamActivity.class).setup().get();
		list = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_main)).getChildAt(0);
		waitUntil(() -> list.getCount() == 2);
		assertEquals("X1 1.0.0 (new: 1.2.0)", firmwareRow(0));

		assertEquals(activity.getString(R.string.fireware_is_newst), tap(1));

		// Robolectric's phone is on mobile data: the download waits for a yes
		assertEquals(activity.getString(R.string.mobile_data_down_fireware_notify), tap(0));
		yes();
		assertEquals(activity.getString(R.string.down_fireware_notify),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The download path comes from UpdateCheckerNew for the row's DeviceInfo; the wait ends
		// when that file appears.
		File firmware = new File(UpdateCheckerNew.getDownloadFileName((DeviceInfo) list.getItemAtPosition(0)));
		waitUntil(() -> firmware.exists());

		// With the file present, tapping the row asks to upgrade instead of to download.
		assertEquals("Upgrade Desk to firmware 1.2.0?", tap(0));
		yes();
		waitUntil(() -> firmwareRow(0).equals("X1 1.2.0"));

		// Refresh empties the list at once, then reloads both cameras from the server.
		activity.findViewById(R.id.tv_title_right).performClick();
		assertEquals(0, list.getCount());
		waitUntil(() -> list.getCount() == 2);
	}
}
