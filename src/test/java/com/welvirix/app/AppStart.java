package com.welvirix.app;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.perfectmemory.video.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the phone would: the launcher under Robolectric, against the cloud that
 * -Dwelvirix.cloud=host:port names; with -Duser= and -Dpw= it also logs in on the login screen.
 * Not part of the test suite (the README runs it with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("Launcher opened " + next.getComponent().getClassName());
		if (System.getProperty("user") != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
			final Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
			((EditText) login.findViewById(R.id.et_user)).setText(System.getProperty("user"));
			((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("pw"));
			login.findViewById(R.id.bt_login).performClick();
			waitUntil(() -> login.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			Intent main = shadowOf(login).getNextStartedActivity();
			System.out.println(main != null ? "Logged in, opened " + main.getComponent().getClassName()
					: "Login refused: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}
}
