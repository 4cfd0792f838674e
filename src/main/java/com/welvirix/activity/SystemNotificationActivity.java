/*
 * Shows the system-notification message list under a title bar. The screen closes with a
 * slide-out-right animation on title option 0, on a pull in direction 1 or on the back key.
 * onCreate inflates the layout and attaches a TitleBar to the title container. It then adds the
 * SystemNotificationMsgListBar's view to the main container and calls initData on it. onResume
 * calls refreshAllData on that same bar, which onCreate has always created by then.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.bar.SystemNotificationMsgListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.foreamcloud.R;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;

public class SystemNotificationActivity extends WelvirixOnlineBaseActivity{

	ViewGroup rl_title_container;
	ViewGroup rl_main_container;
		
	private TitleBar mTitleBar;
	private SystemNotificationMsgListBar mMsgListBar;

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			// Only option 0 closes the screen; any other option is ignored.
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action_login broadcast goes out on every creation, before any view is set up.
		sendBroadcast(new Intent("action_login"));

		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(com.perfectmemory.video.R.layout.activity_usersetting, null);
		setContentView(contentView);

		rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
		rl_main_container = findViewById(com.perfectmemory.video.R.id.rl_main_container);
				
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(com.perfectmemory.video.R.string.notification_system_notification, false);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(com.perfectmemory.video.R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// Fonts are changed on the tree as it stands here, so the list bar's view, added just
		// below, is not yet in it.
		FontManager.changeFonts(contentView);
		
		mMsgListBar = new SystemNotificationMsgListBar(getActivity());

		rl_main_container.addView(mMsgListBar.getContentView());
		
		// On first display initData runs here and onResume then calls refreshAllData, so both run,
		// in that order.
		mMsgListBar.initData();
		
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean b = false;
				// The pull counts as consumed only for direction 1, which closes the screen; every
				// other direction returns false.
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
					b = true;
				} else {
					b = false;
				}
				return b;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		mMsgListBar.refreshAllData();
	}

	/**
	 * 处理返回键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and consumed, with the same close animation as the title
		// bar and the pull; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
