/*
 * Shows the logged-in user's saved Wi-Fi networks, read from preferences through SavedWiFiData
 * keyed by the user id. The add row and the optional footer are ListView header and footer views,
 * so the adapter holds only the saved networks. The adapter keeps the editing state; this class
 * passes it through.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.perfectmemory.video.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;

/** The logged-in user's saved Wi-Fi networks as a list, headed by an "add" row. */
public class SavedWifiListBar {
	private final Activity mActivity;
	private final ListView mListView;
	private final TextView mAddView;
	private final SavedWifiAdapter mAdapter;

	public SavedWifiListBar(Activity activity) {
		mActivity = activity;
		mListView = new ListView(activity);
		// Inflated with the list as parent but not attached, so it gets list layout params before
		// addHeaderView adds it.
		mAddView = (TextView) activity.getLayoutInflater().inflate(R.layout.item_add_wifi, mListView, false);
		// Added before setAdapter, which older platform versions require for header views.
		mListView.addHeaderView(mAddView);
		mAdapter = new SavedWifiAdapter(activity);
		mListView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mListView;
	}

	public void setFuncListner(SavedWifiAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void setOnClickAddWifi(View.OnClickListener listener) {
		mAddView.setOnClickListener(listener);
	}

	public void initData() {
		refreshAllData();
	}

	public void addBottomView(BaseFunctionAdapter.OnGetViewListener listener) {
		// The listener is asked for its view once, with position 0 and no convert view, and that
		// view becomes a footer.
		mListView.addFooterView(listener.onGetView(0, null, mListView));
	}

	/** Shows the list as the preferences hold it now. */
	public void refreshAllData() {
		// Reads the preferences anew on each call, so networks saved elsewhere show up after this.
		mAdapter.setData(new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId())
				.getListFromPref());
	}

	public boolean isEditing() {
		return mAdapter.isEditing();
	}

	public void setIsEditing(boolean editing) {
		mAdapter.setEditing(editing);
	}
}
