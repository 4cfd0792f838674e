/*
 * Shows a one-row list with the installed version name formatted into the app_version string.
 * initData must be called after construction, or the ListView from getContentView has no adapter.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.perfectmemory.video.R;

/** The app's settings page: its version. */
public class AppSettingListBar {
	private final Activity mActivity;
	private final ListView mView;

	public AppSettingListBar(Activity activity) {
		mActivity = activity;
		mView = new ListView(activity);
	}

	public View getContentView() {
		return mView;
	}

	public void initData() {
		String version;
		try {
			version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the row is still shown, with an empty version.
			version = "";
		}
		mView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
				new String[] { mActivity.getString(R.string.app_version, version) }));
	}
}
