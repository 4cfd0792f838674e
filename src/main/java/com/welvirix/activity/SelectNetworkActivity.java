/*
 * Walks the user through giving a camera a network for live streaming, either through the phone's
 * own hotspot over mobile data or through a Wi-Fi router, by swapping inner fragments in one
 * container. switchFragment handles every screen change: it keeps a manual back stack, sets the
 * title, records the live type and starts the matching camera watcher. On the hotspot path
 * MyThread polls the ARP table and posts to myHandler. On the router path a UDP listener waits for
 * a camera status message, and a sync-file launch uses a DetectCamOnline watcher that hands the
 * found camera to SyncCamFileActivity. Success on either live path opens CreateLiveActivity with
 * the live type and closes this activity.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WifilistDialog;
import com.welvirix.foreamcloud.R;
import com.welvirix.gifutil.GifDataDownloader;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.welvirix.view.component.SoftKeyboardStateHelper;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.network.NetControler;
import com.midenor.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity to control network settings
 */
public class SelectNetworkActivity extends BaseActivity {

    public static String TAG = "SelectNetworkActivity";
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    private Fragment curFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    private TextView tvLiveWifi;
    private TextView tvLiveNetwork;
    private LinearLayout mWifiLL;
    private LinearLayout mMobileLL;
    private NetControler netControler;
    /**
     * The hotspot name starts as the device model; the first mobile-data tap turns its spaces into
     * underscores.
     */
    private String hotPointName = Build.MODEL;
    /**
     * Sixteen lowercase hex digits, zero-padded, from one random long. It is made once per
     * activity instance, so repeated hotspot attempts reuse the same password.
     */
    private String hotPointPwd = String.format("%016x", new SecureRandom().nextLong());
    /**
     * Set from the hotspot callback. The notify screen reads both flags to decide whether to open
     * Settings, and the network poll in myHandler refreshes isHotPointOpen only.
     */
    private boolean isMobileDataOpen = false;
    private boolean isHotPointOpen = false;
    private WaitCamConnect mWaitCamConnect;
    private ImageView ivScanBg;
    /**
     * Message codes for myHandler. They are only compared with msg.what, so all they need is to be
     * distinct.
     */
    public static int msg_set_bitmap = 272;
    public static int msg_find_cam = 273;
    public static int msg_check_network = 274;
    private Bitmap mQrCodeBitmap;
    private Fragment scanFragment;
    private TitleBar mTitleBar;
    /**
     * Manual back stack of screens in forward order. switchFragment pushes on forward moves and
     * pops on back moves.
     */
    private Stack<Fragment> mStack;
    private boolean isSoftInputShow = false;
    /**
     * Shared with MyThread. It is volatile so that the worker thread sees writes made on the main
     * thread.
     */
    public volatile boolean exitFlag = false;
    /**
     * The current hotspot poll. An older thread sees that this no longer points to it and stops
     * looping.
     */
    private volatile MyThread mMyThread;
    public boolean isFirstBack = false;
    private EditText dt_ssid_name;
    private EditText dt_pwd_input;
    /**
     * Keys under which the last successful SSID and password are written to the "user_info"
     * preferences.
     */
    private String sp_dt_ssid_name = "sp_dt_ssid_name";
    private String sp_dt_pwd_input = "sp_dt_pwd_input";
    private DetectCamOnline mDetectCamOnline;
    private CloudController mCloudController;
    private UDPMsgReceiver mUdpMsgReceiver;
    private SavedWiFiData mSavedWiFiData;

    private ViewGroup rl_title_container;
    private ViewGroup ll_content_container;
    /**
     * Set by switchFragment from the screen shown, passed to CreateLiveActivity, and used to pick
     * which watcher the scan and wait screens start.
     */
    private int mLiveType;
    public static int TYPE_MOBILE_DATA = 1;
    public static int TYPE_WIFI_DATA = 2;
    /**
     * These screens are built once and reused, so their fields and views survive moves back and
     * forth; the instruction and wait screens are created lazily on first use.
     */
    private SetWiFiFragment mSetWifiFragment;
    private SelectNetWorkFragment mSelectNetFragment;
    private NotifyOpenNetworkFragment mNotifyFragment;
    private ScanCodeInstructionFragment mInstructionFragment;
    private int mCamType;
    public boolean isFromSyncFile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the user waits for the camera to join.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.perfectmemory.video.R.layout.activity_select_network);
        mStack = new Stack();
        isFromSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
        netControler = new NetControler(getActivity());
        initView();
        initTitleBar();

        // LIVE_WIFI_SELECTED is set to 0x01 only after a router setup succeeds and reset to -1
        // when the mobile-data option is tapped. A user whose last setup used the router, or any
        // sync-file launch, starts on the Wi-Fi form; everyone else starts on the network choice.
        if (PreferenceUtil.getInt("LIVE_WIFI_SELECTED", -1) != 0x01 && !isFromSyncFile) {
            switchFragment(mSelectNetFragment);
        } else {
            switchFragment(mSetWifiFragment);
        }

        // With swipe-back off, leaving goes through onBackPressed and the manual stack.
        disAbleSwipeBack();
        mCloudController = WelvirixApp.getInstance().getCloudController();
    }

    private void initView() {
        // Defaults to -1 when the extra is missing, which falls into the non-campass images and
        // text on the scan, instruction and wait screens.
        mCamType = getIntent().getIntExtra("EXTRA_CAMERA_TYPE", -1);
        rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
        ll_content_container = findViewById(com.perfectmemory.video.R.id.ll_content_container);
        // Each screen is made once here so the same instances are pushed on the stack and replaced
        // in and out.
        mSelectNetFragment = new SelectNetWorkFragment();
        mNotifyFragment = new NotifyOpenNetworkFragment();
        scanFragment = new ScanCodeFragment();
        mSetWifiFragment = new SetWiFiFragment();
    }

    private void switchFragment(Fragment fragment) {
        switchFragment(fragment, false);
    }

    private void switchFragment(boolean isBack) {
        switchFragment(null, isBack);
    }

    /**
     * Moves forward to the given screen or, when isBack is true, ignores the argument and goes
     * back one step through mStack. It also starts whichever camera watcher the new screen needs.
     */
    private void switchFragment(Fragment fragment, boolean isBack) {
        rl_title_container.setVisibility(View.VISIBLE);
        // Setting exitFlag here stops a running MyThread loop on every fragment change. Only the
        // mobile-data scan branch below clears it again, before it starts a new poll that
        // replaces the old one.
        exitFlag = true;
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        if (!isBack) {
            mStack.push(fragment);
            isFirstBack = true;
        } else {
            // Back normally pops the screen being shown, matched by class. Example: stack [Select,
            // SetWiFi] showing SetWiFi, so SetWiFi is popped. It matches the current screen, so
            // Select is popped and pushed back, leaving [Select] with Select shown. The next back
            // pops Select, it matches, the stack is empty and the activity finishes.
            if (mStack.empty()) {
                finish();
                return;
            }
            fragment = mStack.pop();
            if (fragment.getClass() == curFragment.getClass()) {
                if (mStack.empty()) {
                    finish();
                    return;
                }
                fragment = mStack.pop();
                mStack.push(fragment);
            }
        }

        // start transaction
        if (!isBack) {
            // Forward moves slide the new screen in from the right and push the old one out to the
            // left; back moves use the reverse pair.
            transaction = mFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(com.perfectmemory.video.R.anim.trans_in_right, com.perfectmemory.video.R.anim.trans_out_left, com.perfectmemory.video.R.anim.trans_in_left, com.perfectmemory.video.R.anim.trans_out_right);
        } else {
            transaction = mFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(com.perfectmemory.video.R.anim.trans_in_left, com.perfectmemory.video.R.anim.trans_out_right, com.perfectmemory.video.R.anim.trans_in_right, com.perfectmemory.video.R.anim.trans_out_right);
        }

        // The scan and wait screens keep whatever type the Wi-Fi form or network choice set last,
        // so that earlier screen decides which watcher starts.
        if (fragment instanceof SetWiFiFragment) {
            mLiveType = TYPE_WIFI_DATA;
        } else if (fragment instanceof SelectNetWorkFragment) {
            mLiveType = TYPE_MOBILE_DATA;
        } else if (fragment instanceof ScanCodeFragment || fragment instanceof WaitCamConnect) {
            // Hotspot path: exitFlag was set just above, so it is cleared again before a new poll
            // starts. Any earlier thread stops because mMyThread no longer refers to it.
            if (mLiveType == TYPE_MOBILE_DATA) {
                exitFlag = false;
                mMyThread = new MyThread();
                mMyThread.start();
            } else {
                // Router path. A sync-file launch watches for the camera online; a live setup
                // listens for the camera's UDP status message.
                if (isFromSyncFile) {
                    // A found camera is handed to SyncCamFileActivity. A null value is ignored and
                    // detection keeps running. An earlier detector is stopped first.
                    if (mDetectCamOnline != null)
                        mDetectCamOnline.stopWork();
                    mDetectCamOnline = new DetectCamOnline(getActivity(), new DetectCamOnline.OnFindNewCamListener() {
                        @Override
                        public void OnFindNewCam(CloudCamListItem cam) {
                            if (cam != null) {
                                Intent i = new Intent(getActivity(), SyncCamFileActivity.class);
                                i.putExtra("cloudcamobject", cam);
                                startActivity(i);
                                finish();
                                mDetectCamOnline.stopWork();
                            }
                        }
                    });
                    mDetectCamOnline.startWork();
                } else {
                    // The receiver is a shared instance. It is stopped first and then started
                    // again with this activity's listener, so entering the scan and wait screens
                    // twice does not leave an old session running.
                    if (mUdpMsgReceiver != null) {
                        mUdpMsgReceiver.stopReceive();
                        mUdpMsgReceiver = null;
                    }
                    if (mUdpMsgReceiver == null) {
                        mUdpMsgReceiver = UDPMsgReceiver.getInstance();
                        mUdpMsgReceiver.startReceive();
                        mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);
                    }
                }
            }
        }

        // Hides the keyboard when leaving the Wi-Fi form. The password field supplies the window
        // token and stays null until that form has been shown once.
        if (!(fragment instanceof SetWiFiFragment)) {
            if (dt_pwd_input != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
            }
        }
        // The reused fragment instance replaces whatever the container holds, and curFragment
        // tracks it for back navigation and onResume.
        transaction.replace(com.perfectmemory.video.R.id.ll_container, fragment);
        curFragment = fragment;

        if (transaction != null) {
            // Network callbacks can arrive after the activity state is saved. This commit does not
            // throw then, but the change can be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
            setTitle(fragment);
        }
    }

    /**
     * Sets the title for each screen. The scan screen also hides the whole title area, and the
     * next switchFragment call makes it visible again.
     */
    private void setTitle(Fragment fragment) {
        if (fragment instanceof SelectNetWorkFragment) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.select_network);
        } else if (fragment instanceof NotifyOpenNetworkFragment) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.network_setting);
        } else if (fragment instanceof ScanCodeFragment) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.scan_code);
            rl_title_container.setVisibility(View.GONE);
        } else if (fragment instanceof SetWiFiFragment) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.network_setting);
        } else if (fragment instanceof WaitCamConnect) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.live_wait_title);
        } else if (fragment instanceof ScanCodeInstructionFragment) {
            mTitleBar.setTitle(com.perfectmemory.video.R.string.scan_code);
        }
    }

    /**
     * Builds the title bar inside rl_title_container with a left arrow and right text, and routes
     * its taps to runner.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(com.perfectmemory.video.R.string.select_network, false);
        mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
        mTitleBar.setRightText(com.perfectmemory.video.R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int TitleOption) {
            // Only option 0 is acted on. It takes the same back step as the system back key and
            // then applies the slide-out-right exit animation.
            switch (TitleOption) {
                case 0:
                    onBackPressed();
                    SelectNetworkActivity.this.overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStack != null) {
            mStack.clear();
        }
        if (mDetectCamOnline != null)
            mDetectCamOnline.stopWork();
    }

    @Override
    protected void onPause() {
        // Receiving stops here and restarts in onResume only on the scan or wait screen.
        super.onPause();
        // Listening and the network check pause while the activity is hidden. onResume restarts
        // them on the scan or wait screen and on the notify screen.
        if (mUdpMsgReceiver != null)
            mUdpMsgReceiver.stopReceive();
        myHandler.removeMessages(msg_check_network);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network poll starts here only when the notify screen is showing, so it begins once
        // the user comes back from the Settings screen the notify screen opens.
        if (curFragment != null && curFragment instanceof NotifyOpenNetworkFragment) {
            if (myHandler != null)
                myHandler.sendEmptyMessage(msg_check_network);
        }
        if (curFragment instanceof ScanCodeFragment || curFragment instanceof WaitCamConnect) {
            if (mUdpMsgReceiver != null)
                mUdpMsgReceiver.startReceive();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title arrow both take one step back through mStack.
        switchFragment(true);
    }

    /**
     * First screen: choose live streaming over mobile data through the phone's hotspot, or over
     * Wi-Fi.
     */
    public class SelectNetWorkFragment extends Fragment {

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                // After detach, the private child fragment manager field of the support Fragment
                // is set to null by reflection, so when this reused instance is attached again it
                // does not keep the manager from its earlier attach. A missing field or denied
                // access is rethrown unchecked. The other screens below do the same in their
                // onDetach.
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_select_network, null);
            tvLiveNetwork = view.findViewById(com.perfectmemory.video.R.id.tv_live_network);
            tvLiveWifi = view.findViewById(com.perfectmemory.video.R.id.tv_live_wifi);
            tvLiveNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress bar stays up until the hotspot callback answers.
                    mTitleBar.showProgressBar();
                    // For example "Pixel 7 Pro" becomes "Pixel_7_Pro"; later taps leave it
                    // unchanged.
                    hotPointName = hotPointName.replaceAll(" ", "_");
                    // Resetting the choice makes the next launch open this network choice again
                    // instead of the Wi-Fi form.
                    PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
                    netControler.openHotPoint(hotPointName, hotPointPwd, new NetControler.onHotPointOpenListener() {
                        @Override
                        public void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOpenSuccess) {
                            mTitleBar.hideProgressBar();
                            isMobileDataOpen = mobileDataOpenSuccess;
                            isHotPointOpen = hotPointOpenSuccess;
                            // Both on leads to the scan instructions; otherwise the notify screen
                            // shows which of the two failed.
                            if (isMobileDataOpen && isHotPointOpen) {
                                if (mInstructionFragment == null) {
                                    mInstructionFragment = new ScanCodeInstructionFragment();
                                }
                                switchFragment(mInstructionFragment);
                            } else {
                                switchFragment(mNotifyFragment);
                                // The replace was just committed, so the notify fragment has no
                                // view yet and getView() returns null. The 100 ms delay lets its
                                // view be created before the status icons are set on it; if the
                                // screen was left by then, there is no view to set them on.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mNotifyFragment.getView() == null)
                                            return;
                                        Drawable nav_up_ok = getResources().getDrawable(com.perfectmemory.video.R.drawable.p_network_ok);
                                        Drawable nav_up_error = getResources().getDrawable(com.perfectmemory.video.R.drawable.p_network_error);
                                        nav_up_ok.setBounds(0, 0, nav_up_ok.getMinimumWidth(), nav_up_ok.getMinimumHeight());
                                        nav_up_error.setBounds(0, 0, nav_up_error.getMinimumWidth(), nav_up_error.getMinimumHeight());
                                        ((TextView) mNotifyFragment.getView().findViewById(com.perfectmemory.video.R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMobileDataOpen ? nav_up_ok : nav_up_error, null);
                                        ((TextView) mNotifyFragment.getView().findViewById(com.perfectmemory.video.R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? nav_up_ok : nav_up_error, null);
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            });
            tvLiveWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wi-Fi option: go forward to the router form.
                    switchFragment(mSetWifiFragment);
                }
            });
            return view;
        }
    }

    /**
     * Returns true once any IPv4 address in the kernel ARP table answers a reachability check. The
     * blocking checks are why only MyThread calls it.
     */
    private boolean getConnectedHotIP() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are separated by runs of spaces. The header row's first field, "IP", is
                // shorter than seven characters, so isIP drops it.
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    // Basic sanity check
                    String ip = splitted[0];
                    Log.e(TAG, ip);
                    if (isIP(ip)) {
                        // Waits up to 300 ms for each address, so a table with many dead entries
                        // makes one pass slow.
                        boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(300);
                        if (isReachable) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or lookup failure ends the scan with false, and the poll tries again on its
            // next pass.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr);
        // find() succeeds when the pattern matches anywhere in the string.
        return mat.find();
    }

    /**
     * Hotspot watcher started by switchFragment; it checks the ARP table every five seconds.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // It loops until switchFragment sets exitFlag or a newer MyThread replaces this one.
            // An interrupt is only logged and does not end the loop.
            super.run();
            // Runs until switchFragment sets exitFlag, a newer MyThread replaces this one or a
            // device is found. An interrupt is only logged and does not end the loop.
            while (!exitFlag && mMyThread == this) {
                try {
                    // The sleep comes first, so the first check runs five seconds after the thread
                    // starts.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The owner is checked again after the sleep, so a thread replaced while sleeping
                // does not report a camera.
                if (mMyThread == this && getConnectedHotIP()) {
                    myHandler.sendEmptyMessage(msg_find_cam);
                    break;
                }
            }
        }
    }

    /**
     * Created with the activity, so its messages run on the main thread, where the views and
     * fragments may be touched.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == msg_set_bitmap) {
                // Shows mQrCodeBitmap on the scan screen's background view once that view exists.
                if (ivScanBg != null) {
                    ivScanBg.setImageBitmap(mQrCodeBitmap);
                }
            } else if (msg.what == msg_find_cam) {
                // Camera found over the hotspot: open live setup with the current live type and
                // close this flow.
                Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
                startActivity(intent);
                finish();
            } else if (msg.what == msg_check_network && curFragment instanceof NotifyOpenNetworkFragment) {
                // The next check is queued before the test runs, so polling continues once a
                // second until both networks are on or the notify screen is left. removeMessages
                // must come after this queueing to end it.
                myHandler.sendEmptyMessageDelayed(msg_check_network, 1000);
                // Uses a fresh controller for each check.
                NetControler netControler = new NetControler(getActivity());
                // Both are re-read on each tick, so a hotspot turned on in the settings counts.
                boolean mobileDataOpen = netControler.getMobileDataStatus("getMobileDataEnabled");
                isHotPointOpen = netControler.isHotPointOpen();
                if (mobileDataOpen && isHotPointOpen) {
                    if (mInstructionFragment == null) {
                        mInstructionFragment = new ScanCodeInstructionFragment();
                    }
                    switchFragment(mInstructionFragment);
                    myHandler.removeMessages(msg_check_network);
                }
            }
        }
    };

    /**
     * Scan screen. It shows the QR code and steps for the chosen camera type, and its next step
     * leads to the wait screen.
     */
    public class ScanCodeFragment extends Fragment {
        private ImageView iv_top;
        private ImageView iv_bottom;

        @SuppressLint("ResourceAsColor")
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_scan_code, null);
            RelativeLayout layout = view.findViewById(com.perfectmemory.video.R.id.rl_scan);
            LinearLayout ll_scan_bottom = view.findViewById(com.perfectmemory.video.R.id.ll_scan_bottom);
            ImageView iv_scan_code = view.findViewById(com.perfectmemory.video.R.id.iv_scan_code);
            TextView tv_next_step = view.findViewById(com.perfectmemory.video.R.id.tv_next_step);
            TextView tvKnow = view.findViewById(com.perfectmemory.video.R.id.tv_i_know);
            TextView tvScanStep1 = view.findViewById(com.perfectmemory.video.R.id.tv_scan_step1);
            // Target of the msg_set_bitmap message in myHandler.
            ivScanBg = view.findViewById(com.perfectmemory.video.R.id.iv_scan_bg);
            TextView tvNotify = view.findViewById(com.perfectmemory.video.R.id.tv_next_step_str);
            TextView scanFailed = view.findViewById(com.perfectmemory.video.R.id.tv_not_hear_didi);
            LinearLayout flStepInstruct = view.findViewById(com.perfectmemory.video.R.id.fl_step_instruct);
            iv_top = view.findViewById(com.perfectmemory.video.R.id.iv_top);
            iv_bottom = view.findViewById(com.perfectmemory.video.R.id.iv_bottom);

            // The campass camera type gets its own code image and texts; every other type,
            // including -1, gets the x1 set.
            if (mCamType == SelectCameraActivity.camera_type_campass) {
                iv_scan_code.setImageResource(com.perfectmemory.video.R.drawable.p_qr_campass);
                tvScanStep1.setText(com.perfectmemory.video.R.string.scan_campass_step1);
                tvNotify.setText(com.perfectmemory.video.R.string.live_next_step_text_compass);
                scanFailed.setText(com.perfectmemory.video.R.string.live_not_listen_didi_compass);
            } else {
                iv_scan_code.setImageResource(com.perfectmemory.video.R.drawable.p_qr_x1);
                tvScanStep1.setText(com.perfectmemory.video.R.string.scan_x1_step1);
                tvNotify.setText(com.perfectmemory.video.R.string.live_next_step_text_x1);
                scanFailed.setText(com.perfectmemory.video.R.string.live_not_listen_didi_x1);
            }

            //judge if is not the first time enter,when it is, hide header and other layout
            final String sp_name = "kown_" + mCamType;
            // The "1" flag is written when the user taps tvKnow and is kept per camera type, so a
            // user returning to the same type sees the short layout straight away.
            if (PreferenceUtil.getString(sp_name, "0").equals("1")) {
                rl_title_container.setVisibility(View.GONE);
                flStepInstruct.setVisibility(View.GONE);
                ll_scan_bottom.setVisibility(View.VISIBLE);
                tvKnow.setVisibility(View.GONE);
                tv_next_step.setVisibility(View.VISIBLE);
            }

            tvKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_title_container.setVisibility(View.GONE);
                    flStepInstruct.setVisibility(View.GONE);
                    ll_scan_bottom.setVisibility(View.VISIBLE);
                    tvKnow.setVisibility(View.GONE);
                    tv_next_step.setVisibility(View.VISIBLE);
                    PreferenceUtil.putString(sp_name, "1");
                }
            });

            scanFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
                    String host;
                    // Only the language is compared, so any Chinese locale gets the Chinese help
                    // page and every other language gets the English one.
                    if (Locale.CHINESE.getLanguage().equals(getActivity().getResources().getConfiguration().locale.getLanguage())) {
                        host = "file:///android_asset/QRcode_scan_instruction.html";
                    } else {
                        host = "file:///android_asset/QRcode_scan_instruction-en.html";
                    }
                    intent.putExtra("URL", host);
                    intent.putExtra("bgColor", 1);
                    intent.putExtra("TITLE", getActivity().getString(com.perfectmemory.video.R.string.instruction));
                    startActivity(intent);
                    getActivity().overridePendingTransition(com.perfectmemory.video.R.anim.trans_in_right, R.anim.stay);
                }
            });

            tv_next_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wait screen is created on first use and reused after that; entering it
                    // goes through switchFragment, which starts the watcher.
                    if (mWaitCamConnect == null) {
                        mWaitCamConnect = new WaitCamConnect();
                    }
                    switchFragment(mWaitCamConnect);
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.e("view position:", "bootom:" + iv_bottom.getTop() + "top:" + iv_top.getBottom());
            new Thread() {
                @Override
                public void run() {
                    super.run();
                }
            }.start();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Router form: the user enters or picks an SSID and password, and the phone joins that network
     * before the scan steps.
     */
    public class SetWiFiFragment extends Fragment {

        private void freshRegCamButtonStatus() {
            String dtSsidName = dt_ssid_name.getText().toString();
            String dtPwdInput = dt_pwd_input.getText().toString();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Saved networks are kept per logged-in user id. This reads the login info, so it
            // expects a logged-in user.
            mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
            View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_setwifi, null);
            final ImageView iv_expand_list = view.findViewById(com.perfectmemory.video.R.id.iv_expand_list);
            final TextView tv_confirm = view.findViewById(com.perfectmemory.video.R.id.tv_confirm);
            TextView tv_user_mobile_data = view.findViewById(com.perfectmemory.video.R.id.tv_user_mobile_data);
            //保存上次填写的SSID，和PWD
            final SharedPreferences shareInfo = getActivity().getSharedPreferences("user_info", MODE_PRIVATE);
            dt_ssid_name = view.findViewById(com.perfectmemory.video.R.id.dt_ssid_name);
            dt_pwd_input = view.findViewById(com.perfectmemory.video.R.id.dt_pwd_input);
            // The current network name has its double quotes removed so it can match saved entries
            // and the dialog's picks.
            String name = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
            SavedWifi savedwifi = mSavedWiFiData.getSavedWifi(name);
            if (isFromSyncFile) {
                tv_user_mobile_data.setVisibility(View.GONE);
            }
            // The password stays null, and the field empty, when this network has no saved entry.
            String pwd = null;
            if (savedwifi != null) {
                pwd = savedwifi.password;
            }
            dt_ssid_name.setText(name);
            dt_pwd_input.setText(pwd);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty SSID is ignored without any message.
                    if (dt_ssid_name.getText().toString().equals("")) {
                        return;
                    }
                    tv_confirm.setEnabled(false);        //防止多次连续点击
                    mTitleBar.showProgressBar();
                    netControler.switchToWifi(getActivity(), dt_ssid_name.getText().toString(),
                            dt_pwd_input.getText().toString(),
                            new NetControler.onSwitchToWifiListener() {
                                @Override
                                public void onSwitchWifi(int code) {
                                    // Re-enabled on every result, so the user can try again after
                                    // a failure.
                                    tv_confirm.setEnabled(true);
                                    mTitleBar.hideProgressBar();
                                    // Code 0x01 counts as success; any other code shows the
                                    // failure dialog and stays on the form.
                                    if (code == 0x01) {
                                        if (mInstructionFragment == null) {
                                            mInstructionFragment = new ScanCodeInstructionFragment();
                                        }
                                        switchFragment(mInstructionFragment);
                                        // SSID and password go into the "user_info" preferences as
                                        // two separate commits.
                                        shareInfo.edit().putString(sp_dt_ssid_name, dt_ssid_name.getText().toString()).commit();
                                        shareInfo.edit().putString(sp_dt_pwd_input, dt_pwd_input.getText().toString()).commit();
                                    } else {
                                        AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.fail);
                                    }
                                }
                            });
                }
            });
            iv_expand_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WifilistDialog wifiDialog = new WifilistDialog(getActivity(), 4, com.perfectmemory.video.R.string.wifi_router);
                    wifiDialog.getWindow().setWindowAnimations(com.perfectmemory.video.R.style.CustomDialog);
                    wifiDialog.show();
                    wifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Null when the dialog closes without a choice, and then the form is
                            // left unchanged.
                            ScanResult mRouterSsid = wifiDialog.getSelectedWifi();
                            if (mRouterSsid != null) {
                                String wifiSsid = mRouterSsid.SSID.replace("\"", "");
                                dt_ssid_name.setText(wifiSsid);
                                SavedWifi savedwifi = mSavedWiFiData.getSavedWifi(wifiSsid);
                                // When the picked network has no saved password, the password
                                // field keeps its previous text.
                                if (savedwifi != null)
                                    dt_pwd_input.setText(savedwifi.password);
                                freshRegCamButtonStatus();
                            }
                        }
                    });
                }
            });
            // Hidden on a sync-file launch, where only the router path applies.
            tv_user_mobile_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(mSelectNetFragment);
                }
            });
            return view;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Turns Wi-Fi on each time this fragment is created, before the form needs the current
            // SSID.
            netControler.wifiSwitch(getActivity(), true);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Shown when mobile data or the hotspot failed to start. The icons set from the hotspot
     * callback and the poll in myHandler move on to the instructions once both are on.
     */
    public class NotifyOpenNetworkFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_status_network, null);
            mMobileLL = view.findViewById(com.perfectmemory.video.R.id.ll_mobile_data);
            mWifiLL = view.findViewById(com.perfectmemory.video.R.id.ll_wifi_data);
            TextView tv_open_manu = view.findViewById(com.perfectmemory.video.R.id.tv_open_manu);
            tv_open_manu.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Either flag being off opens the general Settings screen; when both flags are
                    // on the tap does nothing.
                    if (!isMobileDataOpen) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } else {
                        if (!isHotPointOpen) {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Step-by-step instructions with an animated GIF for the chosen camera type, leading to the
     * scan screen.
     */
    public class ScanCodeInstructionFragment extends Fragment {
        @SuppressLint("ResourceAsColor")
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_scan_code_instruction, null);
            RelativeLayout layout = view.findViewById(com.perfectmemory.video.R.id.rl_scan);
            TextView tvKnow = view.findViewById(com.perfectmemory.video.R.id.tv_i_know);
            TextView tv_switch_cam = view.findViewById(com.perfectmemory.video.R.id.tv_switch_cam);
            TextView tvScanStep1 = view.findViewById(com.perfectmemory.video.R.id.tv_scan_step1);
            TextView tvScanStep2 = view.findViewById(com.perfectmemory.video.R.id.tv_scan_step2);
            LinearLayout layout1 = view.findViewById(com.perfectmemory.video.R.id.fl_step_instruct);
            GifImageView gifImageView = view.findViewById(com.perfectmemory.video.R.id.gifImageView);
            String step1;
            String step2;

            if (mCamType == SelectCameraActivity.camera_type_campass) {
                step1 = getResources().getString(com.perfectmemory.video.R.string.scan_campass_step1);
                step2 = getResources().getString(com.perfectmemory.video.R.string.scan_campass_step2);
                // The first "1" in step one and the first "2" in step two are wrapped in a font
                // color tag, and Html.fromHtml renders them in that color.
                step1 = step1.replaceFirst("1", "<font color='#f1890d'>1</font>");
                step2 = step2.replaceFirst("2", "<font color='#f1890d'>2</font>");
                try {
                    // The GIF bytes come from a resource stream. A missing resource or read error
                    // is only printed, and the steps still show.
                    gifImageView.setBytes(GifDataDownloader.ISToByte(getActivity().getResources().openRawResource(com.perfectmemory.video.R.drawable.scan_compass)));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                step1 = getResources().getString(com.perfectmemory.video.R.string.scan_x1_step1);
                step2 = getResources().getString(com.perfectmemory.video.R.string.scan_x1_step2);
                step1 = step1.replaceFirst("1", "<font color='#f1890d'>1</font>");
                step2 = step2.replaceFirst("2", "<font color='#f1890d'>2</font>");
                try {
                    gifImageView.setBytes(GifDataDownloader.ISToByte(getActivity().getResources().openRawResource(com.perfectmemory.video.R.drawable.scan_x1)));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tvScanStep2.setText(Html.fromHtml(step2));
            tvScanStep1.setText(Html.fromHtml(step1));
            gifImageView.startAnimation();
            tvKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves on to the scan screen, whose entry starts the watcher for the current
                    // live type.
                    switchFragment(scanFragment);
                }
            });

            tv_switch_cam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored camera choice and returns to camera selection, closing
                    // this flow.
                    PreferenceUtil.putInt("LIVE_CAMERA", -0x01);
                    Intent i = new Intent(getActivity(), SelectCameraActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            return view;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waiting screen shown while the watcher looks for the camera, with a looping camera animation
     * and a dot counter.
     */
    public class WaitCamConnect extends Fragment {

        private TextView tv_wait_cam_connect;
        private int dotCnt = 0;
        Runnable runDot;

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(com.perfectmemory.video.R.layout.fragment_wait_cam_coonect, null);
            ImageView iv_cam = view.findViewById(com.perfectmemory.video.R.id.iv_cam);
            TextView tv_lamp_goout = view.findViewById(com.perfectmemory.video.R.id.tv_lamp_goout);
            // The "lamp goes out" link, which returns to the Wi-Fi form, applies only to the
            // router path, so mobile data hides it.
            if (mLiveType == TYPE_MOBILE_DATA) {
                tv_lamp_goout.setVisibility(View.GONE);
            }
            tv_lamp_goout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(mSetWifiFragment, false);
                }
            });
            if (mCamType == SelectCameraActivity.camera_type_campass) {
                iv_cam.setBackgroundResource(com.perfectmemory.video.R.drawable.imageview_animation_campass);
            } else {
                iv_cam.setBackgroundResource(com.perfectmemory.video.R.drawable.imageview_animation_x1);
            }
            // The cast requires both background drawables to be animation lists.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_cam.getBackground();
            animationDrawable.start();

            tv_wait_cam_connect = view.findViewById(com.perfectmemory.video.R.id.tv_wait_cam_connect);
            // The runnable reposts itself every second. It is made only when runDot is null, so a
            // view made again after onPause gets a fresh one.
            if (runDot == null) {
                runDot = new Runnable() {
                    @Override
                    public void run() {
                        titleDotLoading();
                        view.postDelayed(runDot, 1000);
                    }
                };
            }
            view.postDelayed(runDot, 1000);
            return view;
        }

        private void titleDotLoading() {
            // The counter cycles 1, 2, 3, 0, giving ".", "..", "...", then no dots; for example a
            // count of 3 becomes 4 % 4 = 0 and clears the dots.
            dotCnt++;
            dotCnt %= 4;
            String strDot = "";
            switch (dotCnt) {
                case 0:
                    strDot = "";
                    break;
                case 1:
                    strDot = ".";
                    break;
                case 2:
                    strDot = "..";
                    break;
                case 3:
                    strDot = "...";
                    break;
                default:
                    break;
            }
            // Guards against a tick arriving before the text view has been looked up.
            if (tv_wait_cam_connect != null) {
                tv_wait_cam_connect.setText(SelectNetworkActivity.this.getResources().getString(com.perfectmemory.video.R.string.live_wait_cam_connect) + strDot);
            }
        }


        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


        }

        @Override
        public void onPause() {
            super.onPause();
            // Drops the runnable, so the next onCreateView builds a new one.
            runDot = null;
        }
    }

    /**
     * 接受UDP消息
     */
    UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {

        @Override
        public void onReceiveUDPMsg(UdpMsg msg) {
            int status = -0x01;
            try {
                // The status is the text before the first "|". A missing status or non-numeric
                // text leaves it at -1, which counts as failure.
                status = Integer.valueOf(msg.getStatus(getActivity()).split("\\|")[0]);
            } catch (Exception ignored) {

            }
            // Success is 10 to 29. For example "12|..." gives 12 and succeeds, while "30|..."
            // fails.
            boolean success = (status >= 10 && status < 30);
            if (success && !isFromSyncFile) {
                // On success the SSID and password from the Wi-Fi form are saved for this user,
                // the router choice is remembered for the next launch, and live setup opens with
                // the current live type.
                SavedWifi data = new SavedWifi();
                data.ssid = dt_ssid_name.getText().toString();
                data.password = dt_pwd_input.getText().toString();
                mSavedWiFiData.addFav(data);
                mSavedWiFiData.saveListToPref();
                PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 0x01);
                Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
                startActivity(intent);
                finish();
            }
        }

    };

}
