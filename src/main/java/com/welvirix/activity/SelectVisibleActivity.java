/*
 * Shows a single-choice list of visibility options from a string array resource and closes as soon
 * as one is tapped. onCreate turns the resource into a names row and a descriptions row with
 * getTwoDimensionalArray, gives them to SelectAdapter, wires the click handler, list labels and
 * title bar, and then marks the preselected option. The tapped position goes back by being written
 * into CreateLiveActivity.mSelected, not through a result intent.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Array;

public class SelectVisibleActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private ViewGroup rl_title_container;
	private PullToRefreshListView mListView;
	private String[][] mSelectList;
	/**
	 * Static, so it keeps the value from an earlier launch in the same process; when the intent
	 * lacks the extra, that earlier value becomes the default, not 1.
	 */
	private static int default_checked = 1;

	/**
	 * Option 0 closes the screen with a slide-out-to-the-right animation; every other option is
	 * ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(
						R.anim.stay,
						com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.perfectmemory.video.R.layout.dialog_setvisible);

		mListView = findViewById(com.perfectmemory.video.R.id.rl_list_container);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);

		String[] array = getResources().getStringArray(
				com.perfectmemory.video.R.array.select_visible_list);
		mSelectList = getTwoDimensionalArray(array);
		default_checked = getIntent().getIntExtra("extra_channal_visible_type",
				default_checked);
		final SelectAdapter selectAdapter = new SelectAdapter(mSelectList);
		mListView.setAdapter(selectAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectAdapter.setCheckId(position);
				CreateLiveActivity.mSelected = position;
	        	// Position 3 also opens SelectUsersActivity, but every tap, this one included,
	        	// finishes this screen right after the choice is recorded.
	        	if(position==3)
	        	{
	        		Intent intent = new Intent(getActivity(),SelectUsersActivity.class);
	        		startActivity(intent);
	        	}
				finish();
			}
		});
		initListView(mListView);
		initTitleBar();

		// Applied last, once the adapter is attached; with the default of 1, checkId is 1 and
		// getView marks the row at position 0.
		selectAdapter.setCheckId(default_checked);
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());

		mTitleBar.setTitle(
				com.perfectmemory.video.R.string.select_who_can_see, false);

		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightText(com.perfectmemory.video.R.string.no_comment);

		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	public void initListView(PullToRefreshListView mListView) {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Single spaces and a null drawable blank the pull, refreshing and release prompts, so
		// pulling in either direction shows no refresh text.
		final ILoadingLayout startLabels = mListView.getLoadingLayoutProxy();
		startLabels.setPullLabel(" ");// 下拉刷新
		startLabels.setRefreshingLabel(" ");// 正在刷新
		startLabels.setReleaseLabel(" ");// 释放
		startLabels.setLoadingDrawable(null);
	}

	/**
	 * Each entry becomes one row split on commas, and the first entry fixes the row width, so a
	 * later entry must not split into more parts. For {"A,B,C", "a,b,c"} the result is
	 * {{A,B,C},{a,b,c}}. An empty input array returns null.
	 */
	private String[][] getTwoDimensionalArray(String[] array) {
		String[][] twoDimensionalArray = null;
		for (int i = 0; i < array.length; i++) {
			String[] tempArray = array[i].split(",");
			if (twoDimensionalArray == null) {
				int[] sizes = new int[] { array.length, tempArray.length };
				twoDimensionalArray = (String[][]) Array.newInstance(
						String.class, sizes);
			}
			for (int j = 0; j < tempArray.length; j++) {
				twoDimensionalArray[i][j] = tempArray[j];
			}
		}
		return twoDimensionalArray;
	}

	/**
	 * Columns are options: items[0] holds the names and items[1] the descriptions, so the list has
	 * one row per comma part of the first entry.
	 */
	private class SelectAdapter extends BaseAdapter {
		private String[][] items = new String[][] {};

		private int checkId;

		public SelectAdapter(String[][] list) {
			items = list;
		}

		/**
		 * Stores the id for getView's check test, marks that position on the inner ListView and
		 * redraws every row.
		 */
		public void setCheckId(int id) {
			this.checkId = id;
			mListView.getRefreshableView().setItemChecked(id, true);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items[0].length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored.
			View v = LayoutInflater.from(SelectVisibleActivity.this).inflate(
					com.perfectmemory.video.R.layout.item_selectvisible_layout,
					null);
			TextView name = v
					.findViewById(com.perfectmemory.video.R.id.tv_item_name);
			TextView desc = v
					.findViewById(com.perfectmemory.video.R.id.tv_item_desc);
			CheckBox check = v.findViewById(com.welvirix.allinone.R.id.radio);
			name.setText(items[0][position]);
			desc.setText(items[1][position]);
			// list positions are offset by one from the check id
			if ((checkId - 1) == position) {
				check.setVisibility(View.VISIBLE);
			} else {
				check.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
}
