/*
 * Each call to show builds a fresh horizontal row of text views from the items collected by
 * addActionItem, and the popup around that row replaces any earlier popup in mPopup. Each view's
 * click handler captures its own index and item, so positions refer to the list as it stood when
 * show ran.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvirix.view.component.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of action items (icon above title) popped up under a view. A tap closes it and tells the
 * listener the source object (e.g. the post), the item's position and its action id.
 */
public class QuickEditDialog {
	private final Context mContext;
	private final Object mSource;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	/**
	 * Null until the first show, which isShowing treats as not showing.
	 */
	private PopupWindow mPopup;
	private OnActionItemClickListener mListener;

	public interface OnActionItemClickListener {
		void onItemClick(Object source, int pos, int actionId);
	}

	public QuickEditDialog(Context context, Object source) {
		mContext = context;
		mSource = source;
	}

	public Context getContext() {
		return mContext;
	}

	public void addActionItem(ActionItem item) {
		mItems.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public boolean isShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	public void show(View anchor) {
		LinearLayout row = new LinearLayout(mContext);
		row.setBackgroundColor(0xF0303030);
		// 8 dp in pixels, e.g. 16 at density 2.
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mItems.size(); i++) {
			final int pos = i;
			final ActionItem item = mItems.get(i);
			TextView v = new TextView(mContext);
			v.setText(item.getTitle());
			v.setTextColor(0xFFFFFFFF);
			v.setGravity(Gravity.CENTER);
			v.setPadding(pad, pad, pad, pad);
			v.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The popup closes before the listener runs; without a listener a tap only
					// closes it.
					mPopup.dismiss();
					if (mListener != null)
						mListener.onItemClick(mSource, pos, item.getActionId());
				}
			});
			row.addView(v);
		}
		// The last argument makes the popup focusable, so it takes touches while it is shown.
		mPopup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0)); // a touch outside closes it
		mPopup.showAsDropDown(anchor);
	}
}
