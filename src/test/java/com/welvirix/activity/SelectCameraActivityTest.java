/*
 * Checks SelectCameraActivity in sync-file mode. A help link opens an instructions page, and
 * choosing a camera goes on to SelectNetworkActivity and stores the choice in LIVE_CAMERA. When
 * the screen is opened again, the stored type makes it skip straight ahead.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCameraActivityTest {

	private SelectCameraActivity open() {
		// Every open passes EXTRA_IS_FROM_SYNCFILE, which the next screen receives in turn.
		Intent i = new Intent(WelvirixApp.getInstance(), SelectCameraActivity.class).putExtra("EXTRA_IS_FROM_SYNCFILE", true);
		return Robolectric.buildActivity(SelectCameraActivity.class, i).setup().get();
	}

	@Test
	public void theChoiceIsStoredAndSkipsThisScreenNextTime() {
		SelectCameraActivity activity = open();
		// The help link opens the English upgrade page from the app's assets.
		activity.findViewById(R.id.tv_how_upgrade4).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuRightCamSettingSetUrlItem.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///android_asset/camera_upgrade_instruction-en.html", page.getStringExtra("URL"));

		activity.findViewById(R.id.ll_content4).performClick(); // Compass
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectNetworkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SelectCameraActivity.camera_type_campass, next.getIntExtra("EXTRA_CAMERA_TYPE", -1));
		assertTrue(next.getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
		assertEquals(2, PreferenceUtil.getInt("LIVE_CAMERA", -1));

		activity = open();
		// With a choice stored, the activity finishes at once and starts the next screen with type
		// 2.
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("EXTRA_CAMERA_TYPE", -1));
	}
}
