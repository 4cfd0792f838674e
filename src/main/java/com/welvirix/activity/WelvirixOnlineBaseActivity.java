/*
 * Base for screens that need a signed-in cloud session. onCreate caches the cloud and net-disk
 * controllers from the app object. On each resume, if a subclass set a notification container, the
 * notification manager is registered for that container. Loaded bars go to an optional listener,
 * taps are handled by notification type, and the notifications are loaded. Each resume then
 * finishes the screen when the logged-in username is empty, and it registers an offline listener
 * that onPause unregisters.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.perfectmemory.video.R;

import java.util.List;

public class WelvirixOnlineBaseActivity extends BaseActivity {
    protected CloudController mCloud   = null;
    protected NetDiskController mNetdisk = null;
    /**
     * Stays null unless setNotificationContainer is called, and then onResume does no notification
     * setup; it must be set before onResume to take effect.
     */
    private ViewGroup          NotificationContainer;

    /**
     * Optional; loaded-bar callbacks are forwarded to it only when it is non-null.
     */
    private NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener;

    public void setOnLoadNotificationListener(NotificationManager.OnLoadNotificationListener ls) {
        mOnLoadNotificationListener = ls;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both controllers are taken once here; onResume relies on mCloud, so it must not be null
        // by then.
        mCloud = WelvirixApp.getInstance().getCloudController();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (NotificationContainer != null) {
            // The manager is obtained with the application context, and its container and
            // listeners are set again on each resume.
            NotificationManager mNotificationManager = NotificationManager.getInstance(getActivity()
                .getApplicationContext());

            mNotificationManager.register(getActivity().getApplicationContext());
            mNotificationManager.setNotificationBarContainer(NotificationContainer);
            // The wrapper reads the field when each bar loads, so a listener set after onResume
            // still receives later calls.
            mNotificationManager.setOnLoadNotificationListener(new NotificationManager.OnLoadNotificationListener() {

                @Override
                public void onLoadNotifyBar(NotificationBar bar, NotifyData item) {
                    if (mOnLoadNotificationListener != null) {
                        mOnLoadNotificationListener.onLoadNotifyBar(bar, item);
                    }
                }
            });

            mNotificationManager
                .setOnClickNotifyBarListener(new NotificationManager.OnClickNotifyBarListener() {

                    @Override
                    public void onClickNotifyBar(NotificationBar bar, NotifyData item) {
                        // Type 0 opens the system Wi-Fi settings, 2 opens a post, 4 opens the
                        // login screen, and other types do nothing.
                        switch (item.getNotify_type()) {
                            case 0:

                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                break;
                            case 2:

                                // The extra must hold a decimal post id; any other text makes
                                // parseLong throw NumberFormatException.
                                long postid = Long.parseLong(item.getExtra());
                                final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
                                    getActivity(), R.string.loading);
                                dlg.show();

                                WelvirixApp
                                    .getInstance()
                                    .getNetdiskController()
                                    .refreshMyPostList(postid,
                                        new NetDiskController.OnFetchPostListListener() {

                                            @Override
                                            public void onFetchPostList(int resultCode,
                                                                        List<Post> postList,
                                                                        int total) {
                                                dlg.dismiss();
                                                // Code 1 with an empty list shows the not-found
                                                // dialog; with one or more posts, only the first one
                                                // is opened.
                                                if (resultCode == 1) {
                                                    if (postList.size() == 0) {
                                                        AlertDialogHelper.showWelvirixFailDialog(
                                                            getActivity(), R.string.post_not_exist);
                                                    } else {
                                                        Post post = postList.get(0);
                                                        Intent intent = new Intent(
                                                            getActivity(),
                                                            PlaybackPostActivity.class);
                                                        intent.putExtra("postobject", post);
                                                        startActivity(intent);
                                                        getActivity()
                                                            .overridePendingTransition(
                                                                R.anim.trans_in_right,
                                                                com.welvirix.foreamcloud.R.anim.stay);
                                                    }
                                                } else {
                                                    // Any code other than 1 is shown as a cloud error.
                                                    AlertDialogHelper.showCloudError(getActivity(),
                                                        resultCode);
                                                }

                                            }
                                        });
                                break;

                            case 4:
                                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                                // The login screen gets "intoMode" set to "Main".
                                intent1.putExtra("intoMode", "Main");
                                startActivity(intent1);
                                getActivity().overridePendingTransition(R.anim.trans_in_right,
                                    com.welvirix.foreamcloud.R.anim.stay);
                                break;

                            default:
                                break;
                        }
                    }

                });
            // Runs after the container and both listeners are set, so loaded and tapped bars reach
            // them.
            mNotificationManager.loadNotifications();

        }
        // An empty username finishes the screen; the offline listener is still registered on the
        // next line.
        if(mCloud.getLoginInfo().getUsername().length()==0){
            finish();
        }
        ActivityUtil.regOfflineListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the offline listener is only active while
        // the screen is in the foreground.
        ActivityUtil.unregOfflineListener();
    }

    public void setNotificationContainer(ViewGroup viewGroup) {
        NotificationContainer = viewGroup;
    }

}
