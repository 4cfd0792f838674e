package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.swipbackhelper.SwipeBackHelper;

/**
 * Base of the app's screens. Every screen finishes when the broadcast
 * "action_finish_all_activity" arrives (sent, for example, after a third-party login).
 */
public class BaseActivity extends FragmentActivity {

	protected View mContentView;

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mFinishReceiver, new IntentFilter("action_finish_all_activity"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * Asks whether to upgrade the device to the firmware; yes sends the upgrade command.
	 * onUpgradeDialogDismiss follows on no, or when the command has been answered.
	 */
	public void showFirewareUpgradeDialog(final DeviceInfo device, final FirmwareInfo firmware) {
		new AlertDialog.Builder(this).setTitle(R.string.fireware_upgrade)
				.setMessage(getString(R.string.fireware_upgrade_ask, device.getName(), firmware.getVersion()))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WelvirixApp.getInstance().getCloudController().camUpgrade(device.getDeviceId(),
								firmware.getVersion(), new CloudController.OnCommonResListener() {
									@Override
									public void onCommonRes(int errCode) {
										if (errCode != 1)
											AlertDialogHelper.showCloudError(getActivity(), errCode);
										onUpgradeDialogDismiss();
									}
								});
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onUpgradeDialogDismiss();
					}
				}).setCancelable(false).show();
	}

	protected void onUpgradeDialogDismiss() {
	}

	/** Keeps a swipe from the left edge from closing this screen. */
	public void disAbleSwipeBack() {
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
	}
}
