package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.perfectmemory.video.R;
import com.welvirix.bar.TitleBar;

/**
 * The end of the live setup: shows the network the live goes over (EXTRA_LIVE_TYPE 1 mobile data,
 * 2 Wi-Fi), who can see it (chosen in SelectVisibleActivity) and opens the channel's creation.
 */
public class CreateLiveActivity extends BaseActivity {
	/** Who can see the live: the row of select_visible_list that SelectVisibleActivity marked, from 1. */
	public static int mSelected = 1;

	private TextView tv_visible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_live);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.create_live, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.attachTitleBar(findViewById(R.id.rl_title_container));
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int btnid) {
				if (btnid == 0) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				}
			}
		});
		boolean mobile = getIntent().getIntExtra("EXTRA_LIVE_TYPE", -1) == SelectNetworkActivity.TYPE_MOBILE_DATA;
		((TextView) findViewById(R.id.tv_live_type)).setText(mobile ? R.string.live_type_mobile : R.string.live_type_wifi);
		tv_visible = findViewById(R.id.tv_visible);
		tv_visible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SelectVisibleActivity.class).putExtra("extra_channal_visible_type",
						mSelected));
			}
		});
		findViewById(R.id.tv_create_channel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CreateChannelActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String[] names = getResources().getStringArray(R.array.select_visible_list)[0].split(",");
		tv_visible.setText(getString(R.string.who_can_see_value, names[mSelected - 1]));
	}
}
