/*
 * Inflates bar_cloud_cam_list, whose ListView shows camera names from an ArrayAdapter, while mCams
 * keeps the matching CloudCamListItem objects at the same positions. initData fetches the camera
 * list. On code 1 it replaces both collections and broadcasts ACTION_ALL_CAM_COUNT with the list's
 * size; on any other code it leaves the previous rows as they are. A row tap passes the item at
 * that position to the settings screen, and the sync entry opens camera selection with the
 * file-sync extra set.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;
import com.welvirix.activity.CloudCamSettingActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;

/**
 * The right drawer's content: the user's cloud cameras (a tap opens its settings) and the "sync
 * files" entry. Loading them sends ACTION_ALL_CAM_COUNT with their count.
 */
public class CloudCamListBar {

	private final Activity mActivity;
	private final View mView;
	private final ArrayAdapter<String> mAdapter;
	/**
	 * Parallel to mAdapter: row i shows the name of mCams.get(i), so both must be cleared and
	 * filled together.
	 */
	private final ArrayList<CloudCamListItem> mCams = new ArrayList<CloudCamListItem>();

	public CloudCamListBar(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_cloud_cam_list, null);
		mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		ListView list = mView.findViewById(R.id.lv_cams);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mActivity, CloudCamSettingActivity.class);
				i.putExtra("cloudcamobject", mCams.get(position));
				mActivity.startActivity(i);
			}
		});
		mView.findViewById(R.id.tv_sync_files).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, SelectCameraActivity.class);
				i.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
				mActivity.startActivity(i);
			}
		});
	}

	public View getContentView() {
		return mView;
	}

	/** Loads the user's cameras. */
	public void initData() {
		// The result arrives only in the callback, so the list stays empty until the first
		// successful answer.
		WelvirixApp.getInstance().getCloudController().camGetCameralist(null,
				new CloudController.OnCamGetCameralistListener() {
					@Override
					public void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cameraList) {
						// For any code other than 1 the method returns early: no broadcast is sent
						// and the old rows stay.
						if (code != 1)
							return;
						mCams.clear();
						mCams.addAll(cameraList);
						mAdapter.clear();
						for (CloudCamListItem cam : cameraList)
							mAdapter.add(cam.getName());
						// Sent after the rows are refreshed, carrying this fetch's count; for
						// example, 3 cameras send 3 and an empty list sends 0.
						mActivity.sendBroadcast(new Intent("ACTION_ALL_CAM_COUNT").putExtra(
								"EXTRA_ALL_CAM_COUNT_VALUE", cameraList.size()));
					}
				});
	}
}
