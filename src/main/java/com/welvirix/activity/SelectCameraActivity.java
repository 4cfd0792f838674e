/*
 * Lets the user pick one of two live camera types, then moves on to SelectNetworkActivity with
 * that choice. The pick is saved under the LIVE_CAMERA preference. If a saved pick exists when the
 * screen is created, initData forwards straight to the next screen and finishes, so the chooser
 * shows only while no pick is saved. Every forward passes EXTRA_CAMERA_TYPE and copies the
 * incoming EXTRA_IS_FROM_SYNCFILE flag, which is false when absent. onCreate calls initView before
 * initTitleBar because the title bar attaches to a container found in initView.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity extends BaseActivity{
	
	public static String TAG = "SelectCameraActivity";
	
	private ViewGroup ll_content4;
	private ViewGroup ll_content3;
	private TextView howUpgrade3;
	private TextView howUpgrade4;
	private ViewGroup rl_title_container;
	/**
	 * X1 camera
	 */
	public static int camera_type_x1 = 1;
	
	/**
	 * campass
	 */
	public static int camera_type_campass = 2;
	
	protected CloudController mCloud = null;
	private TitleBar mTitleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.perfectmemory.video.R.layout.activity_select_camera);
		initView();
		initTitleBar();
		initData();
	}
	
	/**
	 * Reads the saved camera type, -1 when none is stored; 2 and 1 forward with that type and
	 * close this screen, and any other value leaves the chooser shown.
	 */
	private void initData() {
		int lastSelected = PreferenceUtil.getInt("LIVE_CAMERA", -1);
		if (lastSelected == camera_type_campass) {
			Intent i = new Intent(getActivity(), SelectNetworkActivity.class);
			i.putExtra("EXTRA_CAMERA_TYPE", camera_type_campass);
			i.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
			startActivity(i);
			finish();
		}else if (lastSelected == camera_type_x1) {
			Intent i = new Intent(getActivity(), SelectNetworkActivity.class);
			i.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
			i.putExtra("EXTRA_CAMERA_TYPE", camera_type_x1);
			startActivity(i);
			finish();
		}
	}
	
	private void initView() {
		this.rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
		this.ll_content3 = findViewById(com.perfectmemory.video.R.id.ll_content3);
		this.ll_content4 = findViewById(com.perfectmemory.video.R.id.ll_content4);
		this.howUpgrade3 = findViewById(com.perfectmemory.video.R.id.tv_how_upgrade3);
		this.howUpgrade4 = findViewById(com.perfectmemory.video.R.id.tv_how_upgrade4);
		// Choosing a camera saves it first, so the next launch skips this screen; unlike initData,
		// this handler does not finish, so this screen stays beneath the next one.
		ll_content3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				PreferenceUtil.putInt("LIVE_CAMERA", camera_type_x1);
				Intent i = new Intent(getActivity(), SelectNetworkActivity.class);
				i.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
				i.putExtra("EXTRA_CAMERA_TYPE", camera_type_x1);
				startActivity(i);
			}
		});
		
	  ll_content4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferenceUtil.putInt("LIVE_CAMERA", camera_type_campass);
				Intent i = new Intent(getActivity(), SelectNetworkActivity.class);
				i.putExtra("EXTRA_CAMERA_TYPE", camera_type_campass);
				i.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				startActivity(i);
			}
		});
	  
	  howUpgrade3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentInstruct();
			}
		});
	  
	  howUpgrade4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentInstruct();
			}
		});
	}
	
	/**
	 * 跳转到各国语言的准备步骤的html页面
	 */
	public void intentInstruct() {
		// Chinese locales get the Chinese instruction page from the app's assets and every other
		// language gets the English page; bgColor 1 and the instruction title go along with the
		// URL.
		Intent intent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
		String languageToLoad = "";
		if (Locale.CHINESE.getLanguage().equals(this.getActivity().getResources().getConfiguration().locale.getLanguage())) {
			languageToLoad = "file:///android_asset/camera_upgrade_instruction.html";
		
		} else {
			languageToLoad = "file:///android_asset/camera_upgrade_instruction-en.html";
		
		}
		intent.putExtra("URL", languageToLoad);
		intent.putExtra("bgColor",1);
		intent.putExtra("TITLE", getActivity().getString(com.perfectmemory.video.R.string.instruction));
		startActivity(intent);
	}
	
	/**
	 * Only title option 0 is handled: it closes the screen with the slide-out animation.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
				case 0 :
					finish();
					overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
					break;
			}
		}
	};
	
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(com.perfectmemory.video.R.string.select_live_camera, false);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightText(com.perfectmemory.video.R.string.no_comment);
		mTitleBar.attachTitleBar(this.rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}
}
