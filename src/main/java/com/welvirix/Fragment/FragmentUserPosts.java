package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;

import java.util.Iterator;
import java.util.List;

/**
 * A user's posts (reloaded on resume) under a title bar with the user's name: the left arrow acts as
 * the back key, the right text (when enabled) creates a channel, which makes a post. The header
 * (when enabled) counts the posts. A post's edit icon goes to the PopupEditMenu.
 */
public class FragmentUserPosts extends Fragment {
	private PopupEditMenu mPopupEditMenu;
	private int mUserId;
	private int mFilter;
	private boolean mEnableAddPost = true;
	private boolean mEnableHeader = true;
	protected String mTitle = "";
	private TextView mHeader;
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
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.attachTitleBar((ViewGroup) v.findViewById(R.id.rl_title_container));
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitle(mTitle);
		if (mEnableAddPost)
			titleBar.setRightText(R.string.new_post);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View view, int btnid) {
				if (btnid == 0) {
					getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else if (btnid == 2) {
					// By name: CreateChannelActivity belongs to another part of the app.
					startActivity(new Intent().setClassName(getActivity(), "com.welvirix.activity.CreateChannelActivity"));
				}
			}
		});

		ListView list = (ListView) v.findViewById(R.id.lv_posts);
		if (mEnableHeader) {
			mHeader = new TextView(getActivity());
			mHeader.setPadding(24, 16, 24, 16);
			list.addHeaderView(mHeader, null, false);
		}
		mAdapter = new PostAdapter(getActivity());
		mAdapter.setOnFuncClickListener(new PostAdapter.OnFuncClickListener() {
			@Override
			public void onClickEdit(View view, Post item) {
				if (mPopupEditMenu != null)
					mPopupEditMenu.onPopupEditMenu(view, item);
			}

			@Override
			public void onClickUserInfo(Post item) {
				ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
			}

			@Override
			public void onClickPlayIcon(View view, Post item) {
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
				if (getActivity() == null)
					return;
				if (resultCode != 1) {
					AlertDialogHelper.showCloudError(getActivity(), resultCode);
					return;
				}
				mAdapter.setData(postList);
				if (mHeader != null)
					mHeader.setText(getString(R.string.user_posts_header, mTitle, total));
			}
		});
	}

	protected void loadPosts(NetDiskController.OnFetchPostListListener listener) {
		WelvirixApp.getInstance().getNetdiskController().fetchUserPosts(mUserId, mFilter, listener);
	}

	/** The back key: nothing here takes it, so the screen handles it. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void removeData(Post post) {
		for (Iterator<Post> it = mAdapter.getList().iterator(); it.hasNext();)
			if (it.next().getId() == post.getId())
				it.remove();
		mAdapter.notifyDataSetChanged();
	}
}
