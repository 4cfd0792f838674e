/*
 * Hosts a main screen with a left and a right sliding menu drawer, each filled with a menu
 * fragment and sized to three quarters of the display width. Whether the drawers can be swiped
 * open depends on three inputs, and all three end in setDrawerEnable: the display orientation, a
 * screen-mode callback that is active only between onResume and onPause, and a camera-count
 * broadcast. The right drawer's lock state is kept in curRightMenuLockMode and mirrored to
 * preferences, so it survives restarts and is reapplied each time the drawers are enabled.
 * Subclasses pass a title resource to the constructor and can toggle or close either drawer.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvirix.Fragment.FragmentFeatureMenuLeft;
import com.welvirix.Fragment.FragmentFeatureMenuRight;
import com.welvirix.broadcastreceiver.ScreenModeReceiver;
import com.welvirix.drawerlayout.DrawerLayout;
import com.welvirix.gifutil.SingleMediaScanner;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.swipbackhelper.SwipeBackHelper;
import com.perfectmemory.video.R;

public class MainBGBaseActivity extends BaseActivity {

	private static final String TAG = "MainBGBaseActivity";
	/**
	 * Title string resource from the subclass constructor, applied in onCreate.
	 */
	private int mTitleRes;

	protected DrawerLayout drawerLayout;
	protected ListFragment mFrag;
	protected int mMenuWidth;

	public FragmentFeatureMenuLeft menuLeft;
	public FragmentFeatureMenuRight menuRight;

	private ViewGroup leftLayout;
	private ViewGroup rightLayout;
	
	protected int curRightMenuLockMode = 0; //0:UNLOCKED   1:LOCK_CLOSED
	
	/**
	 * True once the account is known to have a camera; it is read from preferences in onCreate and
	 * flipped by the camera-count broadcast.
	 */
	boolean hasRegCamBefore;
	
	private OnLineCamReceiver mOnLineCamReceiver;

	public MainBGBaseActivity(int res) {
		this.mTitleRes = res;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Slide detection is registered only while the activity is in the foreground and dropped
		// again in onPause.
		if (mScreenModeReceiver != null) {
			mScreenModeReceiver.registerSlideDetection(getActivity(),
					mOnSCreen_Mode_Listener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mScreenModeReceiver != null) {
			mScreenModeReceiver.unRegisterSlideDetection(getActivity());
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in onCreate, so camera counts are received for the whole
		// life of the activity, unlike screen-mode changes.
		unregisterReceiver( mOnLineCamReceiver );
	}

	private ScreenModeReceiver mScreenModeReceiver;
	private ScreenModeReceiver.OnSCreen_Mode_Listener mOnSCreen_Mode_Listener = new ScreenModeReceiver.OnSCreen_Mode_Listener() {

		@Override
		public void onMode(int mode) {
			// Any positive mode disables the drawers; zero or a negative mode enables them again.
			if (mode > 0) {
				if (drawerLayout != null) {
					drawerLayout.setDisableDrawer(true);
				}
			} else {
				if (drawerLayout != null) {
					drawerLayout.setDisableDrawer(false);
				}
			}
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape locks both drawers; back in portrait, the left drawer unlocks and the right
		// one returns to its stored lock mode.
		if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setDrawerEnable(false);
		} else {
			setDrawerEnable(true);
		}
	}

	// Landscape when the display is wider than high, portrait otherwise
	protected int getCurOrientation() {
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Equal width and height count as portrait.
		return (h < w) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(mTitleRes);

		SingleMediaScanner singleMediaScanner = new SingleMediaScanner(
				getActivity());

		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false)
				.setSwipeEdgePercent(0.3f);

		mOnLineCamReceiver = new OnLineCamReceiver();
		IntentFilter filter = new IntentFilter();
    	filter.addAction("ACTION_ALL_CAM_COUNT");
    	registerReceiver( mOnLineCamReceiver, filter );
    	
int w =  getWindowManager().getDefaultDisplay().getWidth();
		
		// Both drawers take three quarters of the width, rounded down by integer division; for
		// example, a width of 1080 px gives 810 px and 1081 px also gives 810 px.
		mMenuWidth = (w*3)/4;
		
mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mainbg, null);
setContentView(mContentView);		
		
drawerLayout = mContentView.findViewById(R.id.drawerlayout);
		
leftLayout = mContentView.findViewById(com.welvirix.allinone.R.id.left);
rightLayout = mContentView.findViewById(com.welvirix.allinone.R.id.right);

leftLayout.getLayoutParams().width = mMenuWidth;
rightLayout.getLayoutParams().width = mMenuWidth;				
		
		// add menu fragments
		menuLeft = new FragmentFeatureMenuLeft();
		// Each transaction swaps a menu fragment into its container; commit only schedules the
		// change, so the menus are attached after this method returns.
		getSupportFragmentManager().beginTransaction().replace(com.welvirix.allinone.R.id.left, menuLeft).commit();
		
		menuRight = new FragmentFeatureMenuRight();
		getSupportFragmentManager().beginTransaction().replace(com.welvirix.allinone.R.id.right, menuRight).commit();
		
hasRegCamBefore = PreferenceUtil.getBoolean("IsHasCamOnClound", false);

boolean isRegisteringCam = PreferenceUtil.getBoolean("isRegisteringCam", false);
		// The right menu is locked only when no camera was seen before and no registration is in
		// progress; either flag being true leaves it unlocked.
		if (!hasRegCamBefore && !isRegisteringCam) {
			
			curRightMenuLockMode = 1;
		}else{
			curRightMenuLockMode = 0;

		}
		// Applies the lock mode chosen above to the right drawer and unlocks the left one.
		setDrawerEnable(true);
		
		mScreenModeReceiver = new ScreenModeReceiver();

	}

	/**
	 * Does nothing before the drawer layout has been found. Disabling issues one lock call with
	 * mode 1 and no gravity, while enabling sets each side separately, so the right drawer can
	 * stay locked while the left one opens.
	 */
	public void setDrawerEnable(boolean value) {
		if (drawerLayout == null) {
			return;
		}
		
		if (value == false) {
			drawerLayout.setDrawerLockMode(1);
		} else{
			drawerLayout.setDrawerLockMode(0, Gravity.LEFT);
			drawerLayout.setDrawerLockMode(curRightMenuLockMode, Gravity.RIGHT);
		} 
	}

	protected FragmentFeatureMenuLeft getMenuLeft() {
		return menuLeft;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Toggles the left drawer: closes it if it is open and opens it otherwise. Does nothing until
	 * onCreate has found the views.
	 */
	public void openLeftLayout() {
		if (drawerLayout == null || leftLayout == null) {
			return;
		}
		if (drawerLayout.isDrawerOpen(leftLayout)) {
			drawerLayout.closeDrawer(leftLayout);
		} else {
			drawerLayout.openDrawer(leftLayout);
		}
	}
	
	public void closeLeftLayout(){
		if (drawerLayout == null || leftLayout == null) {
			return;
		}
		drawerLayout.closeDrawer(leftLayout);
		}
	
	public void closeRightLayout(){
		if (drawerLayout == null || rightLayout == null) {
			return;
		}
		drawerLayout.closeDrawer(rightLayout);
	}
	
	/**
	 * Same toggle as openLeftLayout, applied to the right drawer.
	 */
	public void openRightLayout() {
		if (drawerLayout == null || rightLayout == null) {
			return;
		}
		if (drawerLayout.isDrawerOpen(rightLayout)) {
			drawerLayout.closeDrawer(rightLayout);
		} else {
			drawerLayout.openDrawer(rightLayout);
		}
	}

	private class OnLineCamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing count extra reads as -1 and is ignored.
			int msgCnt = intent.getExtras().getInt("EXTRA_ALL_CAM_COUNT_VALUE", -1);
			
			if (msgCnt != -1) {
				Log.d(TAG, "onReceive:" + msgCnt);
				// Acts only when the state changes: the first positive count unlocks the right
				// drawer, and a count of zero after a camera was known locks it. For example, with
				// no camera before and a count of 2, the flag becomes true, is saved, and mode 0
				// is applied; a later count of 3 changes nothing.
				if (!hasRegCamBefore && (msgCnt > 0)) {
					hasRegCamBefore = true;
					// Saved so that the next onCreate starts from this state.
					PreferenceUtil.putBoolean("IsHasCamOnClound",	hasRegCamBefore);
					
					curRightMenuLockMode = 0;
					
					setDrawerEnable(true);
				} else if (hasRegCamBefore&& msgCnt == 0) {
					hasRegCamBefore = false;
					PreferenceUtil.putBoolean("IsHasCamOnClound",	hasRegCamBefore);
					
					curRightMenuLockMode = 1;
					
					setDrawerEnable(true);
				}
			}
		}
	}
}
