/*
 * Shows the logged-in user's settings as a list whose own adapter puts a caller-supplied header at
 * position 0 and the user-name row at position 1. refreshAllData reads the name from the cloud
 * controller's login info and redraws; until it runs the adapter has no rows. A tap on the name
 * row goes to OnInfoSettingListener, which must be set first. addHeaderView must be called before
 * data loads, because position 0 asks that listener for its view.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.perfectmemory.video.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;

/** The user's settings as a list below a header: his user name (a tap asks for a new one). */
public class UserInfoSettingItemBar {

	/**
	 * Told when the user taps the name row, to start a name change.
	 */
	public interface OnInfoSettingListener {
		void onUserNameChange();
	}

	public interface OnChangeUserSettingListener {
		void showLoadingUi();

		void onSwitchToDirectMode();

		void onModifyCamName(String newName);

		void onDataChange();

		void hideLoadingUi();
	}

	private final Activity mActivity;
	private final ListView mView;
	private BaseFunctionAdapter.OnGetViewListener mHeader;
	private OnInfoSettingListener mOnInfoSettingListener;
	private OnChangeUserSettingListener mOnChangeSettingListener; // the user rows need no loading
	/**
	 * Null until refreshAllData runs; getCount uses it as the loaded flag.
	 */
	private String mUserName;

	/** Position 0 is the header, 1 the user name. */
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Both rows appear together or not at all: before loading, even the header is absent.
			return mUserName == null ? 0 : 2;
		}

		@Override
		public Object getItem(int position) {
			// The header row has no item; only position 1 maps to the name.
			return position == 1 ? mUserName : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the list from handing a header view as convertView to the name
			// row, or the reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header listener draws position 0 entirely, including any reuse of its
			// convertView.
			if (position == 0)
				return mHeader.onGetView(position, convertView, parent);
			// Any convertView here is a name-row view, thanks to the view types, so its two text
			// views exist.
			View v = convertView != null ? convertView : LayoutInflater.from(mActivity)
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			((TextView) v.findViewById(android.R.id.text1)).setText(R.string.user_name);
			((TextView) v.findViewById(android.R.id.text2)).setText(mUserName);
			return v;
		}
	};

	public UserInfoSettingItemBar(Activity activity) {
		mActivity = activity;
		mView = new ListView(activity);
		mView.setAdapter(mAdapter);
		mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header is an adapter row rather than a ListView header, so position 1 is the
				// name row; taps on the header do nothing.
				if (position == 1)
					mOnInfoSettingListener.onUserNameChange();
			}
		});
	}

	public void setOnChangeSettingListener(OnChangeUserSettingListener listener) {
		mOnChangeSettingListener = listener;
	}

	public void setOnInfoSettingListener(OnInfoSettingListener listener) {
		mOnInfoSettingListener = listener;
	}

	/** The list's first row (the user's head). */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener header) {
		// Only stored; it takes effect at the next getView, so it must be set before
		// refreshAllData.
		mHeader = header;
	}

	public View getContentView() {
		return mView;
	}

	public void initData() {
		refreshAllData();
	}

	/** Shows the logged-in user as he is now. */
	public void refreshAllData() {
		// Re-read on each call, so a name changed in the login info shows after the next refresh.
		mUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		mAdapter.notifyDataSetChanged();
	}
}
