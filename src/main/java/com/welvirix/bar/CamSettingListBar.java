/*
 * Edits one cloud camera's settings through the cloud controller. initData fetches the settings
 * JSON and fills the name, resolution and firmware, and it remembers the latest firmware and
 * whether that version is newer. Row taps rename the camera, cycle the resolution, start an
 * upgrade or switch to direct mode. The name and resolution live only in the text views until
 * saveSetting sends them, while an upgrade or a mode switch is sent at once.
 * setOnChangeSettingListener must run before initData or any click, because both call the listener
 * without a null check.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * A cloud camera's settings as the cloud keeps them: name and resolution (changed here, stored by
 * saveSetting), firmware (a tap upgrades to the newest) and the switch to direct mode.
 */
public class CamSettingListBar implements View.OnClickListener {

	/**
	 * Callbacks to the host screen: loading UI, local edits (onDataChange, onModifyCamName) and
	 * the results of cloud calls.
	 */
	public interface OnChangeSettingListener {
		void onSwitchToDirectMode();

		void onModifyCamName(String newName);

		void showLoadingUi();

		void hideLoadingUi();

		void onDataChange();

		void onUpgrading();

		void onSaveData();
	}

	private final Activity mActivity;
	private final CloudCamListItem mCam;
	private final CloudController mCloud;
	private final View mView;
	/**
	 * These views hold the current, possibly unsaved values, and saveSetting reads the name and
	 * resolution back from them.
	 */
	private final TextView tv_cam_name, tv_resolution, tv_firmware;
	private OnChangeSettingListener mListener;
	/**
	 * Set by initData. Until the settings load, this stays null and mNewFirmware stays false, so
	 * the firmware row only shows the hint dialog.
	 */
	private String mLatestFirmware;
	private boolean mNewFirmware;

	public CamSettingListBar(Activity activity, CloudCamListItem cam) {
		mActivity = activity;
		mCam = cam;
		mCloud = WelvirixApp.getInstance().getCloudController();
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_cam_setting, null);
		tv_cam_name = mView.findViewById(R.id.tv_cam_name);
		tv_resolution = mView.findViewById(R.id.tv_resolution);
		tv_firmware = mView.findViewById(R.id.tv_firmware);
		mView.findViewById(R.id.ll_cam_name).setOnClickListener(this);
		mView.findViewById(R.id.ll_resolution).setOnClickListener(this);
		mView.findViewById(R.id.ll_firmware).setOnClickListener(this);
		mView.findViewById(R.id.tv_direct_mode).setOnClickListener(this);
	}

	public View getContentView() {
		return mView;
	}

	public void setOnChangeSettingListener(OnChangeSettingListener listener) {
		mListener = listener;
	}

	/** Loads the settings from the cloud. */
	public void initData() {
		// Paired with hideLoadingUi at the top of the callback, which runs for every code.
		mListener.showLoadingUi();
		mCloud.camGetSetting(mCam.getCamera_id(), new CloudController.OnCamGetSettingListener() {
			@Override
			public void onCamGetSetting(int code, JSONObject setting) {
				mListener.hideLoadingUi();
				if (code != 1) {
					AlertDialogHelper.showCloudError(mActivity, code);
					return;
				}
				// optString gives "" for a missing key, so an absent field shows as empty instead
				// of failing.
				tv_cam_name.setText(setting.optString("name"));
				tv_resolution.setText(setting.optString("resolution"));
				String firmware = setting.optString("firmware");
				mLatestFirmware = setting.optString("latest_firmware");
				// Compared once here; a firmware that is not newer keeps the plain text and blocks
				// the upgrade tap.
				mNewFirmware = UpdateCheckerNew.isNewer(mLatestFirmware, firmware);
				tv_firmware.setText(mNewFirmware ? mActivity.getString(R.string.cam_firmware_new, firmware,
						mLatestFirmware) : firmware);
			}
		});
	}

	/** Stores the name and resolution shown in the cloud. */
	public void saveSetting() {
		// whenDone runs, and shows the loading UI, before camSaveSetting is called, because Java
		// evaluates arguments first; the trailing strings are key and value pairs.
		mCloud.camSaveSetting(mCam.getCamera_id(), whenDone(new Runnable() {
			public void run() {
				mListener.onSaveData();
			}
		}), "name", tv_cam_name.getText().toString(), "resolution", tv_resolution.getText().toString());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_cam_name) {
			AlertDialogHelper.showInputDialog(mActivity, R.string.cam_name, R.string.cam_name,
					tv_cam_name.getText().toString(), new OnChangeTextListener() {
						@Override
						public void onChangeText(String text) {
							// Blank input and an unchanged name are ignored, so onDataChange fires
							// only on a real edit; for example, "  " or the current name does
							// nothing. The stored text keeps its spaces.
							if (text.trim().length() > 0 && !text.equals(tv_cam_name.getText().toString())) {
								tv_cam_name.setText(text);
								mListener.onModifyCamName(text);
								mListener.onDataChange();
							}
						}
					});
		} else if (id == R.id.ll_resolution) {
			List<String> all = Arrays.asList(mActivity.getResources().getStringArray(R.array.cam_resolutions));
			// Moves to the next entry of cam_resolutions and wraps after the last one. With three
			// entries and the second shown, (1+1)%3 = 2 picks the third; with the third shown,
			// (2+1)%3 = 0 wraps to the first. A value not in the array gives indexOf -1, so (-1+1)
			// picks the first.
			tv_resolution.setText(all.get((all.indexOf(tv_resolution.getText().toString()) + 1) % all.size()));
			mListener.onDataChange();
		} else if (id == R.id.ll_firmware) {
			if (!mNewFirmware) {
				AlertDialogHelper.showWelvirixHintDialog(mActivity, R.string.fireware_is_newst);
				return;
			}
			// The upgrade sends the exact version string read from the cloud in initData.
			mCloud.camUpgrade(mCam.getCamera_id(), mLatestFirmware, whenDone(new Runnable() {
				public void run() {
					mListener.onUpgrading();
				}
			}));
		} else if (id == R.id.tv_direct_mode) {
			// Unlike saveSetting, this sends only the mode key and takes effect at once.
			mCloud.camSaveSetting(mCam.getCamera_id(), whenDone(new Runnable() {
				public void run() {
					mListener.onSwitchToDirectMode();
				}
			}), "mode", "direct");
		}
	}

	/** Shows the loading UI until the cloud answers, then runs onOk, or shows the cloud's error. */
	private CloudController.OnCommonResListener whenDone(final Runnable onOk) {
		// Runs while the listener is being built, before the request goes out, so the loading UI
		// is up for the whole call; the callback hides it on every result.
		mListener.showLoadingUi();
		return new CloudController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				mListener.hideLoadingUi();
				if (errCode == 1)
					onOk.run();
				else
					AlertDialogHelper.showCloudError(mActivity, errCode);
			}
		};
	}
}
