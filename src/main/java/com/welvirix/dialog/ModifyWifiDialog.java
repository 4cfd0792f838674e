package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.midenor.boss.model.SavedWifi;
import com.perfectmemory.video.R;

/** Asks for a network's name and password; for a saved network only the password changes. */
public class ModifyWifiDialog extends Dialog {
	private SavedWifi mModified;

	/** wifi: the saved network to change, null for a new one. */
	public ModifyWifiDialog(Activity activity, SavedWifi wifi) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_modify_wifi);
		final EditText ssid = findViewById(R.id.et_wifi_ssid);
		final EditText password = findViewById(R.id.et_wifi_pwd);
		if (wifi != null) {
			ssid.setText(wifi.ssid);
			ssid.setEnabled(false);
			password.setText(wifi.password);
		}
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ssid.getText().toString().trim().length() == 0)
					return;
				mModified = new SavedWifi();
				mModified.ssid = ssid.getText().toString().trim();
				mModified.password = password.getText().toString();
				dismiss();
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** The network as entered, null when the dialog was cancelled. */
	public SavedWifi getModifiedWifi() {
		return mModified;
	}
}
