/*
 * The constructor reads the scan results once, right after requesting a scan, into a list that
 * both the adapter and the click handler index. Picking a row stores it in mSelected and closes
 * the dialog, so callers read getSelectedWifi after dismissal.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.perfectmemory.video.R;

import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi networks the phone sees, each with its signal (in 1 to levels); a tap picks one and closes. */
public class WifilistDialog extends Dialog {
	private ScanResult mSelected;

	public WifilistDialog(final Activity activity, final int levels, int titleRes) {
		super(activity);
		setTitle(titleRes);
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.startScan();
		final List<ScanResult> list = new ArrayList<ScanResult>();
		// Entries with a null or empty SSID are left out, so positions match only the named
		// networks.
		for (ScanResult r : wifi.getScanResults())
			if (r.SSID != null && r.SSID.length() > 0)
				list.add(r);
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<ScanResult>(activity, android.R.layout.simple_list_item_2,
				android.R.id.text1, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// The base view fills text1 from toString, and both lines are then set here.
				// calculateSignalLevel gives 0 to levels-1, so with levels 5 a result of 3 shows
				// as 4 of 5.
				ScanResult r = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(r.SSID);
				((TextView) v.findViewById(android.R.id.text2)).setText(activity.getString(R.string.wifi_signal,
						WifiManager.calculateSignalLevel(r.level, levels) + 1, levels));
				return v;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected = list.get(position);
				dismiss();
			}
		});
		setContentView(listView);
	}

	/** The network picked, null when none was. */
	public ScanResult getSelectedWifi() {
		return mSelected;
	}
}
