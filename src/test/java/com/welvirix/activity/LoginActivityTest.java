/*
 * Tests login from a cold start. WelcomeActivity decides whether to open LoginActivity or
 * MainBGActivity, and login stores the session, certificate, user and autologin flag in
 * PreferenceUtil. A later start restores the certificate from those preferences. A fresh account
 * ann is registered before each test on a new CloudServer.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();
	private final Object[] res = new Object[1];

	@Before
	public void register() throws Exception {
		WelvirixApp.getInstance().getCloudController().userRegister("ann", "ann@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != null);
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/** Starts the app as the launcher does; returns the screen it opens. */
	private static Activity start(Class<? extends Activity> expected) {
		// setup runs the welcome screen's lifecycle, which finishes it and starts the next screen;
		// start then asserts which screen that is.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Only the login screen is built, from the intent the welcome screen sent; for the main
		// screen only the routing is checked and null is returned.
		return expected == LoginActivity.class ? Robolectric.buildActivity(LoginActivity.class, next).setup().get() : null;
	}

	@Test
	public void loginSavesTheSessionAndTheNextStartRestoresIt() throws Exception {
		PreferenceUtil.putString("user", "ann@mail.example"); // as registering leaves them
		PreferenceUtil.putString("pw", "secret");
		Activity login = start(LoginActivity.class);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes once the server accepts the saved credentials and the main
		// screen is started.
		waitUntil(login::isFinishing);
		assertEquals(MainBGActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String session = PreferenceUtil.getString("LoginSesion");
		// The certificate saved under cert must equal the one inside the stored session JSON.
		String cert = new JSONObject(session).getJSONObject("data").getString("certificate");
		assertEquals(cert, PreferenceUtil.getString("cert"));
		assertEquals("ann@mail.example", PreferenceUtil.getString("user"));
		assertTrue(PreferenceUtil.getBoolean("autologin", false));

		WelvirixApp.getInstance().getCloudController().restoreLogin("{\"data\":{}}"); // as a fresh process
		// With autologin saved, the welcome screen goes straight to the main screen and loads the
		// saved certificate back into the controller.
		start(MainBGActivity.class);
		assertEquals(cert, WelvirixApp.getInstance().getCloudController().getLoginInfo().getCertificate());
	}

	@Test
	public void emptyFieldSendsNothingWrongPasswordShowsTheError() throws Exception {
		Activity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user)).setText("ann");
		login.findViewById(R.id.bt_login).performClick();
		// With the password empty, no request is made and no dialog opens.
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		// Waits past the progress dialog to the error dialog; cloud_errors[2] is the message
		// expected for the wrong password.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getResources().getStringArray(R.array.cloud_errors)[2], shadowOf(error).getMessage().toString());
		assertFalse(login.isFinishing());
		// A failed login stores no session.
		assertNull(PreferenceUtil.getString("LoginSesion"));
	}
}
