package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.midenor.cloud.model.UserInfo;
import com.perfectmemory.video.R;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;

/**
 * The main screen: a title bar whose left icon toggles the menu and whose right text toggles the
 * cameras, above the content that LastOpenFragment names.
 */
public class MainBGActivity extends MainBGBaseActivity {

	public MainBGActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) mContentView.findViewById(R.id.ll_main));
		titleBar.setLeftIconRes(R.drawable.p_menu);
		titleBar.setTitle(R.string.app_name);
		titleBar.setRightText(R.string.my_cameras);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int btnid) {
				if (btnid == 0) {
					openLeftLayout();
				} else if (btnid == 2) {
					openRightLayout();
				}
			}
		});
		// LastOpenFragment names the content: 3, the only index in use, is the user's posts, shown for every index
		UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		FragmentUserPosts posts = new FragmentUserPosts();
		posts.setUserIdFilter(me.getUserId());
		posts.setBaseInfo(me);
		posts.enableHeader(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, posts).commit();
	}
}
