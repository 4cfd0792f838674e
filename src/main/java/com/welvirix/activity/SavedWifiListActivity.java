/*
 * Shows the user's saved Wi-Fi networks and keeps them in step with a remote copy. The list is
 * read from preferences, then synced from the camera when checkWifiDirectMode holds and from the
 * cloud server otherwise, with the title bar progress shown during the sync. Adding and editing go
 * through ModifyWifiDialog and deleting through a confirm dialog, and each change is saved to
 * preferences, redrawn and synced again. The title bar and the back key toggle an edit mode in
 * which items can be deleted but not opened.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SavedWifiListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.ModifyWifiDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.NetworkUtil;
import com.perfectmemory.video.R;

public class SavedWifiListActivity extends BaseActivity {
	private ViewGroup ll_main;

	private PullToFlyRelativeLayout mContentView;
	private SavedWifiListBar mListBar;
	private TitleBar mTitleBar;
	private SavedWiFiData mSavedWifiData;
	private View bottomHint;
	private boolean isSyncFile = false;

	SavedWiFiData.OnSyncDataListener mOnSyncData = new SavedWiFiData.OnSyncDataListener() {

		// Hides the progress and redraws the list only when errCode is 1; on any other code the
		// list shown stays as it was.
		@Override
		public void syncResult(int errCode) {
			mTitleBar.hideProgressBar();
			if (errCode == 1) {
				mListBar.refreshAllData();
			}

		}

		@Override
		public void beginSyncData() {
			mTitleBar.showProgressBar();
		}
	};

	/**
	 * Direct mode needs a live connection and a gateway address equal to one fixed value; any
	 * other gateway falls back to the server path.
	 */
	private boolean checkWifiDirectMode() {
		if (NetworkUtil.isConnected(this) == false)
			return false;
		if (NetworkUtil.getGatewayAddress(this) == 19572928)
			return true;
		else
			return false;
	}

	private void syncDataFromRemote() {
		// check if connected to the camera's Wi-Fi directly
		if (checkWifiDirectMode()) {
			mSavedWifiData.syncDataFromCam(mOnSyncData);
		} else {
			mSavedWifiData.syncDataFromServer(mOnSyncData);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleBar = new TitleBar(this);
		mListBar = new SavedWifiListBar(this.getActivity());

		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_savedwifilist, null);
		setContentView(mContentView);
		ll_main = mContentView.findViewById(R.id.ll_main);

		ll_main.addView(mListBar.getContentView());

		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.saved_wifi_list, false);
		mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
		mTitleBar.setRightText(R.string.title_edit);
		mTitleBar.setRightIconSelAndCorAndPad(
				R.drawable.shape_rect_gray96_and_black, R.color.white, 10, 8);
		mTitleBar.setTitleBarRunner(runner);

		mListBar.setFuncListner(postFuncClick);
		mListBar.setOnClickAddWifi(mOnAddWifi);

		// Saved networks are kept per user, keyed by the logged-in user's id from the cloud
		// controller.
		mSavedWifiData = new SavedWiFiData(WelvirixApp.getInstance()
				.getCloudController().getLoginInfo().getUserId());

		// The local list is loaded before the remote sync starts and before the list bar reads its
		// data.
		mSavedWifiData.getListFromPref();

		syncDataFromRemote();

		mListBar.initData();

		// One hint view is inflated and returned as the bottom view for every call, so the text
		// changes below show in the list.
		bottomHint = LayoutInflater.from(this).inflate(R.layout.ll_bottom_hint,
				null);
		mListBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return bottomHint;
			}
		});
		
		// Direction 1 closes the activity with the slide-out animation and is reported as handled;
		// other directions return false.
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean retbl = true;
				// direction 1: pulled to the right
				if(direction == 1){
					finish();
					overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay, R.anim.trans_out_right);
				}
				else
				{
					retbl = false;
				}
				
				return retbl;
			}
		});

		// When opened from file sync, the title and the bottom hint text are switched; the flag is
		// false when the extra is missing.
		isSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",
				false);
		if (isSyncFile) {
			mTitleBar.setTitle(R.string.saved_wifi_sync_file);
		TextView tv_hint = bottomHint.findViewById(R.id.tv_hint);
		tv_hint.setText(R.string.saved_wifi_instruction_sync_file);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the inflated views when the activity is destroyed.
		ll_main.removeAllViews();
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	View.OnClickListener mOnAddWifi = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Adding is refused once the list from preferences holds SavedWiFiData.MAX entries;
			// otherwise the dialog opens with a null item for a new network.
			if (mSavedWifiData.getListFromPref().size() >= SavedWiFiData.MAX) {

				AlertDialogHelper.showWelvirixFailDialog(
						SavedWifiListActivity.this, R.string.max_router_hint);
			} else
				modifyWifi(null);
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			// Option 0 closes the activity; option 2 flips edit mode and swaps the right text
			// between edit and cancel.
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(
						com.welvirix.foreamcloud.R.anim.stay,
						com.perfectmemory.video.R.anim.trans_out_right);
				break;
			case 2:
				if (mListBar.isEditing()) {
					mTitleBar.setRightText(R.string.title_edit);
					mTitleBar.setRightIconSelAndCorAndPad(
							R.drawable.shape_rect_gray96_and_black,
							R.color.white, 10, 8);
					mListBar.setIsEditing(false);
				} else {
					mTitleBar.setRightText(com.welvirix.allinone.R.string.cancel);
					mTitleBar.setRightIconSelAndCorAndPad(
							R.drawable.shape_rect_gray96_and_black,
							R.color.white, 10, 8);
					mListBar.setIsEditing(true);
				}
				break;
			default:
				break;
			}

		}
	};

	SavedWifiAdapter.OnFuncClickListener postFuncClick = new SavedWifiAdapter.OnFuncClickListener() {

		@Override
		public void onClickItem(View view, final SavedWifi item) {
			// Items open for editing only outside edit mode.
			if (!mListBar.isEditing()) {
				modifyWifi(item);
			}
		}

		@Override
		public void onDeleteItem(View view, final SavedWifi item) {
			AlertDialogHelper.showConfirmDialog(SavedWifiListActivity.this,
					R.string.title_hint, R.string.sure_delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After a confirmed delete, the list is saved, edit mode ends, the
							// list is redrawn and the change is synced.
							mSavedWifiData.removeFav(item);
							mSavedWifiData.saveListToPref();
							mTitleBar.setRightText(R.string.title_edit);
							mListBar.setIsEditing(false);
							mListBar.refreshAllData();
							syncDataFromRemote();
						}
					});
		}

	};

	private void modifyWifi(SavedWifi item) {
		final ModifyWifiDialog mDialogModifyWifi = new ModifyWifiDialog(
				SavedWifiListActivity.this, item);
		mDialogModifyWifi.show();
		mDialogModifyWifi
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// A null result leaves the list untouched; otherwise the network is added,
						// saved, redrawn and synced.
						SavedWifi saveWifi = mDialogModifyWifi
								.getModifiedWifi();
						if (saveWifi != null) {
							mSavedWifiData.addFav(saveWifi);
							mSavedWifiData.saveListToPref();
							mListBar.refreshAllData();
							syncDataFromRemote();
						}
					}
				});
	}

	// 当按下返回时
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		boolean is = false;
		// Back first leaves edit mode if it is on and otherwise closes; either way the key is
		// consumed, while other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListBar.isEditing()) {
				mTitleBar.setRightText(R.string.title_edit);
				mListBar.setIsEditing(false);
			} else {
				finish();
				overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay,
						R.anim.trans_out_right);
			}
			is = true;
		} else
			is = super.onKeyUp(keyCode, event);
		return is;
	}

}
