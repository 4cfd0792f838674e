/*
 * Displays a web page in a full-screen WebView under a title bar, taking the URL, the title and a
 * background flag from the launching intent. A progress bar in the title shows from the start of
 * the load until the WebViewClient reports that the page has finished. Both the close icon and the
 * back key finish the screen with the same slide-out animation.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.midenor.util.FileUtil;

public class MenuRightCamSettingSetUrlItem extends BaseActivity {

	private RelativeLayout rl_title_container;

	private String title;
	private String mURL = "";

	private WebView mWebView;
	private int bgColor;
	TitleBar mTitleBar;

	private boolean loadUriFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.perfectmemory.video.R.layout.item_menu_right_cam_setting);

		mWebView = findViewById(com.perfectmemory.video.R.id.wv_main);
		rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
		mURL = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		bgColor = getIntent().getIntExtra("bgColor", 0);
		// Any non-zero bgColor only makes the WebView transparent so the layout behind it shows
		// through; the color value itself is not applied.
		if (bgColor != 0)
			mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(title, false);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_login_close);
		mTitleBar.setRightIconRes(com.perfectmemory.video.R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("gbk");
		webSettings.setAppCachePath(FileUtil
				.getCacheDir(getActivity()));
		webSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes each load go to the network rather than the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		try {
			// With a null or empty URL, nothing is loaded and the progress bar is never shown.
			if (!TextUtils.isEmpty(mURL)) {
				// The flag starts false and is set only by onPageFinished, so on a fresh instance
				// the load always starts here.
				if (!loadUriFinished) {
					mTitleBar.showProgressBar();
					mWebView.loadUrl(mURL);
				}
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						MenuRightCamSettingSetUrlItem.this.loadUriFinished = true;
						mTitleBar.hideProgressBar();
					}
				});
			}
		} catch (Exception e) {
		}
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int flag) {
			switch (flag) {
			case 0: // left icon
				finish();
				overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and closes the screen like the close icon does; other
		// keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
