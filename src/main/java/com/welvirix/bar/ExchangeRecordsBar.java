package com.welvirix.bar;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;

import org.json.JSONObject;

import java.util.List;

/** The logged-in user's exchanges of points, newest first: item, points and date. */
public class ExchangeRecordsBar implements NetDiskController.OnFetchListListener {
	private final Activity mActivity;
	private final ListView mListView;
	private final ArrayAdapter<String> mAdapter;

	public ExchangeRecordsBar(Activity activity) {
		mActivity = activity;
		mListView = new ListView(activity);
		mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mListView;
	}

	public void initData() {
		WelvirixApp.getInstance().getNetdiskController().fetchExchangeRecords(this);
	}

	@Override
	public void onFetchList(int code, List<JSONObject> list) {
		if (code != 1) {
			AlertDialogHelper.showCloudError(mActivity, code);
			return;
		}
		mAdapter.clear();
		for (JSONObject o : list)
			mAdapter.add(mActivity.getString(R.string.exchange_record, o.optString("item"), o.optInt("points"),
					DateFormat.getDateFormat(mActivity).format(o.optLong("time"))));
	}
}
