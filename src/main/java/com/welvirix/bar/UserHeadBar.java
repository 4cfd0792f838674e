package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;

import java.util.List;

/**
 * The user's head: portrait, name, level icon and this month's points, with a rank button (his place in
 * the month's rank) and a level button.
 */
public class UserHeadBar {

	public interface OnBottomClickFunc {
		void onClickRank(View v);

		void onClickLevel(View v);
	}

	private final Activity mActivity;
	private final View mView;
	private OnBottomClickFunc mOnBottomClickFunc;

	/** type: 1, the membership head (the only kind). */
	public UserHeadBar(Activity activity, int type) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_user_head, null);
		mView.findViewById(R.id.tv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnBottomClickFunc.onClickRank(v);
			}
		});
		mView.findViewById(R.id.tv_level).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnBottomClickFunc.onClickLevel(v);
			}
		});
	}

	public void setOnBottomClickFunc(OnBottomClickFunc func) {
		mOnBottomClickFunc = func;
	}

	/** Shows the user, then his level, points and place as the cloud answers them. */
	public void setBaseInfo(UserInfo info) {
		((TextView) mView.findViewById(R.id.tv_name)).setText(info.getUsername());
		WelvirixApp.getInstance().getImageLoader().bind(null, (ImageView) mView.findViewById(R.id.iv_portrait),
				HeadPortraitUtil.getPublicURL(info.getUserId() + "", info.getAvatarPicHash()),
				R.drawable.p_user_default_portrait, -1, -1, HeadPortraitUtil.getNewCacheId(info.getUserId() + ""), false, true);
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(info.getUserId(), 1, 1,
				new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int code, List<Friend> list, int total) {
						if (code != 1 || list.isEmpty())
							return;
						Friend me = list.get(0);
						ViewUtil.initUserRank((ImageView) mView.findViewById(R.id.iv_rank), me);
						((TextView) mView.findViewById(R.id.tv_points)).setText(
								mActivity.getString(R.string.membership_points) + ":  " + me.getMonthlyRating());
						((TextView) mView.findViewById(R.id.tv_rank)).setText(
								mActivity.getString(R.string.membership_month_rank) + ":  " + me.getPosition());
						((TextView) mView.findViewById(R.id.tv_level)).setText(
								mActivity.getString(R.string.membership_level, me.getLevel() + 1));
					}
				});
	}

	/** The head's view (convertView is not needed: there is one head). */
	public View getView(View convertView) {
		return mView;
	}
}
