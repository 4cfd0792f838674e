package com.welvirix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items; subclasses make the rows. */
public abstract class BaseFunctionAdapter<T> extends BaseAdapter {
	protected final List<T> mList = new ArrayList<T>();

	/** Makes a view (e.g. a list's header or footer) on demand. */
	public interface OnGetViewListener {
		View onGetView(int position, View convertView, ViewGroup parent);
	}

	public void setData(List<T> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
