package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

/**
 * The launcher: a saved session (LoginSesion with autologin) is restored and the main screen
 * opens; otherwise the login screen does.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String session = PreferenceUtil.getString("LoginSesion");
		if (session != null && PreferenceUtil.getBoolean("autologin", false)
				&& WelvirixApp.getInstance().getCloudController().restoreLogin(session)) {
			startActivity(new Intent(this, MainBGActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
