/*
 * Adapts a list of search words to item_hostest_word rows. receiveData swaps in the caller's list.
 * Each bind sets the word and two click listeners, and both pass the row's word rather than its
 * position. A deletion handled by the listener therefore acts on the right word even if positions
 * shift.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.perfectmemory.video.R;

import java.util.ArrayList;

/** The past search keys: a row searches its key again, its delete button deletes it. */
public class HostestWordAdapter extends BaseAdapter {

	public interface OnFuncClickListener {
		void onClickItem(String item);

		void onClickDelItem(String item);
	}

	private final Activity mActivity;
	/**
	 * Starts empty so that getCount is 0 before receiveData; receiveData replaces this list rather
	 * than filling it.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private OnFuncClickListener mListener;

	public HostestWordAdapter(Activity activity) {
		mActivity = activity;
	}

	/** Shows this list itself: later changes to it show after notifyDataSetChanged(). */
	public void receiveData(ArrayList<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.item_hostest_word, parent, false);
		// The captured value is the string itself, so a list holding the same word twice gives two
		// rows that report the same value.
		final String item = mList.get(position);
		((TextView) view.findViewById(R.id.tv_word)).setText(item);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickItem(item);
			}
		});
		// The delete icon is a clickable child, so a tap on it reaches onClickDelItem without also
		// firing the row's onClickItem.
		view.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDelItem(item);
			}
		});
		return view;
	}
}
