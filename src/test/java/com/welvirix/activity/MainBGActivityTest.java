/*
 * Checks the main screen's two drawers on a 400dp by 700dp portrait screen. It covers their width,
 * the toggling of the left drawer, the right drawer opening only while the ACTION_ALL_CAM_COUNT
 * broadcast reports cameras, and landscape and screen mode 1 disabling the drawers. It also checks
 * which left menu rows start a screen. The activity is built in field initializers, so each test
 * gets a fresh one.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.allinone.R;
import com.welvirix.broadcastreceiver.ScreenModeReceiver;
import com.welvirix.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port")
public class MainBGActivityTest {

	private final ActivityController<MainBGActivity> controller = Robolectric.buildActivity(MainBGActivity.class).setup();
	private final MainBGActivity activity = controller.get();
	private final View left = activity.findViewById(R.id.left);
	private final View right = activity.findViewById(R.id.right);

	/**
	 * Sends the camera count broadcast and runs the main looper, so the receiver has handled it
	 * before the test checks.
	 */
	private void camCount(int count) {
		activity.sendBroadcast(new Intent("ACTION_ALL_CAM_COUNT").putExtra("EXTRA_ALL_CAM_COUNT_VALUE", count));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void drawersAreThreeQuartersWideAndTheLeftOneToggles() {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Each drawer is three quarters of the display width with integer division; a 400-pixel
		// width gives 400*3/4 = 300.
		assertEquals(width * 3 / 4, left.getLayoutParams().width);
		assertEquals(width * 3 / 4, right.getLayoutParams().width);
		activity.openLeftLayout();
		assertTrue(activity.drawerLayout.isDrawerOpen(left));
		// A second call closes the left drawer that the first call opened.
		activity.openLeftLayout();
		assertFalse(activity.drawerLayout.isDrawerOpen(left));
	}

	@Test
	public void rightDrawerUnlocksOnlyWhileCamerasAreCounted() {
		activity.openRightLayout();
		// Before any count arrives, the right drawer is locked and stays shut.
		assertFalse(activity.drawerLayout.isDrawerOpen(right));
		camCount(2);
		assertTrue(PreferenceUtil.getBoolean("IsHasCamOnClound", false));
		activity.openRightLayout();
		assertTrue(activity.drawerLayout.isDrawerOpen(right));
		// A zero count clears the flag, closes the open drawer and locks it again.
		camCount(0);
		assertFalse(PreferenceUtil.getBoolean("IsHasCamOnClound", true));
		assertFalse(activity.drawerLayout.isDrawerOpen(right));
		activity.openRightLayout();
		assertFalse(activity.drawerLayout.isDrawerOpen(right));
	}

	@Test
	public void leftMenuOpensTheScreensThatNoOtherScreenOpens() {
		ViewGroup menu = activity.findViewById(com.perfectmemory.video.R.id.ll_menu);
		List<String> opened = new ArrayList<String>();
		// Only rows whose performClick returns true, meaning they have a click listener, are
		// recorded; rows 0 and 1 are left out of the check.
		for (int i = 2; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i).performClick()) {
				// substring(21) drops the 21-character com.welvirix.activity prefix, so the names
				// compared start with the dot.
				opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().substring(21));
			}
		}
		assertEquals(Arrays.asList(".SearchActivity", ".MembershipActivity", ".MemberCenterActivity", ".UserInfoSettingActivity",
				".SystemNotificationActivity", ".SavedWifiListActivity", ".SelectCameraActivity", ".EditCamActivity"), opened);
	}

	@Test
	public void landscapeAndScreenModeTurnTheDrawersOff() {
		// configurationChange keeps the same activity instance; in landscape the left drawer then
		// refuses to open.
		RuntimeEnvironment.setQualifiers("w700dp-h400dp-land");
		controller.configurationChange();
		activity.openLeftLayout();
		assertFalse(activity.drawerLayout.isDrawerOpen(left));
		RuntimeEnvironment.setQualifiers("w400dp-h700dp-port");
		controller.configurationChange();
		// Screen mode 1 also locks the drawers; mode 0 unlocks them again.
		activity.sendBroadcast(new Intent(ScreenModeReceiver.ACTION_SCREEN_MODE).putExtra(ScreenModeReceiver.EXTRA_MODE, 1));
		ShadowLooper.idleMainLooper();
		activity.openLeftLayout();
		assertFalse(activity.drawerLayout.isDrawerOpen(left));
		activity.sendBroadcast(new Intent(ScreenModeReceiver.ACTION_SCREEN_MODE).putExtra(ScreenModeReceiver.EXTRA_MODE, 0));
		ShadowLooper.idleMainLooper();
		activity.openLeftLayout();
		assertTrue(activity.drawerLayout.isDrawerOpen(left));
	}
}
