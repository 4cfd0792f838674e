/*
 * Walks SelectNetworkActivity through its fragments: choosing Wi-Fi or mobile data, the Wi-Fi form
 * filled from saved networks, the switch to that network, the instruction and code screens, and
 * the wait that ends when the camera reports over UDP or, in sync-file mode, comes online in the
 * cloud. setUp picks a free UDP port and hands it to the app through the welvirix.udp property;
 * tearDown stops UDPMsgReceiver and clears the property. Helpers find the fragment in ll_container
 * and click its views with the main looper idled before and after, so each step's transactions
 * have run before the next check.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.UDPMsgReceiver;

import camera.CameraStandIn;
import cloud.CloudServer;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SelectNetworkActivityTest {
	private int udpPort;
	private WifiManager wifi;
	private ActivityController<SelectNetworkActivity> controller;
	private SelectNetworkActivity activity;

	@Before
	public void setUp() throws Exception {
		// Binding port 0 finds a free port; try-with-resources closes the socket so the app can
		// bind that port itself.
		try (DatagramSocket s = new DatagramSocket(0)) {
			udpPort = s.getLocalPort();
		}
		System.setProperty("welvirix.udp", "" + udpPort);
		wifi = (WifiManager) WelvirixApp.getInstance().getSystemService(Context.WIFI_SERVICE);
	}

	@After
	public void tearDown() {
		UDPMsgReceiver.getInstance().stopReceive();
		System.clearProperty("welvirix.udp");
	}

	/** Runs the main looper (100 ms of its time a turn) until done holds; 10 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 turns of 100 ms looper time make the 10 s; the 20 ms of real sleep each turn lets
		// answers from other threads arrive.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// After the last turn this fails on the condition, instead of returning with it still
		// false.
		assertTrue(done.getAsBoolean());
	}

	private void open(boolean syncFile) {
		// Camera type 1 is fixed for every test.
		Intent i = new Intent(WelvirixApp.getInstance(), SelectNetworkActivity.class).putExtra("EXTRA_CAMERA_TYPE", 1)
				.putExtra("EXTRA_IS_FROM_SYNCFILE", syncFile);
		controller = Robolectric.buildActivity(SelectNetworkActivity.class, i).setup();
		activity = controller.get();
		// Runs what setup posted so the first fragment is in place.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.ll_container);
	}

	private void click(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling before the click lets a pending fragment transaction attach the view; idling
		// after runs what the click posted.
		screen().getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String field(int id) {
		return ((EditText) screen().getView().findViewById(id)).getText().toString();
	}

	private void connectTo(String ssid) {
		// WifiInfo has no public constructor, so Robolectric creates one and its shadow sets the
		// SSID.
		WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
		((ShadowWifiInfo) Shadow.extract(info)).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private static void save(String ssid, String password) {
		// Saved under user id 0, the id the first test reads back at its end.
		SavedWiFiData data = new SavedWiFiData(0);
		SavedWifi w = new SavedWifi();
		w.ssid = ssid;
		w.password = password;
		data.addFav(w);
		data.saveListToPref();
	}

	/** Choose Wi-Fi, form, list, confirm, instructions, code, wait: the camera's status 10-29 ends it. */
	@Test
	public void wifiSetupEndsWhenTheCameraJoins() throws Exception {
		// Two networks are saved and the phone is on Home, so the form is filled from Home, while
		// Office only appears in the scan results.
		save("Office", "office-pw");
		save("Home", "home-pw");
		connectTo("Home");
		ScanResult office = new ScanResult();
		office.SSID = "Office";
		shadowOf(wifi).setScanResults(Arrays.asList(office));
		open(false);
		assertTrue(screen() instanceof SelectNetworkActivity.SelectNetWorkFragment);
		click(R.id.tv_live_wifi);
		assertEquals("Home", field(R.id.dt_ssid_name));
		assertEquals("home-pw", field(R.id.dt_pwd_input));

		click(R.id.iv_expand_list);
		ListView lv = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Item 0 of the dropdown is Office; picking it fills both fields from its saved entry.
		lv.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Office", field(R.id.dt_ssid_name));
		assertEquals("office-pw", field(R.id.dt_pwd_input));

		click(R.id.tv_confirm);
		waitFor(() -> screen() instanceof SelectNetworkActivity.ScanCodeInstructionFragment);
		// Confirming switched the phone to Office; getSSID returns the name in quotes.
		assertEquals("\"Office\"", wifi.getConnectionInfo().getSSID());
		click(R.id.tv_i_know);
		assertTrue(screen() instanceof SelectNetworkActivity.ScanCodeFragment);
		// The second I-know tap, on the code screen, stores kown_1 as 1.
		click(R.id.tv_i_know);
		assertEquals("1", PreferenceUtil.getString("kown_1", "0"));
		click(R.id.tv_next_step);
		assertTrue(screen() instanceof SelectNetworkActivity.WaitCamConnect);
		// The text ending in three dots shows the wait screen is running before any status
		// arrives.
		waitFor(() -> ((TextView) screen().getView().findViewById(R.id.tv_wait_cam_connect)).getText().toString().endsWith("..."));

		controller.pause().resume(); // the app went to the background and came back
		CameraStandIn.sendStatus(udpPort, 30, "X1-0001"); // outside 10-29: not on the Wi-Fi yet
		// Twenty idles with short sleeps give the ignored packet time to be received and handled.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		CameraStandIn.sendStatus(udpPort, 12, "X1-0001");
		// Status 12 is in the range, so the activity goes on to CreateLiveActivity, keeps Office
		// first in the saved list and records Wi-Fi in LIVE_WIFI_SELECTED.
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreateLiveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SelectNetworkActivity.TYPE_WIFI_DATA, next.getIntExtra("EXTRA_LIVE_TYPE", -1));
		assertEquals("Office", new SavedWiFiData(0).getListFromPref().get(0).ssid);
		assertEquals(1, PreferenceUtil.getInt("LIVE_WIFI_SELECTED", -1));
	}

	@Test
	public void anEmptyNameIsIgnoredAndAFailedSwitchSaysSo() throws Exception {
		PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1); // a Wi-Fi setup before: the form comes first
		open(false);
		assertTrue(screen() instanceof SelectNetworkActivity.SetWiFiFragment);
		// With an empty name, confirm does nothing and shows no dialog.
		click(R.id.tv_confirm); // no name
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) screen().getView().findViewById(R.id.dt_ssid_name)).setText("Nowhere");
		// addNetwork now fails, so the switch fails: the fail message shows and the form stays.
		shadowOf(wifi).setAddNetworkFailure();
		click(R.id.tv_confirm);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(screen() instanceof SelectNetworkActivity.SetWiFiFragment);
	}

	@Test
	public void mobileDataShowsWhichNetworkIsOff() throws Exception {
		TelephonyManager phone = (TelephonyManager) WelvirixApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDataEnabled(true); // mobile data on, the hotspot can't be switched on here
		// Maps the default data subscription to the same shadowed manager, so the data-enabled
		// state is read from it.
		shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
		open(false);
		click(R.id.tv_live_network);
		waitFor(() -> screen() instanceof SelectNetworkActivity.NotifyOpenNetworkFragment);
		// Waits until the icons are set, then expects mobile data ok and Wi-Fi showing an error.
		waitFor(() -> icon(R.id.tv_wifi_data_open) != 0);
		assertEquals(R.drawable.p_network_ok, icon(R.id.tv_mobile_data_open));
		assertEquals(R.drawable.p_network_error, icon(R.id.tv_wifi_data_open));
		controller.pause().resume(); // back from the settings: checked once a second while this screen shows
		activity.onBackPressed(); // back walks the screens back, then leaves
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen() instanceof SelectNetworkActivity.SelectNetWorkFragment);
		// Leaving the screen must remove the pending once-a-second check.
		assertFalse(activity.myHandler.hasMessages(SelectNetworkActivity.msg_check_network));
		click(R.id.tv_live_network); // again, and left before its icons are set
		// Runs one task at a time so the back press lands before the icons are set.
		while (!(screen() instanceof SelectNetworkActivity.NotifyOpenNetworkFragment))
			shadowOf(Looper.getMainLooper()).runOneTask();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The first back left that screen; this one, on the first screen, finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private int icon(int id) {
		// Index 2 is the right-hand compound drawable; 0 stands for none set.
		Drawable d = ((TextView) screen().getView().findViewById(id)).getCompoundDrawables()[2];
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Sync-file mode to the scan screen, where the cloud's cameras are looked at from then on. */
	private void syncFileScanScreen() throws Exception {
		// Sync-file mode opens on the form; after confirm and the instructions, the scan screen
		// starts watching the cloud.
		open(true);
		((EditText) screen().getView().findViewById(R.id.dt_ssid_name)).setText("Office");
		click(R.id.tv_confirm);
		waitFor(() -> screen() instanceof SelectNetworkActivity.ScanCodeInstructionFragment);
		click(R.id.tv_i_know);
		settle();
	}

	/** Runs 5 s of the main looper's time, with the cloud's answers. */
	private static void settle() throws InterruptedException {
		// The same 100 ms turns as waitFor, but always all 50, to wait out something that must not
		// happen.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Sync-file mode: the camera coming online in the cloud opens SyncCamFileActivity with it; a closed setup looks no longer. */
	@Test
	public void syncFileModeWaitsForTheCameraInTheCloud() throws Exception {
		CloudServer server = CloudTestUtil.startServer();
		try {
			PostsTestUtil.login("ann");
			syncFileScanScreen();
			// 1 means the camera came online for ann; the app is expected to notice and open
			// SyncCamFileActivity.
			assertEquals(1, CameraStandIn.comeOnline("127.0.0.1:" + server.getPort(), "ann", "secret", "X1-0001"));
			waitFor(() -> activity.isFinishing());
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(SyncCamFileActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("X1-0001", ((CloudCamListItem) next.getSerializableExtra("cloudcamobject")).getCamera_id());

			syncFileScanScreen();
			// Destroying the activity must stop its cloud watch, so the second camera starts
			// nothing.
			controller.pause().stop().destroy();
			assertEquals(1, CameraStandIn.comeOnline("127.0.0.1:" + server.getPort(), "ann", "secret", "X1-0002"));
			settle();
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			CloudTestUtil.stopServer(server);
		}
	}

	private static ListView findList(android.view.View v) {
		// Depth-first search of the dialog's views for the first ListView; null if there is none.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
