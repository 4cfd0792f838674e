/*
 * Tests the create and modify channel screen against a local CloudServer. It covers input checks
 * made before any request, how a cloud error code is shown, and a successful create that returns
 * RESULT_OK and stores the channel. It also checks that modify mode fills the fields from a
 * Channel passed in the intent. The successful case reads the server's private channels list by
 * reflection to check the stored title, content and owner uid.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.Channel;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateChannelActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();
	/**
	 * Holds the last callback code; null means no answer yet.
	 */
	private final Object[] res = new Object[1];

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the screen, types both fields and presses confirm. Any request this starts runs
	 * asynchronously, so callers wait on its effects.
	 */
	private CreateChannelActivity create(String name, String profile) {
		CreateChannelActivity a = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_profile)).setText(profile);
		a.findViewById(R.id.tv_confirm).performClick();
		return a;
	}

	@Test
	public void emptyProfileSendsNothingAndCloudErrorShows() throws Exception {
		// With both fields empty, a toast asks for input and no dialog opens, so no request was
		// started.
		CreateChannelActivity a = create("", "");
		assertEquals(a.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		a = create("", "my channel"); // not logged in: the service answers 4
		// ProgressDialog is itself an AlertDialog, so the wait skips it until the error dialog has
		// replaced it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// The message is the cloud_errors entry at the returned code, here index 4.
		assertEquals(a.getResources().getStringArray(R.array.cloud_errors)[4],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// On an error the screen stays open so the user can try again.
		assertFalse(a.isFinishing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void goodInputCreatesTheChannel() throws Exception {
		WelvirixApp.getInstance().getCloudController().userRegister("ann", "ann@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != null);
		// Reset so the login wait does not end on the register answer.
		res[0] = null;
		WelvirixApp.getInstance().getCloudController().login("ann", "secret", (code, json) -> res[0] = code);
		waitUntil(() -> res[0] != null);

		CreateChannelActivity a = create("Morning ride", "my channel");
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Field f = CloudServer.class.getDeclaredField("channels");
		f.setAccessible(true);
		List<Map<String, Object>> channels = (List<Map<String, Object>>) f.get(server);
		assertEquals(1, channels.size());
		assertEquals("Morning ride", channels.get(0).get("title"));
		assertEquals("my channel", channels.get(0).get("content"));
		// ann is the first user registered on this fresh server, so her uid is 1.
		assertEquals(1, channels.get(0).get("uid"));
	}

	@Test
	public void modifyModePrefills() {
		Channel channel = new Channel();
		channel.setTitle("Trips");
		channel.setContent("Where we went");
		Bundle bundle = new Bundle();
		bundle.putSerializable("Channel", channel);
		CreateChannelActivity a = Robolectric.buildActivity(CreateChannelActivity.class,
				new Intent().putExtra("modify", 1).putExtra("ChannelBundle", bundle)).setup().get();
		assertEquals(a.getString(R.string.modify_channel), text(a, R.id.tv_title));
		assertEquals("Trips", text(a, R.id.et_name));
		assertEquals("Where we went", text(a, R.id.et_profile));
	}
}
