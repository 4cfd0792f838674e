/*
 * Owns a ListView and a PostAdapter built in code, and serves as the netdisk controller's post
 * list listener. search sends one request with this object as its callback. onFetchPostList
 * replaces the adapter's data on code 1 and shows the cloud error otherwise. removeData edits the
 * adapter's list in place.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;

import java.util.List;

/** The posts a search finds, newest first, under an optional header. */
public class AllPostListBar implements NetDiskController.OnFetchPostListListener {
	private static final int COUNT = 100;
	private final Activity mActivity;
	private final ListView mListView;
	private final PostAdapter mAdapter;

	public AllPostListBar(Activity activity) {
		mActivity = activity;
		mListView = new ListView(activity);
		mAdapter = new PostAdapter(activity);
		mListView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mListView;
	}

	public void setPostFuncListner(PostAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	/** The listener's view becomes the list's header. */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener listener) {
		// Called with position 0 and no convertView, so the listener must build a fresh view;
		// headers appear in the order they are added.
		mListView.addHeaderView(listener.onGetView(0, null, mListView));
	}

	/** Shows the posts whose title or content holds searchKey. */
	public void search(String searchKey) {
		WelvirixApp.getInstance().getNetdiskController().searchPosts(searchKey, 1, COUNT, this);
	}

	public void removeData(Post post) {
		// Removal relies on Post equality in List.remove, so if no element is equal nothing
		// changes.
		mAdapter.getList().remove(post);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFetchPostList(int code, List<Post> list, int total) {
		// Each successful search replaces the list rather than appending to it.
		if (code == 1)
			mAdapter.setData(list);
		else
			AlertDialogHelper.showCloudError(mActivity, code);
	}
}
