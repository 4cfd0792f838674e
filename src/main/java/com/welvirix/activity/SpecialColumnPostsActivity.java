/*
 * Hosts a FragmentSpecialColumnPosts for one special column, named by the id and title in the
 * launching intent, and supplies the per-post action menu that the fragment opens through the
 * PopupEditMenu callback. onPopupEditMenu builds a QuickEditDialog of share, collect, link and
 * report items, and onEditMenuClick routes the chosen action id to the matching network call. The
 * outcome is shown with hint or error dialogs and the gradient progress bar. Back and the
 * pull-to-fly gesture close the screen with the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentSpecialColumnPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

public class SpecialColumnPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {
	/**
	 * Action ids for the edit menu; any id that onEditMenuClick does not match is handed to the
	 * share handling.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	private QuickEditDialog filterMenu;
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	private FragmentSpecialColumnPosts mFragmentSpecialColumnPosts;
	SpecialColumnListBar mSpecialColumnListBar;

	private static final String TAG = "SpecialColumnPostsActivity";
	private PullToFlyFrameLayout mContentView;
	private int objectId;
	private String title;
	private ViewGroup rl_bar_container;
	private SmoothProgressBar spb_gradient;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
				R.string.loading);
		// getExtras() must be non-null, and both keys are read from that same bundle.
		objectId = getIntent().getExtras().getInt("SpecialColumnObjectID");
		title = getIntent().getExtras().getString("SpecialColumnObjectTITLE");
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_special_column_posts, null);
		setContentView(mContentView);
		rl_bar_container = mContentView
				.findViewById(R.id.rl_bar_container);
		spb_gradient = mContentView
				.findViewById(R.id.spb_gradient);
		mFragmentSpecialColumnPosts = new FragmentSpecialColumnPosts();
		// commit() only schedules the swap, so the configuration calls below run on the fragment
		// before it is attached.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_main, mFragmentSpecialColumnPosts).commit();

		mFragmentSpecialColumnPosts.setPopupEditMenu(this);
		mFragmentSpecialColumnPosts.setOID(objectId);
		mFragmentSpecialColumnPosts.setTitle(title);
		mFragmentSpecialColumnPosts.setEnableAddPostButton(false);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int direction) {
				Log.d(TAG, "onPullToFlylistener:" + direction);
				// Only direction 1 closes the screen and returns true; every other direction
				// returns false.
				if (direction == 1) {
					finish();
					overridePendingTransition(
							com.welvirix.foreamcloud.R.anim.stay,
							R.anim.trans_out_right);
					return true;
				} else {
					return false;
				}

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

		// The loading dialog is shown when a share action starts in the default branch of
		// onEditMenuClick; coming back to this screen hides it.
		filterMenuLoadingDialog.dismiss();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back in landscape only rotates to portrait. In portrait the fragment gets the key first,
		// and the activity finishes only when the fragment does not consume it. Back returns true
		// in every case; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (mFragmentSpecialColumnPosts.onKeyUp(keyCode, event)) {

				} else {
					finish();
					overridePendingTransition(
							com.welvirix.foreamcloud.R.anim.stay,
							R.anim.trans_out_right);
				}

			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	protected int getCurOrientation() {
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		// Height less than width counts as landscape, so a square display counts as portrait.
		int h = display.getHeight();
		int w = display.getWidth();
		int Orientation;
		if (h < w) {
			Orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			Orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return Orientation;
	}

	@Override
	public void onPopupEditMenu(View v, Post post) {
		// A new menu is built only when none exists or the last one has closed, so a second tap
		// while it is open does nothing.
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = new QuickEditDialog(getActivity(), post);
			// Share entries go in first, then collect, link and report; the click listener is
			// attached after show().
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COLLECT,
					getString(R.string.collect), getResources().getDrawable(
							R.drawable.sl_edit_collection)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_LINK,
					getString(R.string.link), getResources().getDrawable(
							R.drawable.sl_edit_link)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COMPLAIN,
					getString(R.string.report), getResources().getDrawable(
							R.drawable.sl_edit_report)));
			filterMenu.show(v);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(final Object source, final int pos, int actionId) {
			// The dialog's source is cast straight to Post, so it must report a Post.
			final Post post = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				showProgressBar();
				new PostEdition().addFav(getActivity(), post,
						new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int errCode) {
								hideProgressBar();
								// Success is judged by whether the local favourite list now holds
								// the post, not by errCode; if it does not, no message appears.
								if (LocalFavList.getInstance()
										.isFavPost(post)) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(),
											R.drawable.p_icon_success,
											R.string.added_to_collection);
								}
							}
						});
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// removePost takes a list of ids; this one-element list removes only this
						// post, and on errCode 1 the fragment also drops it from its data.
						ArrayList<Integer> postIds = new ArrayList<Integer>();
						postIds.add(Integer.valueOf(post.getId()));
						mNetdisk.removePost(postIds,
										new NetDiskController.OnCommonResListener() {
											@Override
											public void onCommonRes(int errCode) {
												if (errCode == 1) {
													AlertDialogHelper.showWelvirixHintDialog(getActivity(),
															R.drawable.p_icon_success,
															R.string.success);

													mFragmentSpecialColumnPosts.removeData(post);
												} else {
													AlertDialogHelper.showCloudError(getActivity(), errCode);
												}
											}
										});
					}
				});

				break;
			case EDIT_MENU_COMPLAIN:
				AlertDialogHelper.showInputDialog(getActivity(),
						R.string.report, R.string.why_you_report_it, "",
						new OnChangeTextListener() {
							@Override
							public void onChangeText(String str) {
								showProgressBar();
								// The writer id is sent as a string, the attached object reference
								// id identifies the post, and str is the reason typed into the
								// input dialog.
								mCloud.userTousu(""+post.getWriterId(),
										post.getAttachedObjectReferenceId(),
										str, new CloudController.OnCommonResListener() {
											@Override
											public void onCommonRes(int errCode) {
												hideProgressBar();
												if (errCode == 1) {
													AlertDialogHelper.showWelvirixHintDialog(getActivity(),
															R.drawable.p_icon_success,
															R.string.report_post_success);
												} else {
													AlertDialogHelper.showCloudError(getActivity(), errCode);
												}
											}
										});
								
							}
						});
				break;

			default:
				// Only when SocialShareUtil reports that it handled the id does the loading dialog
				// appear, and it stays until onResume dismisses it.
				if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)){
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}

	};
	

	/**
	 * Shows the gradient bar; the collect and report paths show it before their calls and hide it
	 * in their callbacks.
	 */
	private void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar(){
		spb_gradient.setVisibility(View.GONE);
	}

}
