/*
 * Binds SavedWifi items to item_savedwifi rows that show the SSID. An editing flag shows or hides
 * each row's delete view. setEditing redraws every row, so the flag and the buttons stay in step.
 * Taps go to an optional listener and are ignored while it is null.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenor.boss.model.SavedWifi;
import com.perfectmemory.video.R;

/** The saved Wi-Fi rows: the network's name, and a delete button while editing. */
public class SavedWifiAdapter extends BaseFunctionAdapter<SavedWifi> {

	public interface OnFuncClickListener {
		void onClickItem(View view, SavedWifi item);

		void onDeleteItem(View view, SavedWifi item);
	}

	private final Activity mActivity;
	private OnFuncClickListener mListener;
	/**
	 * False at start, so rows first appear without delete buttons.
	 */
	private boolean mEditing;

	public SavedWifiAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	public boolean isEditing() {
		return mEditing;
	}

	public void setEditing(boolean editing) {
		mEditing = editing;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_savedwifi, parent, false);
		final SavedWifi item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_ssid)).setText(item.ssid);
		View delete = convertView.findViewById(R.id.tv_delete);
		// Set on every bind so that reused rows follow the current mode.
		delete.setVisibility(mEditing ? View.VISIBLE : View.GONE);
		// The listener is attached even while the view is hidden; a GONE view takes no taps, so
		// deletion is reachable only in editing mode.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onDeleteItem(v, item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClickItem(v, item);
			}
		});
		return convertView;
	}
}
