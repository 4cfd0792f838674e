/*
 * Inflates bar_cam_info once, lazily, and adds it to the activity's rl_bottom_status when that
 * container exists. setDirectCamInfo fills the picture, the name, a line with battery and storage,
 * and the broadcasting badge, creating the view first if needed.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.perfectmemory.video.R;

/**
 * A camera's picture, name, battery and storage, and whether it is live. The bar puts itself into
 * the screen's rl_bottom_status.
 */
public class CamInfoBar {

	public interface OnClickFunc {
	}

	private final Activity mActivity;
	private View mView;
	private OnClickFunc mOnClickFunc;

	public CamInfoBar(Activity activity) {
		mActivity = activity;
	}

	public View getView(View convertView) {
		if (mView == null) {
			// Inflated without a parent so it can be added to the container below; later calls
			// return the same view, so it is added only once.
			mView = LayoutInflater.from(mActivity).inflate(R.layout.bar_cam_info, null);
			ViewGroup container = mActivity.findViewById(R.id.rl_bottom_status);
			if (container != null)
				container.addView(mView);
		}
		return mView;
	}

	public void setDirectCamInfo(int resId, String camName, String battery, String storage, boolean broadcasting) {
		View v = getView(null);
		((ImageView) v.findViewById(R.id.iv_cam)).setImageResource(resId);
		((TextView) v.findViewById(R.id.tv_info_name)).setText(camName);
		((TextView) v.findViewById(R.id.tv_info_state)).setText(battery + "  " + storage);
		v.findViewById(R.id.tv_broadcasting).setVisibility(broadcasting ? View.VISIBLE : View.GONE);
	}

	public void setOnClickFunc(OnClickFunc func) {
		mOnClickFunc = func;
	}
}
