/*
 * Adapts a caller's list of DeviceInfo to item_editcam rows and reuses convertView when one is
 * given. Each row's firmware text is the model name and the installed firmware. When
 * UpdateCheckerNew has module info for that model whose version isNewer than the installed one,
 * the cam_firmware_new string wraps that text together with the newer version. A tap anywhere on
 * the row reports the device through onClickDeleteItem.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;
import com.perfectmemory.video.R;
import com.welvirix.upgrade.UpdateCheckerNew;

import java.util.List;

/** The user's devices with their firmware (and the newer one when the cloud has it); a tap goes to the listener. */
public class EditCamListAdapter extends BaseAdapter {

	public interface OnFuncClickListener {
		void onClickDeleteItem(View view, DeviceInfo item);
	}

	private final Activity mActivity;
	/**
	 * The list is kept by reference, so changes made to the caller's list show after
	 * notifyDataSetChanged().
	 */
	private final List<DeviceInfo> mList;
	/**
	 * This may stay null, in which case taps are ignored.
	 */
	private OnFuncClickListener mListener;

	public EditCamListAdapter(Activity activity, List<DeviceInfo> list) {
		mActivity = activity;
		mList = list;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_editcam, parent, false);
		final DeviceInfo item = mList.get(position);
		// Null means there is no module info for this model, and the row then shows only the model
		// name and the installed firmware, joined by one space.
		FirmwareInfo newest = UpdateCheckerNew.getModuleInfo(item.getModelName());
		String firmware = item.getModelName() + " " + item.getFirmware();
		if (newest != null && UpdateCheckerNew.isNewer(newest.getVersion(), item.getFirmware()))
			firmware = mActivity.getString(R.string.cam_firmware_new, firmware, newest.getVersion());
		((TextView) convertView.findViewById(R.id.tv_cam_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_firmware)).setText(firmware);
		// The listener is set again on every bind, because a reused row would otherwise report the
		// device it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClickDeleteItem(v, item);
			}
		});
		return convertView;
	}
}
