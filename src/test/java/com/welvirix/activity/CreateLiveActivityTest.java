/*
 * Checks the live setup screen. The live type extra selects its label, and the visibility row
 * opens SelectVisibleActivity with the current choice and shows the new one on return. The create
 * channel button starts CreateChannelActivity.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {

	@Test
	public void showsTheLiveTypeAndWhoCanSee() {
		// mSelected is static and read by the screen, so setting it before the build makes Public
		// the starting choice; being static, it also keeps its value across tests.
		CreateLiveActivity.mSelected = 1;
		Intent i = new Intent(WelvirixApp.getInstance(), CreateLiveActivity.class).putExtra("EXTRA_LIVE_TYPE", 2);
		ActivityController<CreateLiveActivity> controller = Robolectric.buildActivity(CreateLiveActivity.class, i).setup();
		CreateLiveActivity activity = controller.get();
		assertEquals(activity.getString(R.string.live_type_wifi), text(activity, R.id.tv_live_type));
		assertEquals("Who can see: Public", text(activity, R.id.tv_visible));

		activity.findViewById(R.id.tv_visible).performClick();
		Intent select = shadowOf(activity).getNextStartedActivity();
		// The current choice is passed to the picker under extra_channal_visible_type.
		assertEquals(1, select.getIntExtra("extra_channal_visible_type", -1));
		// Pausing and resuming the live screen around the picker acts as leaving and returning,
		// which is when the new choice is shown; row 2 picks Private.
		controller.pause();
		SelectVisibleActivity visible = Robolectric.buildActivity(SelectVisibleActivity.class, select).setup().get();
		SelectVisibleActivityTest.tapRow(visible, 2);
		controller.resume();
		assertEquals("Who can see: Private", text(activity, R.id.tv_visible));

		activity.findViewById(R.id.tv_create_channel).performClick();
		assertEquals(CreateChannelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
	}

	private static String text(CreateLiveActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
