/*
 * Lists users tied to a given user, titled following, followers or search result, and lets the
 * viewer follow or unfollow them. onCreate reads the type, the user id and the search key from the
 * intent extras and picks the title and the FriendListBar mode from the type. It then adds the
 * bar's view to the list container and loads it. Follow and unfollow change the item and redraw
 * the list at once and show the title progress bar. Unless the server answers with code 1, they
 * undo the change and show an error dialog. The screen closes with a slide-out-right animation on
 * title option 0, a pull in direction 1 or the back key.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;

import java.util.Locale;

public class UserFollowsActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private FriendListBar mFriendListBar;
	private int mFriendType;
	private int mUserId;
	private String mSearchKey;

	FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(final Friend item) {
			// Opens the posts screen of the tapped user, by name and id.
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		@Override
		public void onClickShotImage(final Friend item) {

		}

		@Override
		public void onClickAdd(View view, final Friend item) {
			// The item is marked followed and redrawn before the request is sent; a failing
			// errCode restores it in the callback.
			item.setIsMyFriend(true);
			mFriendListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			mNetdisk.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int errCode) {
					mTitleBar.hideProgressBar();
					// Only code 1 counts as success; the progress bar is hidden in every case.
					if (errCode != 1) {
						AlertDialogHelper.showCloudError(getActivity(), errCode);
						item.setIsMyFriend(false);
						mFriendListBar.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void onClickRemove(final View view, final Friend item) {
			// The unfollow runs inside the dialog's click listener, so nothing changes until that
			// button is clicked.
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							item.setIsMyFriend(false);
							mFriendListBar.notifyDataSetChanged();
							mTitleBar.showProgressBar();
							mNetdisk.removeFriend(item.getId(),
									new NetDiskController.OnCommonResListener() {

										@Override
										public void onCommonRes(int errCode) {
											mTitleBar.hideProgressBar();
											if (errCode != 1) {
												AlertDialogHelper
														.showCloudError(
																getActivity(),
																errCode);
												// A failed removal marks the item followed again, in
												// the same way onClickAdd rolls back a failed
												// follow.
												item.setIsMyFriend(true);
												mFriendListBar
														.notifyDataSetChanged();
											}
										}
									});
						}
					});
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay, R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	private void initView(View rootView) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout rootView = (PullToFlyLinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_user_follow, null);
		setContentView(rootView);

		ViewGroup rl_title_container = findViewById(R.id.rl_title_container);
		initView(rootView);

		ViewGroup rl_list_container = rootView.findViewById(R.id.rl_list_container);

		// getExtras() must return a bundle, or these reads throw; missing keys give 0 for the two
		// ints and null for searchkey, so a missing type selects case 0.
		mFriendType = getIntent().getExtras().getInt("EXTRA_FOLLOW_TYPE");
		mUserId = getIntent().getExtras().getInt("userId");
		mSearchKey = getIntent().getExtras().getString("searchkey");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// Type 0 builds the bar in mode 1, type 1 in mode 0, and type 2 in mode 4 with the search
		// key set on it.
		switch (mFriendType) {
		case 0:
			mTitleBar.setTitle(R.string.following, false);
			mFriendListBar = new FriendListBar(getActivity(),
					1, mUserId);
			break;
		case 1:
			mTitleBar.setTitle(R.string.followers, false);
			mFriendListBar = new FriendListBar(getActivity(),
					0, mUserId);
			break;
		case 2:
			String title_format = getString(R.string.search_result);
			// The search_result string is used as a format with the search key as its one
			// argument, formatted in the default locale.
			mTitleBar.setTitle(String.format(Locale.getDefault(), title_format, mSearchKey),
					false);
			mFriendListBar = new FriendListBar(getActivity(), 4,
					mUserId);
			mFriendListBar.setSearchKey(mSearchKey);
			break;
		// Any other type only shows an empty toast and leaves mFriendListBar unset, while the
		// calls below need it, so callers must pass 0, 1 or 2.
		default:
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
			break;
		}

		rl_list_container.addView(mFriendListBar.getContentView());

		// This runs after the list view is added, so the list's views at this point are included
		// in the font change.
		FontManager.changeFonts(rootView);

		// The click listener is set before initData, so it is in place before the first load.
		mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
		mFriendListBar.initData();

		rootView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean b = false;
				if (direction == 1) {
					finish();
					overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay, R.anim.trans_out_right);
					b = true;
				} else {
					b = false;
				}
				return b;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 处理返回键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on key release and closes the screen with the same animation as the
		// title bar and the pull; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
