package com.welvirix.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.midenor.cloud.ctrl.CloudRequest;
import com.perfectmemory.video.R;
import com.welvirix.activity.LoginActivity;

/** Screen helpers shared by several screens. */
public class ActivityUtil {

	/**
	 * While registered, an answer of the cloud saying the session is no longer valid (code 4) makes
	 * this screen say so and open LoginActivity.
	 */
	public static void regOfflineListener(final Activity activity) {
		CloudRequest.sOnOffline = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, activity.getResources().getStringArray(R.array.cloud_errors)[4],
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("intoMode", "Main");
				activity.startActivity(intent);
			}
		};
	}

	public static void unregOfflineListener() {
		CloudRequest.sOnOffline = null;
	}
}
