/*
 * Builds the left menu from the inflated layout: the logged-in user's name and portrait, then text
 * entries that each start one screen, then a special-column bar below them. showUser and addEntry
 * both read mView, so onCreateView assigns it first. A receiver for "action_login" reruns showUser
 * and lives exactly as long as the view, registered at the end of onCreateView and removed in
 * onDestroyView.
 */
package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.cloud.model.UserInfo;
import com.perfectmemory.video.R;
import com.welvirix.activity.EditCamActivity;
import com.welvirix.activity.MemberCenterActivity;
import com.welvirix.activity.MembershipActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.SearchActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.SystemNotificationActivity;
import com.welvirix.activity.UserInfoSettingActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.util.HeadPortraitUtil;

/**
 * The left menu: the logged-in user's name and portrait (refreshed on "action_login"), then one
 * entry for each screen that no other screen opens.
 */
public class FragmentFeatureMenuLeft extends Fragment {

	private View mView;

	/**
	 * Kept as a field so the same instance can be unregistered; it only refreshes the user part
	 * and leaves the entries as they are.
	 */
	private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUser();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must be set before showUser and addEntry run, since both look their views up
		// through it.
		mView = inflater.inflate(R.layout.fragment_menu_left, container, false);
		showUser();
		// Each call appends to ll_menu, so the menu shows the entries in the order of these calls.
		addEntry(R.string.search, SearchActivity.class);
		addEntry(R.string.membership_membership, MembershipActivity.class);
		addEntry(R.string.member_centre, MemberCenterActivity.class);
		addEntry(R.string.info, UserInfoSettingActivity.class);
		addEntry(R.string.notification_system_notification, SystemNotificationActivity.class);
		addEntry(R.string.saved_wifi_list, SavedWifiListActivity.class);
		addEntry(R.string.create_live, SelectCameraActivity.class);
		addEntry(R.string.fireware_upgrade, EditCamActivity.class);
		// The bar is added after the entries, so it sits below them; initData runs once its view
		// is in the layout.
		SpecialColumnListBar columns = new SpecialColumnListBar(getActivity());
		((ViewGroup) mView.findViewById(R.id.ll_menu)).addView(columns.getContentView());
		columns.initData();
		// Registered after mView exists, so a broadcast can always reach a built view;
		// onDestroyView must keep the matching unregister, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(mLoginReceiver, new IntentFilter("action_login"));
		return mView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mLoginReceiver);
		super.onDestroyView();
	}

	private void showUser() {
		// The login info is read again on every call, so after an "action_login" broadcast the
		// name and portrait follow the new user.
		UserInfo user = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		((TextView) mView.findViewById(R.id.tv_name)).setText(user.getUsername());
		HeadPortraitUtil.show((ImageView) mView.findViewById(R.id.iv_portrait), user.getUserId(), user.getAvatarPicHash());
	}

	/** Adds an entry that opens the given screen. */
	private void addEntry(int textRes, final Class<?> screen) {
		// ll_menu is passed only so the row gets its layout parameters; attachToRoot is false
		// because the addView below attaches it, and attaching twice would throw
		// IllegalStateException.
		TextView entry = (TextView) LayoutInflater.from(getActivity()).inflate(
				android.R.layout.simple_list_item_1, (ViewGroup) mView.findViewById(R.id.ll_menu), false);
		entry.setText(textRes);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// screen is the class given to addEntry, captured for the click, so each entry
				// opens its own screen.
				startActivity(new Intent(getActivity(), screen));
			}
		});
		((ViewGroup) mView.findViewById(R.id.ll_menu)).addView(entry);
	}
}
