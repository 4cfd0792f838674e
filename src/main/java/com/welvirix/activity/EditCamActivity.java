/*
 * Firmware upgrade screen that lists the user's devices in an EditCamListBar under a title bar.
 * The title bar's right button clears the list cache and reloads it. Tapping a device's action
 * picks one outcome, in this order: an upgrade dialog if the device can be upgraded, a notice if a
 * download was already confirmed this session, or a firmware download if one is needed. When
 * mobile data is on, the download is confirmed first. Otherwise a hint says the firmware is the
 * newest. The list data is loaded again on every resume and when the upgrade dialog closes.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.bar.EditCamListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.util.NetworkUtil;

public class EditCamActivity extends WelvirixOnlineBaseActivity {

    private ViewGroup        rl_title_container;
    private ViewGroup        ll_main;
    private TitleBar         mTitleBar;
    private EditCamListBar   mListBar;

    private String           TAG = "EDITCAMACTIVITY";

    /**
     * Set true only by the Yes handler of the mobile-data prompt; after that, devices that need no
     * upgrade get the download notice and no new download starts.
     */
    private boolean          isDownload = false; // 是否已下载固件
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar = new TitleBar(getActivity());
        mListBar = new EditCamListBar(getActivity());

        mContentView = (ViewGroup) LayoutInflater.from(this)
            .inflate(com.perfectmemory.video.R.layout.activity_editcam, null);
        setContentView(mContentView);
        ll_main = mContentView.findViewById(com.perfectmemory.video.R.id.ll_main);
        rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
        // Must run after ll_main and rl_title_container are found, because it attaches the title
        // bar and adds the list view into ll_main.
        initTitleBar();
        // Data is requested only after the list view is in place.
        mListBar.refreshAllData();


        mListBar.setFuncListner(postFuncClick);

    }

    /**
     * Makes a new TitleBar, replacing the one created at the top of onCreate.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(com.perfectmemory.video.R.string.fireware_upgrade, false);
        mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
        mTitleBar.setRightText(com.perfectmemory.video.R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
        ll_main.addView(mListBar.getContentView());
    }


    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View btn, int btnid) {

            // Id 0 closes with the slide-out animation; id 2 drops cached list data first so
            // refreshAllData loads it fresh.
            switch (btnid) {
                case 0:
                    finish();
                    EditCamActivity.this.overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
                    break;
                case 2:
                    mListBar.cleanListCache();
                    mListBar.refreshAllData();
                    break;
                default:
                    break;
            }
        }
    };

    EditCamListAdapter.OnFuncClickListener postFuncClick = new EditCamListAdapter.OnFuncClickListener() {

        @Override
        public void onClickDeleteItem(View view, final DeviceInfo item) {
            if (UpdateCheckerNew.isNeedUpgrade(item)) { // 可以升级固件
                // The dialog content comes from getUpgradeInfo for this device.
                showFirewareUpgradeDialog(item,
                    UpdateCheckerNew.getUpgradeInfo(EditCamActivity.this.getActivity(), item));
            } else {
                if(EditCamActivity.this.isDownload){ // 已下载
                    AlertDialogHelper.showAlertDialog(EditCamActivity.this.getActivity(),
                        com.perfectmemory.video.R.string.note, com.perfectmemory.video.R.string.down_fireware_notify, null);
                }else if (UpdateCheckerNew.isNeedDownloadFireWare(item)) {
                    NetworkUtil nu = new NetworkUtil();
                    // On mobile data the user is asked before downloading; otherwise the download
                    // starts right away.
                    if(nu.isOpenMobileData(EditCamActivity.this.getActivity())){
                        AlertDialogHelper.showConfirmDialog(
                            EditCamActivity.this.getActivity(),
                            EditCamActivity.this.getString(com.perfectmemory.video.R.string.title_hint), EditCamActivity.this.getString(com.perfectmemory.video.R.string.mobile_data_down_fireware_notify),
                            EditCamActivity.this.getString(com.perfectmemory.video.R.string.yes),
                            new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The URL comes from the module info for the device's model
                                    // name, and the file name comes from getDownloadFileName for
                                    // this device.
                                    TaskUtil.downloadFile(UpdateCheckerNew.getModuleInfo(
                                        item.getModelName()).getUrl(),
                                        UpdateCheckerNew.getDownloadFileName(item), false);
                                    AlertDialogHelper.showAlertDialog(
                                        EditCamActivity.this.getActivity(), com.perfectmemory.video.R.string.note,
                                        com.perfectmemory.video.R.string.down_fireware_notify, null);
                                    EditCamActivity.this.isDownload = true;
                                }
                            }, EditCamActivity.this.getString(com.perfectmemory.video.R.string.no), new DialogInterface.OnClickListener() {
                                
                                // No closes the prompt and starts no download.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                }
                            });
                    }else{
                        // This path downloads and shows the notice but leaves isDownload false, so
                        // a later tap can start the download again.
                        TaskUtil.downloadFile(UpdateCheckerNew.getModuleInfo(
                            item.getModelName()).getUrl(),
                            UpdateCheckerNew.getDownloadFileName(item), false);
                        AlertDialogHelper.showAlertDialog(
                            EditCamActivity.this.getActivity(), com.perfectmemory.video.R.string.note,
                            com.perfectmemory.video.R.string.down_fireware_notify, null);
                        }
                    
                } else {
                    // Reached when no upgrade and no download are needed.
                    AlertDialogHelper.showWelvirixHintDialog(EditCamActivity.this.getActivity(),
                        com.perfectmemory.video.R.string.fireware_is_newst);
                }
            }

        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up and closes with the same slide-out as the title bar's back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EditCamActivity.this.overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list view out of ll_main after the base teardown.
        ll_main.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads list data each time the screen returns to the foreground.
        mListBar.initData();
    }

    @Override
    public void onUpgradeDialogDismiss() {
        mListBar.onResume();
    }
    
}
