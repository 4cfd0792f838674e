package com.welvirix.bar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.midenor.sqlite.NotifyData;

/** One notification shown as a bar (its text) in a screen's notification container. */
public class NotificationBar {
	private final TextView mView;

	public NotificationBar(Context context, NotifyData item) {
		mView = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mView.setPadding(pad, pad, pad, pad);
		mView.setBackgroundColor(0xFFFFF3C0);
		mView.setText(item.getText());
	}

	public View getContentView() {
		return mView;
	}
}
