/*
 * Lists posts in a ListView whose PostAdapter is filled on every resume through loadPosts, a hook
 * that subclasses override to fetch other lists. The setters only store options, so they must be
 * called before onCreateView (header, title, add button) and onResume (user id, filter) read them.
 * Taps on a row go to the edit menu, the writer's posts or playback, and removeData drops rows
 * that the caller has deleted.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.activity.CreateChannelActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;

import java.util.Iterator;
import java.util.List;

/**
 * A user's posts, reloaded on resume. The header (when enabled) is a title bar with the user's name
 * whose left arrow acts as the back key; the add button (when enabled) creates a channel, which
 * makes a post. A post's edit icon goes to the PopupEditMenu.
 */
public class FragmentUserPosts extends Fragment {
	private PopupEditMenu mPopupEditMenu;
	private int mUserId;
	private int mFilter;
	private boolean mEnableAddPost = true;
	private boolean mEnableHeader = true;
	/**
	 * Protected so a subclass can set the header title itself; left as "" when no title is given.
	 */
	protected String mTitle = "";
	private PostAdapter mAdapter;

	public interface PopupEditMenu {
		void onPopupEditMenu(View v, Post post);
	}

	public void setPopupEditMenu(PopupEditMenu menu) {
		mPopupEditMenu = menu;
	}

	public void setUserIdFilter(int userId) {
		mUserId = userId;
	}

	/** 0: the posts the user wrote; 1: the posts the logged-in user collected. */
	public void setPostFilter(int filter) {
		mFilter = filter;
	}

	public void setEnableAddPostButton(boolean enable) {
		mEnableAddPost = enable;
	}

	public void enableHeader(boolean enable) {
		mEnableHeader = enable;
	}

	public void setBaseInfo(UserInfo info) {
		mTitle = info.getUsername();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_posts, container, false);
		// The title is read only here, so setting it after the view exists does not change the
		// header.
		if (mEnableHeader) {
			TitleBar titleBar = new TitleBar(getActivity());
			titleBar.attachTitleBar((ViewGroup) v.findViewById(R.id.rl_title_container));
			titleBar.setLeftIconRes(R.drawable.p_arrow_left);
			titleBar.setTitle(mTitle);
			titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
				@Override
				public void clickFunc(View view, int btnid) {
					// btnid 0 is the left arrow; a down and an up event are sent together, so the
					// activity sees one complete back press.
					if (btnid == 0) {
						getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					}
				}
			});
		}
		View add = v.findViewById(R.id.tv_add_post);
		// A hidden button still gets its listener, but GONE leaves it nothing to tap.
		add.setVisibility(mEnableAddPost ? View.VISIBLE : View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), CreateChannelActivity.class));
			}
		});

		ListView list = v.findViewById(R.id.lv_posts);
		mAdapter = new PostAdapter(getActivity());
		mAdapter.setOnFuncClickListener(new PostAdapter.OnFuncClickListener() {
			@Override
			public void onClickEdit(View view, Post item) {
				// With no menu set, tapping the edit icon does nothing.
				if (mPopupEditMenu != null)
					mPopupEditMenu.onPopupEditMenu(view, item);
			}

			@Override
			public void onClickUserInfo(Post item) {
				ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
			}

			@Override
			public void onClickPlayIcon(View view, Post item) {
				// The whole post goes under the key "postobject" for the playback screen to read.
				startActivity(new Intent(getActivity(), PlaybackPostActivity.class).putExtra("postobject", item));
				getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}
		});
		list.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPosts(new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int resultCode, List<Post> postList, int total) {
				// The reply can come after the fragment has left its activity; without an activity
				// there is nothing to show a dialog on.
				if (getActivity() == null)
					return;
				// 1 is success; any other code shows the cloud error and leaves the rows already
				// on screen as they were.
				if (resultCode != 1) {
					AlertDialogHelper.showCloudError(getActivity(), resultCode);
					return;
				}
				mAdapter.setData(postList);
			}
		});
	}

	/**
	 * The default fetch: the posts of mUserId chosen by mFilter.
	 */
	protected void loadPosts(NetDiskController.OnFetchPostListListener listener) {
		WelvirixApp.getInstance().getNetdiskController().fetchUserPosts(mUserId, mFilter, listener);
	}

	/** The back key: nothing here takes it, so the screen handles it. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Rows match by id, not by reference, so a copy of the post works too, and every row with that
	 * id goes; removing through the iterator avoids a ConcurrentModificationException.
	 */
	public void removeData(Post post) {
		for (Iterator<Post> it = mAdapter.getList().iterator(); it.hasNext();)
			if (it.next().getId() == post.getId())
				it.remove();
		mAdapter.notifyDataSetChanged();
	}
}
