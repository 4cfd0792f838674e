/*
 * Hosts the settings screen for one cloud camera, read from the "cloudcamobject" intent extra. It
 * puts a settings list bar inside an inflated layout and a title bar with a back arrow and a Save
 * button above it. The list bar reports edits and finished saves through mSettingChange: an edit
 * enables Save and marks the data as modified, and a finished save closes the screen if a back
 * press is waiting. Back, from the title bar or the hardware key, asks whether to save when there
 * are unsaved edits; otherwise it closes at once.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.bar.CamInfoBar;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.model.CameraStatus;
import com.midenor.cloud.model.CloudCamListItem;
import com.perfectmemory.video.R;

public abstract class CloudCamSettingBaseActivity extends WelvirixOnlineBaseActivity {

    private static final String TAG = "WifiDirectHomeBaseActivity";

    protected CloudCamListItem  mCurCam;
    private TitleBar            mTitleBar;
    private ViewGroup           mContentView;
    private CamSettingListBar   mCamSettingBar;
    private ViewGroup           ll_main;
    private ViewGroup           ll_mainsub;
    private CamInfoBar          mCamInfoBar;
    ViewGroup                   rl_bottom_status;

    /**
     * Set true by onDataChange and cleared by onSaveData; goBack reads it to decide whether to ask
     * before closing.
     */
    boolean                     mIsModifiedData = false;
    /**
     * Once goBack sets this, any later onSaveData callback closes the screen, so a save chosen in
     * the exit dialog ends with the activity finishing.
     */
    boolean                     mIsGoBack       = false;

    public void showLoading(){
        mTitleBar.showProgressBar();
    }
    public void hideLoading(){
        mTitleBar.hideProgressBar();
    }
    

    /**
     * Callbacks from the settings list bar; registered at the end of onCreate, so none arrive
     * before the title bar exists.
     */
    CamSettingListBar.OnChangeSettingListener mSettingChange = new CamSettingListBar.OnChangeSettingListener() {

        @Override
        public void onSwitchToDirectMode() {
            finish();
        }

        @Override
        public void onModifyCamName(String newName) {
            mTitleBar.setTitle(newName);
        }

        @Override
        public void showLoadingUi() {
            showLoading();
        }

        @Override
        public void hideLoadingUi() {
            hideLoading();

        }

        @Override
        public void onDataChange() {
            // Save stays disabled from initTitleBar until the first reported edit.
            mTitleBar.setRightEnable(true);
            mIsModifiedData = true;
        }

        @Override
        public void onUpgrading() {
            finish();

        }
        @Override
        public void onSaveData() {
            // Closing is left to this callback rather than done right after saveSetting, so the
            // screen only goes away once the list bar reports the save finished.
            mIsModifiedData = false;
            if(mIsGoBack){
                _goback();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Settings are reloaded on every resume; onCreate always runs first, so mCamSettingBar is
        // already set.
        mCamSettingBar.initData();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mCurCam = (CloudCamListItem) getIntent().getSerializableExtra("cloudcamobject");
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home, null);
        ll_main = mContentView.findViewById(R.id.ll_main);
        ll_mainsub = mContentView.findViewById(R.id.ll_mainsub);
        rl_bottom_status = mContentView.findViewById(R.id.rl_bottom_status);

        mCamSettingBar = new CamSettingListBar(getActivity(), mCurCam);

        // The settings view goes into ll_mainsub before the title bar is attached to ll_main and
        // before the layout is set as content.
        ll_mainsub.addView(mCamSettingBar.getContentView());

        initTitleBar(ll_main);

        setContentView(mContentView);

        mCamInfoBar = new CamInfoBar(this);
        mCamInfoBar.getView(null);

        mCamSettingBar.setOnChangeSettingListener(mSettingChange);
    }

    protected void initTitleBar(ViewGroup vp) {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(vp);
        mTitleBar.setTitle(R.string.cam_setting, false);
        mTitleBar.setRightText(R.string.save);
        // The right-hand Save text starts disabled; onDataChange enables it and the save button
        // handler disables it again.
        mTitleBar.setRightEnable(false);

        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setTitleBarRunner(runner);
    }
    
    public void setDirectCamInfo(int resId, String camName, String batteryInfo, String storageInfo){
        boolean broasting = false;
        // The broadcasting flag passed to the info bar is true whenever the camera has current
        // channel data, and false when that is null.
        if(mCurCam.getCurrent_channel_data()!=null){
            broasting = true;
        }
        mCamInfoBar.setDirectCamInfo(resId, camName, batteryInfo, storageInfo,broasting);
    }
    
    public void setCamStatus(CameraStatus cs,CloudCamListItem cur){
    }

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View btn, int btnid) {
            switch (btnid) {
                // Button id 0 goes through goBack, so the unsaved-changes prompt applies; id 2
                // saves and disables Save until the next edit.
                case 0:
                    goBack();
                    break;
                case 2:
                    mCamSettingBar.saveSetting();
                    mTitleBar.setRightEnable(false);
                    break;
                default:
                    break;
            }
        }
    };
    
    protected void setOnClickCamInfoFunc(CamInfoBar.OnClickFunc func){
        mCamInfoBar.setOnClickFunc(func);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on key up and consumed, so it always goes through goBack instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {

        mIsGoBack = true;

        if (mIsModifiedData) {
            AlertDialogHelper.showConfirmDialog(this,
                getString(R.string.title_hint),
                getString(R.string.save_modified_setting),
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes only starts the save; the screen closes later in onSaveData, because
                        // mIsGoBack is already true.
                        mCamSettingBar.saveSetting();
                    }
                },
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _goback();
                    }
                });

        } else {
            _goback();
        }

    }

    private void _goback() {
        finish();
        // Leaves with the current screen sliding out to the right while the one below stays in
        // place.
        overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay, R.anim.trans_out_right);
    }

}
