package com.welvirix.bar;

import android.app.Activity;

import com.perfectmemory.video.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;

import org.json.JSONObject;

/** The membership levels, each with the points it starts at (a list like ExchangeRecordsBar's). */
public class MyMembershipBar extends ExchangeRecordsBar {

	public MyMembershipBar(Activity activity) {
		super(activity);
	}

	/** The listener's view becomes the list's header. */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener listener) {
		mListView.addHeaderView(listener.onGetView(0, null, mListView));
	}

	@Override
	public void initData() {
		WelvirixApp.getInstance().getNetdiskController().fetchMembershipLevels(this);
	}

	@Override
	protected String row(JSONObject o) {
		return mActivity.getString(R.string.membership_level_row, o.optInt("level") + 1, o.optString("name"),
				o.optInt("points"));
	}
}
