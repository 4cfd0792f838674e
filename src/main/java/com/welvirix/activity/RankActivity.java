/*
 * Shows a monthly ranking screen: a header with the logged-in user's portrait, name, points and
 * position, and below it a rank list whose entries can be followed or unfollowed. onCreate
 * inflates the layout, wires the title bar and the list bar, and starts one network fetch whose
 * callback fills the header text. Follow and unfollow change the entry's friend flag at once and
 * refresh the list, then call the server and set the flag back if the reply code is not 1. The
 * progress bar in the title bar is shown for each server call and hidden in its callback.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RankListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

public class RankActivity extends BaseActivity {
	
	private TitleBar mTitleBar;
	private UserHeadBar mUserHeadBar;
	ViewGroup head_container;
	ViewGroup main_container;
	ViewGroup title_container;
	ViewGroup mainsub_container;
	
	TextView tv_name;
	TextView tv_points;
	TextView tv_rank;
	
	ImageView iv_rank;
	ImageView iv_portrait;
	
	/**
	 * Holds the Friend items that the follow callbacks change in place; each change is followed by
	 * notifyDataSetChanged so the rows redraw.
	 */
	RankListBar mRankListBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(com.perfectmemory.video.R.layout.activity_rank, null);
		setContentView(contentView);
		
		title_container = contentView.findViewById(com.perfectmemory.video.R.id.ll_title_container);
		mainsub_container = contentView.findViewById(com.perfectmemory.video.R.id.ll_mainsub);
		
		tv_name = contentView.findViewById(com.perfectmemory.video.R.id.tv_name);
		tv_points = contentView.findViewById(com.perfectmemory.video.R.id.tv_points);
		tv_rank = contentView.findViewById(com.perfectmemory.video.R.id.tv_rank);
		
		iv_rank = contentView.findViewById(com.perfectmemory.video.R.id.iv_rank);
		iv_portrait = contentView.findViewById(com.perfectmemory.video.R.id.iv_portrait);
		// The login info is read here and again for the fetch below with no null check, so a
		// logged-in user must already exist when this screen opens.
		showPortrait(WelvirixApp.getInstance().getCloudController().getLoginInfo(), iv_portrait);
		
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(com.perfectmemory.video.R.string.membership_month_rank, false);
		mTitleBar.setBackgroundColor(Color.TRANSPARENT);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(com.perfectmemory.video.R.color.trans0);
		// The runner must be set before any title click arrives, or the back arrow would do
		// nothing.
		mTitleBar.setTitleBarRunner(runner);
		
		mRankListBar = new RankListBar(getActivity());
		mRankListBar.setPostFuncListner(mOnClickFriendFunc);
		
		// fetch the logged-in user's own rank entry for the header
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
		
		// The list view is attached to the container before initData, so any rows it loads go into
		// a view that is already on screen.
		mainsub_container.addView(mRankListBar.getContentView());
		mRankListBar.initData();
	}
	
	/**
	 * Only option 0 is handled; any other option value falls through the switch and does nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			 case 0:
				finish();
				// Called right after finish() so the exit uses the slide-out-right animation in
				// place of the default one.
				overridePendingTransition(R.anim.stay , com.perfectmemory.video.R.anim.trans_out_right);
				break;
			}
		}
	};
	
	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {
		
		@Override
		public void onClickRank(View v) {
		}
		
		@Override
		public void onClickLevel(View v) {
			alertMessage(com.perfectmemory.video.R.string.membership_howtolevelup);		
		}
	};
	
	private void alertMessage(int strID) {
		AlertDialogHelper.showWelvirixFailDialog(this, strID);
	}
	
	/**
	 * Only a code of 1 counts as success, and only the first entry is read; an error or an empty
	 * list leaves the header's text as it was inflated.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener =  new NetDiskController.OnFetchFriendListListener() {
		
		@Override
		public void onFetchFriendList(int actionErrCode, List<Friend> listFriend,
				int totalCount) {
			if(actionErrCode == 1){
				if(listFriend.size() > 0){
					tv_name.setText(""+listFriend.get(0).getUserName());
					ViewUtil.initUserRank(iv_rank, listFriend.get(0));
					// Label and value are joined with a colon and two spaces, so with a rating of
					// 350 the text reads as the points label, then ":  350".
					tv_points.setText(getResources().getString(com.perfectmemory.video.R.string.membership_points)+":  "+listFriend.get(0).getMonthlyRating());
					tv_rank.setText(getResources().getString(com.perfectmemory.video.R.string.membership_month_rank)+":  " + listFriend.get(0).getPosition());
				}
			}
		}
	};
	
	RankListAdapter.OnFuncClickListener mOnClickFriendFunc = new RankListAdapter.OnFuncClickListener() {
		
		@Override
		public void onClickRemove(View v, final Friend item) {
			// Unfollow asks for confirmation first, and nothing changes until the user presses the
			// dialog's confirm button.
			AlertDialogHelper.showConfirmDialog(getActivity(), com.perfectmemory.video.R.string.title_hint, com.perfectmemory.video.R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is cleared before the server answers, so the row shows as
					// unfollowed at once; on a failure code the callback restores true and
					// redraws.
					item.setIsMyFriend(false);
					mRankListBar.notifyDataSetChanged();
					mTitleBar.showProgressBar();
					WelvirixApp.getInstance().getNetdiskController().removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int actionErrCode) {
							mTitleBar.hideProgressBar();
							if (actionErrCode != 1) {
								// revert the optimistic update on failure
								AlertDialogHelper.showCloudError(getActivity(), actionErrCode);
								item.setIsMyFriend(true);
								mRankListBar.notifyDataSetChanged();
							}
						}
					});
				}
			});
		}
		
		@Override
		public void onClickAdd(View v, final Friend item) {
			// Follow has no confirmation step; the same update-then-revert pattern applies, with
			// the flag restored to false on failure.
			item.setIsMyFriend(true);
			mRankListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			WelvirixApp.getInstance().getNetdiskController().addFriend(item.getId(), new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int actionErrCode) {
					mTitleBar.hideProgressBar();
					if (actionErrCode != 1) {
						// revert the optimistic update on failure
						AlertDialogHelper.showCloudError(getActivity(), actionErrCode);
						item.setIsMyFriend(false);
						mRankListBar.notifyDataSetChanged();
					}
				}
			});
		}
		
		@Override
		public void onClickShotImage(Friend item) {
			// Opens the tapped user's posts screen, passing both the display name and the id.
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}
		
		@Override
		public void onClickItem(Friend item) {
		}
	};
	
	/**
	 * Builds the portrait URL from the user id as a string plus the avatar hash. The cache id is
	 * made from the id with "rank" appended, so user 42 gets "42rank", and the default portrait
	 * drawable is passed as the image to show in its place.
	 */
	private void showPortrait(UserInfo info, ImageView imageview) {
		long userId = info.getUserId();
		String newPic = HeadPortraitUtil.getPublicURL(userId+"", info.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(null, imageview, newPic, 
				com.perfectmemory.video.R.drawable.p_user_default_portrait,
				-1, 
				-1, 
				HeadPortraitUtil.getNewCacheId(userId+"rank"), false, true);
	}

}
