/*
 * Exercises RegisterUserActivity under Robolectric against a fresh CloudServer. It covers the
 * input checks that show hint dialogs, the agree box gating the register button, the server
 * chooser, taken emails and names, and a successful sign-up stored in the user_info preferences.
 * Each test instance builds its own server and activity as fields, so no state carries between
 * tests. fill types the form and taps register, hint reads the dialog that follows, and register
 * signs a user up directly through CloudController to set up clashes.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();
	/**
	 * Declared after server, and field initialisers run in order, so the server is already
	 * listening when the activity is set up.
	 */
	private final RegisterUserActivity activity = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
	/**
	 * Result slots written by the CloudController callbacks and polled by waitUntil: slot 0 holds
	 * the result code, slot 1 the exists flag.
	 */
	private final int[] res = new int[2];

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * Ticks cb_agree before tapping, because register stays disabled otherwise, as
	 * eachBrokenRuleShowsItsHint shows.
	 */
	private void fill(String name, String email, String pw) {
		((EditText) activity.findViewById(R.id.dt_user_name)).setText(name);
		((EditText) activity.findViewById(R.id.dt_email)).setText(email);
		((EditText) activity.findViewById(R.id.dt_password)).setText(pw);
		((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
		activity.findViewById(R.id.bt_register).performClick();
	}

	/** The message of the latest dialog once one other than the progress dialog shows. */
	private String hint() throws InterruptedException {
		// While the request runs, the latest dialog can be the progress dialog, so the wait passes
		// over it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Dismissing it makes the next hint() call wait for a new dialog rather than return this
		// one again.
		d.dismiss();
		return shadowOf(d).getMessage().toString();
	}

	private void register(String name, String email) throws InterruptedException {
		// The password is fixed; only code 1 ends the wait, so any other result makes waitUntil
		// time out.
		new CloudController().userRegister(name, email, "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] == 1);
	}

	@Test
	public void eachBrokenRuleShowsItsHint() throws Exception {
		// Register stays disabled before the agree box is ticked.
		assertFalse(activity.findViewById(R.id.bt_register).isEnabled());
		fill("ab", "ann@mail.example", "secret"); // 6 bytes in "unicode"
		assertEquals(activity.getString(R.string.username_format_hint), hint());
		// A space inside the name breaks the same name rule.
		fill("an n", "ann@mail.example", "secret");
		assertEquals(activity.getString(R.string.username_format_hint), hint());
		// An address with no dot after the @ is rejected.
		fill("annie", "ann@mail", "secret");
		assertEquals(activity.getString(R.string.email_format_hint), hint());
		// Five characters is rejected, while the six-character secret passes in the other tests.
		fill("annie", "ann@mail.example", "12345");
		assertEquals(activity.getString(R.string.password_len_hint), hint());
		// fill left the box ticked, so the button is enabled; unticking it disables the button
		// again.
		assertTrue(activity.findViewById(R.id.bt_register).isEnabled());
		((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(false);
		assertFalse(activity.findViewById(R.id.bt_register).isEnabled());

		// the server chooser: the international server
		activity.findViewById(R.id.tv_area).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the international server; the choice is confirmed with the negative button,
		// and idling the looper runs the click.
		shadowOf(chooser).clickOnItem(1);
		chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.usa_server), ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
		// The chosen index, 1, is stored under network in user_info.
		assertEquals(1, activity.getSharedPreferences("user_info", 0).getInt("network", 0));
	}

	@Test
	public void takenEmailThenTakenName() throws Exception {
		register("ann", "ann@mail.example");
		// The same email in upper case still clashes, so the email check ignores case.
		fill("bob", "ANN@mail.example", "secret");
		assertEquals(activity.getString(R.string.email_exist_hint), hint());
		// Ann clashes with ann as a name; the email is new, so the name check is the one that
		// fails.
		fill("Ann", "bob@mail.example", "secret");
		assertEquals(activity.getString(R.string.username_exist_hint), hint());
	}

	@Test
	public void goodInputRegistersAndCloses() throws Exception {
		fill("annie", "ann@mail.example", "secret");
		// The same wait as in hint(), but the dialog is kept open because its button is needed.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.register_user_success), shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On success the activity finishes and saves the email and password, with autologin false.
		assertTrue(activity.isFinishing());
		SharedPreferences prefs = activity.getSharedPreferences("user_info", 0);
		assertEquals("ann@mail.example", prefs.getString("user", null));
		assertEquals("secret", prefs.getString("pw", null));
		assertFalse(prefs.getBoolean("autologin", true));

		// Checks on the server that annie exists: isExist comes back as 1.
		new CloudController().userExist("annie", (code, isExist, userId) -> { res[0] = code; res[1] = isExist; });
		waitUntil(() -> res[0] == 1);
		assertEquals(1, res[1]);
	}
}
