package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.cloud.model.UserInfo;
import com.perfectmemory.video.R;
import com.welvirix.util.HeadPortraitUtil;

/** The user info screen's head: the user's portrait (through the image loader) and name, both clickable. */
public class UserInfoHeadBar {

	public interface OnClickFunc {
		void onClickUserName(View view);

		void onClickPortrait(View view);
	}

	private final View mView;
	private OnClickFunc mOnClickFunc;
	private UserInfo mInfo;

	public UserInfoHeadBar(Activity activity) {
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_user_info_head, null);
		mView.findViewById(R.id.iv_portrait).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickFunc.onClickPortrait(v);
			}
		});
		mView.findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickFunc.onClickUserName(v);
			}
		});
	}

	public void setOnClickFunc(OnClickFunc func) {
		mOnClickFunc = func;
	}

	/** Shows the user: his name, and his portrait as the cloud serves it for his avatar's hash. */
	public void setBaseInfo(UserInfo info) {
		mInfo = info;
		HeadPortraitUtil.show((ImageView) mView.findViewById(R.id.iv_portrait), info.getUserId(), info.getAvatarPicHash());
		getView(null);
	}

	/** The head's view (there is one head, so convertView is not needed), with the user's current name. */
	public View getView(View convertView) {
		((TextView) mView.findViewById(R.id.tv_name)).setText(mInfo.getUsername());
		return mView;
	}
}
