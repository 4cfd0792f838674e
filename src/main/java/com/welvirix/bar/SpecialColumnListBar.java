/*
 * Builds a vertical stack of text rows, one per special column, once the net-disk controller
 * answers initData. Each row starts SpecialColumnPostsActivity with the column's id and title as
 * extras, then overrides the transition animation.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SpecialColumn;
import com.perfectmemory.video.R;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.app.WelvirixApp;

import java.util.List;

/** The special columns, one row each (for a menu); a row opens the column's posts. */
public class SpecialColumnListBar {
	private final Activity mActivity;
	private final LinearLayout mView;

	public SpecialColumnListBar(Activity activity) {
		mActivity = activity;
		mView = new LinearLayout(activity);
		mView.setOrientation(LinearLayout.VERTICAL);
	}

	public View getContentView() {
		return mView;
	}

	public void initData() {
		WelvirixApp.getInstance().getNetdiskController()
				.fetchSpecialColumns(new NetDiskController.OnFetchSpecialColumnsListener() {
					@Override
					public void onFetchSpecialColumns(int code, List<SpecialColumn> list) {
						// Old rows are removed first, so calling initData again replaces them
						// rather than doubling them.
						mView.removeAllViews();
						for (final SpecialColumn column : list) {
							TextView row = new TextView(mActivity);
							row.setText(column.getTitle());
							row.setTextSize(16);
							// Padding is in pixels, not dp, so it takes less room on dense
							// screens.
							row.setPadding(32, 24, 32, 24);
							row.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity, SpecialColumnPostsActivity.class);
									intent.putExtra("SpecialColumnObjectID", column.getId());
									intent.putExtra("SpecialColumnObjectTITLE", column.getTitle());
									mActivity.startActivity(intent);
									// Called right after startActivity, as
									// overridePendingTransition must be, to replace the default
									// transition for this launch.
									mActivity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
								}
							});
							mView.addView(row);
						}
					}
				});
	}
}
