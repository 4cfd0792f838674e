package com.welvirix.activity;

import android.os.Bundle;

import com.perfectmemory.video.R;

/** A cloud camera's settings ("cloudcamobject"), with its info at the bottom. */
public class CloudCamSettingActivity extends CloudCamSettingBaseActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setDirectCamInfo(R.drawable.p_cam, mCurCam.getName(), mCurCam.getBattery(), mCurCam.getStorage());
	}
}
