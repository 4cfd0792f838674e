/*
 * Shows the user's devices in a list for firmware checks, filled by two chained cloud calls.
 * refreshAllData first fetches the firmware list and hands it to UpdateCheckerNew. Only if that
 * succeeds does it fetch the devices, so the firmware data is already replaced when the device
 * rows change. The adapter shares mList by reference, so each change is made in place and followed
 * by notifyDataSetChanged. cleanListCache empties both the devices and the firmware data.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;

import java.util.ArrayList;

/** The user's devices for the firmware screen, with the cloud's newest firmware per model (UpdateCheckerNew). */
public class EditCamListBar {

	private final Activity mActivity;
	private final ListView mListView;
	private final EditCamListAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled, never replaced.
	 */
	private final ArrayList<DeviceInfo> mList = new ArrayList<DeviceInfo>();

	public EditCamListBar(Activity activity) {
		mActivity = activity;
		mListView = new ListView(activity);
		mAdapter = new EditCamListAdapter(activity, mList);
		mListView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mListView;
	}

	public void setFuncListner(EditCamListAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	/** Loads the firmware list, then the devices, from the cloud. */
	public void refreshAllData() {
		final CloudController cloud = WelvirixApp.getInstance().getCloudController();
		cloud.getFirmwareList(new CloudController.OnGetFirmwareListListener() {
			@Override
			public void onGetFirmwareList(int code, ArrayList<FirmwareInfo> firmware) {
				// Any code but 1 is a failure: the error dialog shows, the device fetch is skipped
				// and the list stays as it was.
				if (code != 1) {
					AlertDialogHelper.showCloudError(mActivity, code);
					return;
				}
				// Set before camGetDevices so the firmware data is current when the device rows
				// are redrawn.
				UpdateCheckerNew.setModules(firmware);
				cloud.camGetDevices(new CloudController.OnGetDeviceListListener() {
					@Override
					public void onGetDeviceList(int code, ArrayList<DeviceInfo> devices) {
						if (code != 1) {
							AlertDialogHelper.showCloudError(mActivity, code);
							return;
						}
						// Clear then addAll swaps the contents in place; an empty device list
						// leaves an empty screen.
						mList.clear();
						mList.addAll(devices);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/** Forgets the loaded devices and firmware list. */
	public void cleanListCache() {
		mList.clear();
		UpdateCheckerNew.setModules(new ArrayList<FirmwareInfo>());
		mAdapter.notifyDataSetChanged();
	}

	/** Shows the loaded list again. */
	public void initData() {
		mAdapter.notifyDataSetChanged();
	}

	/** After an upgrade: loads everything again. */
	public void onResume() {
		// Firmware may have changed, so both lists are fetched again rather than just redrawn as
		// initData does.
		refreshAllData();
	}
}
