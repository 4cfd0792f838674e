/*
 * Queries the media store once for the file path column of every external image, sorted by date
 * added with the newest first. The paths are kept in mPaths and shown as plain text rows. A row's
 * position indexes straight into mPaths, so the adapter and the list always share one order.
 */
package com.welvirix.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the device's pictures (newest first); the chosen one's path goes back as extra "Image".
 */
public class SelectImageOfLocalFileActivity extends ListActivity {
	/**
	 * Backs the adapter: it is filled once in onCreate and read on each click.
	 */
	private final ArrayList<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty instead of failing.
		if (c != null) {
			while (c.moveToNext())
				mPaths.add(c.getString(0));
			c.close();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("Image", mPaths.get(position)));
		finish();
	}
}
