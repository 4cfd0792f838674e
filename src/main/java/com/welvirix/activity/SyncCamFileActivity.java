/*
 * Shows the auto-sync progress of one cloud camera and lets the user start or stop syncing.
 * onCreate finds the views, builds the title bar, then reads the camera from the intent.
 * getCamInfo fetches the camera list, picks the entry with the same camera id, refreshes the
 * screen through updateView and queues mHandler to repeat the fetch after 3000 ms, forming a
 * polling loop. A tap on the sync button sends a start or stop request whose effect shows only on
 * the next poll, and onDestroy ends the loop.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ImageSlidePanel;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;

public class SyncCamFileActivity extends BaseActivity{


	public static String TAG = "SYNCCAMFILEACTIVITY";
	/**
	 * Message code for the poll; removing it before each send keeps at most one poll queued.
	 */
	public static int msg_get_cam_info = 291;
	
	/**
	 * URL of the last loaded thumbnail; starting empty means the first non-null URL gets loaded.
	 */
	private String latestThumbUrl = "";
	private CloudController mCloud;
	
	private ImageSlidePanel image_slide_panel;
	private TitleBar mTitleBar;
	private ViewGroup rl_title_container;
	private TextView tv_sync_count;
	private TextView tv_begin_sync;
	private TextView tv_look_had_upload;
	private ProgressBar pb_sync_status;
	private CloudCamListItem mCloudCam;
	
	private boolean isSyncing = false;
	private boolean isCompleted = false;
	private static int default_checked = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.perfectmemory.video.R.layout.activity_sync_file);
		
		initView();
		initTitleBar();
		// initData runs last because its fetch callback writes into the views found by initView.
		initData();
	}

	private void initData() {
		mCloud = WelvirixApp.getInstance().getCloudController();
		
		mCloudCam = (CloudCamListItem) getIntent().getSerializableExtra("cloudcamobject");
		
		getCamInfo();
	}
	
	public void getCamInfo() {
		Log.e(TAG, "getCamInfo");
		// With no camera in the intent, no fetch is made and polling never starts.
		if(mCloudCam != null) {
			mCloud.camGetCameralist(mCloudCam.getCamera_id(), new CloudController.OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int code,
						ArrayList<CloudCamListItem> cameraList) {
					// The next poll is queued only after code 1 and a matching camera id; a failed
					// fetch or a list without this camera ends the loop.
					if (code == 1) {
						for (int i = 0; i < cameraList.size(); i++) {
							CloudCamListItem item = cameraList.get(i);
							if (item.getCamera_id().equals(mCloudCam.getCamera_id())) {
								mCloudCam = item;
								updateView();
				
								// poll the camera state again later, unless the screen is gone
								if (mHandler != null) {
									mHandler.removeMessages(msg_get_cam_info);
									mHandler.sendEmptyMessageDelayed(msg_get_cam_info, 3000);
								}
								break;
							}
						}
					}
				}
			});
		}
	}
	
	public void updateView() {
		
		// Both counts are passed as strings, so finished 4 and total 10 fill the two placeholders
		// with "4" and "10".
		String formatStr = String.format(getResources().getString(com.perfectmemory.video.R.string.has_sync_count), ""+mCloudCam.getFinished(), ""+mCloudCam.getTotal());
		tv_sync_count.setText(formatStr);
		
		String thumbnailUrl = mCloudCam.getThumbnailUrl();
		if(thumbnailUrl != null && !thumbnailUrl.equals(latestThumbUrl))
		{
			latestThumbUrl = thumbnailUrl;
			image_slide_panel.loadImage(thumbnailUrl, getActivity());
		}
		
		// Status 6 sets isSyncing, which makes a tap on the button send -1; any other status makes
		// it send 1.
		if(mCloudCam.getStatus() == 6)
		{
			isSyncing = true;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(com.perfectmemory.video.R.string.cam_stop_syncing));
			pb_sync_status.setVisibility(View.VISIBLE);
		}
		else
		{
			isSyncing = false;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(com.perfectmemory.video.R.string.cam_will_sync));
			pb_sync_status.setVisibility(View.GONE);
		}
		
		// Checked last so its text overrides the status branch; with total 0 and finished 0 this
		// also counts as completed.
		if(mCloudCam.getTotal() == mCloudCam.getFinished())
		{
			tv_begin_sync.setText(com.perfectmemory.video.R.string.cam_sync_finished);
			isCompleted = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removing queued polls stops the loop from calling the cloud after the screen is gone,
		// and without mHandler an answer still on its way queues no other.
		if(mHandler != null) {
			mHandler.removeMessages(msg_get_cam_info);
			mHandler = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		image_slide_panel = findViewById(com.perfectmemory.video.R.id.image_slide_panel);
		
		rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
		tv_sync_count = findViewById(com.perfectmemory.video.R.id.tv_sync_count);
		tv_begin_sync = findViewById(com.perfectmemory.video.R.id.tv_begin_sync);
		tv_look_had_upload = findViewById(com.perfectmemory.video.R.id.tv_look_had_upload);
		pb_sync_status = findViewById(com.perfectmemory.video.R.id.pb_sync_status);
		
		tv_sync_count.setOnClickListener(mOnclickListener);
		tv_begin_sync.setOnClickListener(mOnclickListener);
		tv_look_had_upload.setOnClickListener(mOnclickListener);
		image_slide_panel.startInAnim();
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(com.perfectmemory.video.R.string.synced_files, false);

		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightText(com.perfectmemory.video.R.string.no_comment);

		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}
	
	/**
	 * Built during field initialisation on the main thread, so polls run there and getCamInfo may
	 * update views.
	 */
	private Handler mHandler = new Handler() { 
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == msg_get_cam_info) {
            	getCamInfo();
            }
        }
	};
	
	
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.perfectmemory.video.R.id.tv_look_had_upload:
                	PreferenceUtil.putInt("LastOpenFragment", 3);
                	Intent intent = new Intent(getActivity(), MainBGActivity.class); 
                	startActivity(intent);
                    break;
                case com.perfectmemory.video.R.id.tv_begin_sync:
                	// Once completed, the button opens the uploaded files, as tv_look_had_upload
                	// does, instead of toggling sync.
                	if(isCompleted) {
                		PreferenceUtil.putInt("LastOpenFragment", 3);
                    	Intent i = new Intent(getActivity(), MainBGActivity.class); 
                    	startActivity(i);
                    } else {
                		mTitleBar.showProgressBar();
                        // Sends -1 while syncing and 1 otherwise; success changes nothing here,
                        // because the new state appears when the next poll calls updateView.
                        mCloud.camSetAutoSyncStatus(mCloudCam.getCamera_id(), isSyncing?-1:1, new CloudController.OnCommonResListener() {
    						@Override
    						public void onCommonRes(int errCode) {
    							mTitleBar.hideProgressBar();
    							if (errCode == 1) {
    								
    							} else {
    								AlertDialogHelper.showCloudError(getActivity(), errCode);
    							}
    						}
    					});                		
                	}


                    break;

                // tv_sync_count also uses this listener but lands here and does nothing.
                default:
                    break;
            }
        }
    };
	
	/**
	 * Option 0 closes the screen with a slide-out-to-the-right animation; every other option is
	 * ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(
						R.anim.stay,
						com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};
}
