/*
 * Lets the user log in with a name and password or through a third party. The fields start filled
 * from saved preferences; onClick sends the login button to login(), registration to its screen,
 * and any other tapped view to a web login whose result onActivityResult reports. login() checks
 * the fields, holds a non-cancelable loading dialog while the cloud answers, then on success saves
 * the session values and swaps itself for the main screen.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;

/**
 * Log in with a user name or e-mail and a password, or through a third party (the buttons' tags
 * name the provider). A login is saved as the session WelcomeActivity restores, then the main
 * screen opens (also when extra intoMode is "Main", as after a lost session).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_user, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_user = findViewById(R.id.et_user);
		et_password = findViewById(R.id.et_password);
		// The fields start with the values saved in preferences, so the user does not have to type
		// them again.
		et_user.setText(PreferenceUtil.getString("user"));
		et_password.setText(PreferenceUtil.getString("pw"));
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.ivt_weibo).setOnClickListener(this);
		findViewById(R.id.ivt_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_login) {
			login();
		} else if (v.getId() == R.id.tv_register) {
			startActivity(new Intent(this, RegisterUserActivity.class));
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else {
			startActivityForResult(new Intent(this, ThirdPartyLoginActivity.class).putExtra("TPurl",
					"http://" + CloudDefine.getHost() + "/oauth/authorize?provider=" + v.getTag()), 0);
		}
	}

	/** ThirdPartyLoginActivity answers 9 when the identity was bound, else the cloud's code. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example 9 shows a success toast, RESULT_OK and RESULT_CANCELED show nothing, and a
		// code such as 3 opens the cloud error dialog for 3.
		if (resultCode == 9)
			Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
		else if (resultCode != RESULT_CANCELED && resultCode != RESULT_OK)
			AlertDialogHelper.showCloudError(this, resultCode);
	}

	private void login() {
		// Only the user name is trimmed, so spaces in a password are kept; when either field is
		// empty the tap does nothing.
		final String user = et_user.getText().toString().trim();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password))
			return;
		final WelvirixLoadingDialog dialog = new WelvirixLoadingDialog(this, R.string.loading);
		// The dialog cannot be dismissed while the request runs; the callback closes it first, on
		// success and on failure.
		dialog.setCancelable(false);
		dialog.show();
		WelvirixApp.getInstance().getCloudController().login(user, password,
				new CloudController.OnLoginListener() {
					@Override
					public void onLogin(int code, String loginJson) {
						dialog.dismiss();
						if (code != 1) {
							AlertDialogHelper.showCloudError(LoginActivity.this, code);
							return;
						}
						// Read only after code 1, since the certificate saved below comes from
						// this login's info.
						UserInfo info = WelvirixApp.getInstance().getCloudController().getLoginInfo();
						PreferenceUtil.putString("LoginSesion", loginJson);
						PreferenceUtil.putBoolean("autologin", true);
						PreferenceUtil.putString("user", user);
						PreferenceUtil.putString("cert", info.getCertificate());
						startActivity(new Intent(LoginActivity.this, MainBGActivity.class));
						// Finishing means that back from the main screen does not bring this login
						// screen up again.
						finish();
					}
				});
	}
}
