/*
 * Shows the names of the users the logged-in user follows as plain rows. After the title bar is
 * set up, an empty adapter is attached to the list. One fetchFollowList request is then sent with
 * the logged-in user's id, and its callback appends each returned friend's name.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;

import java.util.List;

/** The users the logged-in user follows (for a live that only chosen users see). */
public class SelectUsersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_users);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.following, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.attachTitleBar(findViewById(R.id.rl_title_container));
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int btnid) {
				if (btnid == 0)
					finish();
			}
		});
		// The adapter is created empty and attached before the request, so the callback only has
		// to add to it; each add() refreshes the list.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_users)).setAdapter(adapter);
		WelvirixApp.getInstance().getNetdiskController().fetchFollowList(1,
				WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 100,
				new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int code, List<Friend> list, int total) {
						// Code 1 is treated as success; any other code shows the cloud's error
						// dialog.
						if (code != 1)
							AlertDialogHelper.showCloudError(getActivity(), code);
						for (Friend f : list)
							adapter.add(f.getUserName());
					}
				});
	}
}
