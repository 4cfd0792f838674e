/*
 * Tests SavedWifiListActivity, which lists saved Wi-Fi networks. It covers adding, changing and
 * deleting entries with the list kept in step with the cloud's wifiSyncList, the cap of five
 * networks, and sending the list to a camera when the phone is on the camera's Wi-Fi. Each test
 * starts a CloudServer and logs ann in first, and stops the server after. open builds the activity
 * and waits for its first sync, synced waits for pb_title to hide after each change, row and shown
 * read the list as drawn, and cloudList reads what the cloud holds.
 */
package com.welvirix.activity;

import static com.welvirix.activity.SelectNetworkActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;

import camera.CameraStandIn;
import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SavedWifiListActivityTest {
	private CloudServer server;
	private SavedWifiListActivity activity;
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

	private void open() throws Exception {
		activity = Robolectric.buildActivity(SavedWifiListActivity.class).setup().get();
		// The network list is the second child of ll_main.
		list = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_main)).getChildAt(1);
		synced();
	}

	/** Waits for the sync that a change (or the start) began. */
	private void synced() throws Exception {
		// Uses waitFor, which idles the main looper between checks, so results posted to the main
		// thread are handled while waiting.
		waitFor(() -> activity.findViewById(R.id.pb_title).getVisibility() == View.GONE);
	}

	/** Row i as the screen shows it (0: "add", then the networks, then the hint). */
	private View row(int i) {
		// Idling first lets pending adapter changes reach the list, and populateItems lays out its
		// children so getChildAt works; past the last row it returns null.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** The networks' names as the screen shows them. */
	private String shown() {
		StringBuilder sb = new StringBuilder();
		// Row 0 is add and the last row is the hint, so the loop stops when row i+1 is null, which
		// leaves the hint out. For add, Home, Cafe, hint it reads rows 1 and 2 and stops at i=3.
		for (int i = 1; row(i + 1) != null; i++)
			sb.append(((TextView) row(i).findViewById(R.id.tv_ssid)).getText()).append(' ');
		return sb.toString().trim();
	}

	private String cloudList() throws Exception {
		final String[] res = { null };
		// Called with null here to read the stored list back; the list string from the callback is
		// returned.
		WelvirixApp.getInstance().getCloudController().wifiSyncList(null, (code, l) -> res[0] = l);
		// Returns only once the callback gave a non-null list; a null answer makes the wait time
		// out.
		CloudTestUtil.waitUntil(() -> res[0] != null);
		return res[0];
	}

	private void enter(String ssid, String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A null ssid leaves the name field alone, for edits where that field is disabled.
		if (ssid != null)
			((EditText) d.findViewById(R.id.et_wifi_ssid)).setText(ssid);
		((EditText) d.findViewById(R.id.et_wifi_pwd)).setText(password);
		d.findViewById(R.id.tv_ok).performClick();
		// Idling runs the work that the OK tap posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addChangeAndDeleteSyncWithTheCloud() throws Exception {
		// Seeds the cloud first, waiting for code 1, so that the first sync brings Cafe down.
		final int[] saved = { -1 }; // saved on another phone
		WelvirixApp.getInstance().getCloudController().wifiSyncList("[{\"ssid\":\"Cafe\",\"password\":\"c1\"}]",
				(code, l) -> saved[0] = code);
		CloudTestUtil.waitUntil(() -> saved[0] == 1);
		open();
		assertEquals("Cafe", shown());

		row(0).performClick(); // add
		enter("Home", "h1");
		synced();
		assertEquals("Home Cafe", shown());
		// Home is added in front, and the cloud receives the whole list in the shown order.
		assertEquals("[{\"ssid\":\"Home\",\"password\":\"h1\"},{\"ssid\":\"Cafe\",\"password\":\"c1\"}]", cloudList());

		row(2).performClick(); // Cafe: only its password changes
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.et_wifi_ssid).isEnabled());
		enter(null, "c2");
		synced();
		assertEquals("Cafe Home", shown()); // changed ones come first
		assertTrue(cloudList().contains("{\"ssid\":\"Cafe\",\"password\":\"c2\"}"));

		activity.findViewById(R.id.tv_title_right).performClick(); // edit
		// In edit mode, row 1 is Cafe, which its change moved to the front.
		row(1).findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		synced();
		assertEquals("Home", shown());
		assertFalse(cloudList().contains("Cafe"));
	}

	@Test
	public void atMostFiveNetworks() throws Exception {
		SavedWiFiData data = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
		for (int i = 1; i <= 6; i++) {
			SavedWifi w = new SavedWifi();
			w.ssid = "Net" + i;
			w.password = "pw";
			data.addFav(w);
		}
		data.saveListToPref();
		open();
		// Six are saved but only the five newest show, newest first, so Net1 is left out.
		assertEquals("Net6 Net5 Net4 Net3 Net2", shown());
		// Adding a sixth is refused with max_router_hint.
		row(0).performClick();
		assertEquals(activity.getString(R.string.max_router_hint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void onTheCamerasWifiTheListGoesToTheCamera() throws Exception {
		// Port 0 picks a free port; the property tells the app where the camera listens.
		CameraStandIn camera = CameraStandIn.start(0);
		System.setProperty("welvirix.camera", "127.0.0.1:" + camera.getPort());
		try {
			Context app = WelvirixApp.getInstance();
			// A connected Wi-Fi network and the DHCP gateway set below make the app treat the
			// phone as on the camera's network.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.gateway = 19572928; // 192.168.42.1, the camera's own Wi-Fi
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
			open();
			row(0).performClick();
			enter("Home", "h1");
			synced();
			// The camera got the list, while the cloud's list stayed empty.
			assertEquals("[{\"ssid\":\"Home\",\"password\":\"h1\"}]", camera.getWifiList());
			assertEquals("[]", cloudList());
		} finally {
			// Cleared in finally so that later tests don't inherit the camera address.
			System.clearProperty("welvirix.camera");
			camera.stop();
		}
	}
}
