/*
 * Lists the stored notifications, each with its text and a local date and time. initData first has
 * NotificationManager sync, then in its callback reads all stored rows into the adapter.
 * refreshAllData alone redraws from storage without syncing.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.sqlite.NotifyData;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.notification.NotificationManager;

/** Every notification kept for the logged-in user (NotifyData rows), newest first, with its date. */
public class SystemNotificationMsgListBar {
	private final Activity mActivity;
	private final ListView mView;
	/**
	 * Uses the platform's two-line row: text on top, date then time below in the device's formats.
	 */
	private final BaseFunctionAdapter<NotifyData> mAdapter = new BaseFunctionAdapter<NotifyData>() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one; every row shares this one layout.
			View v = convertView != null ? convertView : LayoutInflater.from(mActivity)
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			NotifyData item = getItem(position);
			((TextView) v.findViewById(android.R.id.text1)).setText(item.getText());
			((TextView) v.findViewById(android.R.id.text2)).setText(DateFormat.getDateFormat(mActivity)
					.format(item.getTime()) + " " + DateFormat.getTimeFormat(mActivity).format(item.getTime()));
			return v;
		}
	};

	public SystemNotificationMsgListBar(Activity activity) {
		mActivity = activity;
		mView = new ListView(activity);
		mView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mView;
	}

	/** Fetches the cloud's notifications into the rows, then shows them. */
	public void initData() {
		// refreshAllData runs from the callback rather than right after sync is called, so the
		// rows are read after the sync's work.
		NotificationManager.getInstance(mActivity).sync(new Runnable() {
			@Override
			public void run() {
				refreshAllData();
			}
		});
	}

	/** Shows the kept rows. */
	public void refreshAllData() {
		mAdapter.setData(NotificationManager.getInstance(mActivity).getAll());
	}
}
