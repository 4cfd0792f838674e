package com.welvirix.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.sqlite.NotifyData;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;

import java.util.List;

/**
 * Keeps the cloud's notifications of the logged-in user as NotifyData rows and shows the unread ones
 * as NotificationBars in the container the screen in front set. Tapping a bar marks it read,
 * removes it and tells the click listener.
 */
public class NotificationManager {
	private static NotificationManager sInstance;
	private Context mContext;
	private ViewGroup mContainer;
	private OnLoadNotificationListener mOnLoadNotificationListener;
	private OnClickNotifyBarListener mOnClickNotifyBarListener;

	public interface OnLoadNotificationListener {
		void onLoadNotifyBar(NotificationBar bar, NotifyData item);
	}

	public interface OnClickNotifyBarListener {
		void onClickNotifyBar(NotificationBar bar, NotifyData item);
	}

	public static NotificationManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new NotificationManager();
		sInstance.register(context);
		return sInstance;
	}

	/** The context whose database keeps the rows. */
	public void register(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setNotificationBarContainer(ViewGroup container) {
		mContainer = container;
	}

	public void setOnLoadNotificationListener(OnLoadNotificationListener listener) {
		mOnLoadNotificationListener = listener;
	}

	public void setOnClickNotifyBarListener(OnClickNotifyBarListener listener) {
		mOnClickNotifyBarListener = listener;
	}

	/** Fetches the notifications, then shows the unread rows (the kept ones when there is no answer). */
	public void loadNotifications() {
		final ViewGroup container = mContainer;
		sync(new Runnable() {
			@Override
			public void run() {
				if (container != null)
					showBars(container);
			}
		});
	}

	/** Stores the cloud's notifications as rows, then runs done (also when the cloud fails). */
	public void sync(final Runnable done) {
		final Context context = mContext;
		final int userId = userId();
		WelvirixApp.getInstance().getNetdiskController()
				.fetchNotifications(new NetDiskController.OnFetchNotificationsListener() {
					@Override
					public void onFetchNotifications(int code, List<NotifyData> list) {
						if (code == 1)
							NotifyData.save(context, userId, list);
						done.run();
					}
				});
	}

	/** All rows of the logged-in user, newest first. */
	public List<NotifyData> getAll() {
		return NotifyData.load(mContext, userId(), false);
	}

	private int userId() {
		return WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
	}

	private void showBars(final ViewGroup container) {
		container.removeAllViews();
		for (final NotifyData item : NotifyData.load(mContext, userId(), true)) {
			final NotificationBar bar = new NotificationBar(container.getContext(), item);
			bar.getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotifyData.markRead(mContext, item);
					container.removeView(v);
					if (mOnClickNotifyBarListener != null)
						mOnClickNotifyBarListener.onClickNotifyBar(bar, item);
				}
			});
			container.addView(bar.getContentView());
			if (mOnLoadNotificationListener != null)
				mOnLoadNotificationListener.onLoadNotifyBar(bar, item);
		}
	}
}
