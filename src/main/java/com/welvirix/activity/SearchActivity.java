/*
 * Runs a search screen: a title bar with an edit field, a list of up to five past search keys, a
 * strip of recommended users and, once a search starts, a post result list headed by a horizontal
 * strip of matching users. Search history lives in searchHistoryList, newest first, and is
 * mirrored into five preference slots, SEARCHHISTORYLISTITEM0 to 4, with the oldest in slot 0.
 * onCreate loads the history, beginSearch adds to it, and the delete and clear handlers shrink it,
 * each rewriting the slots. Tapping a history row and the title bar's option 2 both go through
 * beginSearch. Post rows open a quick menu whose share actions can show a loading dialog that
 * onResume dismisses.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.foreamcloud.R;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends WelvirixOnlineBaseActivity {

	private ListView mhostestWordListView;
	private HostestWordAdapter mHostestAdapter;

	private AllPostListBar mPostBar;
	private SearchUsersHorBar mHeaderBar;

	private PullToFlyLinearLayout mContentView;
	private TitleBar mTitleBar;

	private ViewGroup rl_notification_container;
	private ViewGroup rl_list_container;
	private ViewGroup rl;
	private ViewGroup rl_hotest_list_container;
	
	/**推荐好友界面 */
	private RecommandFriendsBar mRecommandFriendsBar;
	private ViewGroup rl_hotest_rec_container;

	/**
	 * Shown by the default branch of onEditMenuClick when a share action is accepted, and
	 * dismissed in onResume, so it stays up until this screen resumes.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	/** 历史搜索任务缓存数目 */
	private static final int ITEM_LENGTH = 5;
	/**
	 * Scratch holder used only by the history-loading loop in onCreate.
	 */
	private String temp;

	/**
	 * History in memory, newest at index 0; this is the reverse of the preference slot order, so
	 * every write to the slots flips the index.
	 */
	ArrayList<String> searchHistoryList = new ArrayList<String>();
	private TextView tv_clear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
				com.perfectmemory.video.R.string.loading);
		mTitleBar = new TitleBar(this);
		mPostBar = new AllPostListBar(getActivity());
		mHeaderBar = new SearchUsersHorBar(getActivity());
		// 读取历史搜索记录
		for (int i = ITEM_LENGTH - 1; i > -1; i--) {
			temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + i);
			if (!TextUtils.isEmpty(temp))
				searchHistoryList.add(temp);
		}

		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this)
				.inflate(com.perfectmemory.video.R.layout.activity_search, null);
		setContentView(mContentView);

		ViewGroup rl_title_container = mContentView
				.findViewById(com.perfectmemory.video.R.id.rl_title_container);

		rl_notification_container = mContentView
				.findViewById(com.perfectmemory.video.R.id.rl_notification_container);
		setNotificationContainer(rl_notification_container);
		rl_list_container = mContentView
				.findViewById(com.perfectmemory.video.R.id.rl_list_container);
		rl = mContentView.findViewById(com.perfectmemory.video.R.id.rl);
		rl_hotest_list_container = mContentView
				.findViewById(com.perfectmemory.video.R.id.rl_hotest_list_container);
		rl_hotest_rec_container = mContentView
				.findViewById(com.perfectmemory.video.R.id.rl_hotest_rec_container);

		tv_clear = mContentView.findViewById(com.perfectmemory.video.R.id.tv_clear);
		tv_clear.setOnClickListener(clearListener);

		// The result list sits in rl_list_container, which stays hidden until beginSearch makes it
		// visible.
		rl_list_container.addView(mPostBar.getContentView());
		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);
		mHostestAdapter = new HostestWordAdapter(getActivity());
		
		
		mRecommandFriendsBar=new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {
			
			@Override
			public void onClickPortraitImage(RecommandedUser userInfo) {
				ActivityUtil.startUserPostsActivity(getActivity(), userInfo.getUsername(), userInfo.getId());
			}
		});
		
		mRecommandFriendsBar.initData();
		
		mhostestWordListView.setAdapter(mHostestAdapter);
		rl_hotest_list_container.addView(mhostestWordListView);
		
		rl_hotest_rec_container.addView(mRecommandFriendsBar.getContentView());
		
		// 初始化标题栏
		mTitleBar.attachTitleBar(rl_title_container);
		// 初次进入界面，显示历史搜索记录
		mHostestAdapter.receiveData(searchHistoryList);
		mTitleBar.setEditTitle(com.perfectmemory.video.R.string.no_comment, com.perfectmemory.video.R.string.search);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightText(com.perfectmemory.video.R.string.search);
		mTitleBar.setTitleBarRunner(runner);
		// Focus in the edit field brings the history container back; beginSearch hides only rl,
		// never this container.
		mTitleBar.setFocusChangeListener(new TitleBar.FocusChangeListener() {

			public void onChanged(View v, boolean hasFocus) {
				if (v.isFocused())
					// 重新进入一级界面显示热搜列表
					rl_hotest_list_container.setVisibility(View.VISIBLE);
			}
		});
		// Called with false here and again at the end of each beginSearch.
		mTitleBar.toggleEditInput(false);

		mPostBar.setPostFuncListner(postFuncClick);

		// The user strip is hidden at first and is then handed to the post list as its header.
		mHeaderBar.getView(null).setVisibility(View.GONE);
		// The post list gets its header through this callback; each call returns the same strip's
		// view, passing convertView through.
		mPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return mHeaderBar.getView(convertView);
			}
		});
		rl_list_container.setVisibility(View.GONE);
		mHeaderBar.setOnClickFunc(onHeaderFunc);
		// 初次进入界面，隐藏Clear Text
		if (searchHistoryList.size() == 0)
			tv_clear.setVisibility(View.GONE);
		// 热搜点击事件
		mHostestAdapter
				.setOnFuncClickListener(new HostestWordAdapter.OnFuncClickListener() {

					// A tapped history entry goes into the edit field and is searched again, so
					// beginSearch also stores it once more as the newest entry.
					public void onClickItem(String item) {
						mTitleBar.setEditTitle(item);
						beginSearch(item);
					}

					@Override
					public void onClickDelItem(String item) {
						// Matching ignores surrounding spaces. After removal every slot is written
						// again from the list, so the stored keys have no gap.
						if (searchHistoryList != null
								&& searchHistoryList.size() > 0) {
							for (int i = 0; i < searchHistoryList.size(); i++) {
								// 循环匹配历史记录，删除相应历史记录项
								if (item.trim().equals(
										searchHistoryList.get(i).trim())) {
									// 删除历史记录
									searchHistoryList.remove(i);
									// 刷新数据
									mHostestAdapter.notifyDataSetChanged();
									// 将记录数据写入本地 (Preference): slots 0 up oldest first, the rest blank
									for (int j = 0; j < ITEM_LENGTH; j++)
										PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + j, j < searchHistoryList.size()
												? searchHistoryList.get(searchHistoryList.size() - 1 - j) : "");
								}
							}
						}

					}
				});

		// 竖屏拖拽事件处理
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			// Direction 1 closes the screen with the same slide-out used by the back key and title
			// option 0; any other direction returns false.
			public boolean onPullToFlylistener(int direction) {
				switch (direction) {
				case 1:
					finish();
					overridePendingTransition(R.anim.stay,
							com.perfectmemory.video.R.anim.trans_out_right);
					break;

				default:
					return false;
				}
				return true;
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are detached after the base class teardown has run.
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the loading dialog that the post menu's share branch may have shown.
		filterMenuLoadingDialog.dismiss();
	}

	/**
	 * Handlers for the user strip above the results: a tapped user opens that user's posts, and
	 * expand opens UserFollowsActivity with the current edit text as searchkey, follow type 2 and
	 * the logged-in user's id.
	 */
	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {

		public void onClickItem(Friend item) {
			// 点击搜索的某用户时
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		public void onClickExpand() {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("searchkey", mTitleBar.getEditTitle());
			intent.putExtra("EXTRA_FOLLOW_TYPE", 2);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(intent);
		}
	};

	/**
	 * Title option 0 closes the screen and option 2 searches for the edit field's text; other
	 * options do nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				break;
			case 2:
				String searchKey = mTitleBar.getEditTitle();
				beginSearch(searchKey);
				break;
			}
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	/**
	 * Adds searchKey to the history, then switches the screen to results and starts two lookups:
	 * posts through mPostBar, and users (page 1, 15 per page) for the header strip. The key is not
	 * checked, so an empty or repeated key is stored as another entry; an empty one is dropped on
	 * the next load because onCreate skips blank slots.
	 */
	private void beginSearch(String searchKey) {
		if (searchHistoryList != null) {
			// 本次搜索关键词加入历史记录
			Collections.reverse(searchHistoryList);
			if (searchHistoryList.size() >= ITEM_LENGTH) {
				// 超出缓存值则移除前面一项历史记录
				searchHistoryList.remove(0);
				searchHistoryList.add(searchKey);
			} else {
				searchHistoryList.add(searchKey);
			}

			// Only slots 0 to size-1 are written; the slots past the list's end were already
			// blanked by the delete or clear handler.
			for (int i = 0; i < searchHistoryList.size(); i++) {
				// 将记录数据写入本地
				PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i,
						searchHistoryList.get(i));
			}
			// Restores newest-first order, the order the history rows and onCreate's loading use.
			Collections.reverse(searchHistoryList);
		}

		rl_list_container.setVisibility(View.VISIBLE);
		tv_clear.setVisibility(View.VISIBLE);
		mTitleBar.toggleEditInput(false);
		rl.setVisibility(View.GONE);
		mPostBar.search(searchKey);
		// The result code is not checked; whatever list arrives is handed to the header strip.
		mNetdisk.fetchUserList(searchKey, 1, 15, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int totalRecords) {
				mHeaderBar.setUserList(list);
			}
		});
	}

	/**
	 * The back key finishes on release with the slide-out animation; other keys go to the base
	 * class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/************************* Post Menu **************************/

	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	/**
	 * At most one menu is shown at a time: popupEditMenu builds a new one only when this is null
	 * or not showing.
	 */
	private QuickEditDialog filterMenu;

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		// The source object is the Post the menu was built with in popupEditMenu.
		public void onItemClick(Object source, int pos, int actionId) {
			Post post = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				AlertDialogHelper.showWelvirixHintDialog(getActivity(),
						com.perfectmemory.video.R.drawable.p_icon_success,
						com.perfectmemory.video.R.string.added_to_collection);
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				AlertDialogHelper.showConfirmDialog(getActivity(), com.perfectmemory.video.R.string.title_hint, 
						com.perfectmemory.video.R.string.are_you_sure, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ArrayList<Integer> postIds = new ArrayList<Integer>();
								postIds.add(post.getId());
								// Removal takes a list of ids, here holding just this post.
								// errCode 1 counts as success and drops the post from the result
								// list; any other code is shown as a cloud error.
								mNetdisk.removePost(postIds,
										new NetDiskController.OnCommonResListener() {
										    public void onCommonRes(int errCode) {
												if (errCode == 1) {
													AlertDialogHelper
															.showWelvirixHintDialog(
																	getActivity(),
																	com.perfectmemory.video.R.drawable.p_icon_success,
																	com.perfectmemory.video.R.string.success);
													mPostBar.removeData(post);

												} else {
													AlertDialogHelper
															.showCloudError(
																	getActivity(),
																	errCode);
												}
											}
										});

							}
						});

				break;
			case EDIT_MENU_COMPLAIN:
				AlertDialogHelper.showInputDialog(getActivity(), com.perfectmemory.video.R.string.report,
						com.perfectmemory.video.R.string.why_you_report_it, "", new OnChangeTextListener(){
					public void onChangeText(String newText) {
						// The progress bar stays up until the report call answers; the writer id
						// is sent as a string, along with the attached object reference id and the
						// typed reason.
						mTitleBar.showProgressBar();
						mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(),newText, new CloudController.OnCommonResListener() {
							public void onCommonRes(int errCode) {
								mTitleBar.hideProgressBar();
								if (errCode == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(),
											com.perfectmemory.video.R.drawable.p_icon_success,
											com.perfectmemory.video.R.string.report_post_success);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), errCode);
								}
							}
						});
					}
				});
				break;
			default:
				// Any other id is offered to the share helper; when it returns true, the loading
				// dialog is shown and later dismissed in onResume.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId,
						post)) {
					filterMenuLoadingDialog.show();
				}
			}
		}
	};

	/**
	 * Row callbacks for the post list: the thumbnail, background, bottom-right icon and play icon
	 * all open PlaybackPostActivity with the post under postobject, and the edit button opens the
	 * quick menu.
	 */
	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		public void onClickEdit(View view, Post item) {
			popupEditMenu(view, item);
		}

		public void onClickUserInfo(Post item) {
			// 点击搜索的某用户时
			ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
		}

		public void onClickShotImage(View view, Post item) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}

		public void onClickBottomLeftIcon(final TextView view, final Post item) {
			new PostEdition().addFeedback(getActivity(), item, view);
		}

		public void onClickBottomRightIcon(View view, Post item) {
			onClickBG(view, item);
		}

		public void onClickFollowingIcon(View view,Post item) {}

		public void onClickPlayIcon(View view, Post item) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}

		public void onClickBG(View view, Post item) {
			onClickShotImage(view, item);
		}

	};

	/**
	 * Tapping edit while a menu is showing does nothing. Share entries are added first, then
	 * collect, link and report, and the click listener is set after show.
	 */
	private void popupEditMenu(View v, Post post) {
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = new QuickEditDialog(getActivity(), post);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COLLECT,
					getString(com.perfectmemory.video.R.string.collect), getResources().getDrawable(
							com.perfectmemory.video.R.drawable.sl_edit_collection)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_LINK,
					getString(com.perfectmemory.video.R.string.link), getResources().getDrawable(
							com.perfectmemory.video.R.drawable.sl_edit_link)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COMPLAIN,
					getString(com.perfectmemory.video.R.string.report), getResources().getDrawable(
							com.perfectmemory.video.R.drawable.sl_edit_report)));
			filterMenu.show(v);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}

	private View.OnClickListener clearListener = new View.OnClickListener() {

		public void onClick(View v) {
			for (int i = 0; i < ITEM_LENGTH; i++) {
				PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, "");
			}
			searchHistoryList.clear();
			mHostestAdapter.notifyDataSetChanged();
			if (searchHistoryList.size() == 0)
				tv_clear.setVisibility(View.GONE);
		}
	};
}
