/*
 * Runs a third-party OAuth login in a WebView and turns its result into either an account bind or
 * a saved login session. onCreate loads the URL from the TPurl extra with JavaScript on and
 * caching off, and registers InJavaScriptLocalObj as local_obj for page script. After each page
 * load, check pulls code and state from a URL that holds code=. Once only, guarded by isBind, it
 * asks the NetDiskController to bind, and bindListener then sets the result and finishes.
 * Separately, showSource parses a JSON login payload passed by the page, saves the session to
 * PreferenceUtil, closes other screens and opens WelcomeActivity.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.perfectmemory.video.R;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdPartyLoginActivity extends BaseActivity implements
		HandlerInWeakRef.HandleMessageListener {
	private Intent mIntent;
	private PackageManager pm;
	private String mUrl;
	private WebView wv_login;
	private TextView text;
	private String code = "";
	private String state = "";
	private boolean isLogin = false;
	/**
	 * showSource fills this object in place through loadUserInfo rather than replacing it.
	 */
	private UserInfo mLoginInfo = new UserInfo();
	/**
	 * Set after the first bind request, so later page loads whose URL still holds code= send no
	 * second request.
	 */
	private boolean isBind;
	/**
	 * Built with this activity as listener, so messages sent to it arrive in handleMessage.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 1 is posted by showSource, which runs on a JavaScript bridge thread, so the
		// WebView is hidden here instead of there.
		case 1:
			wv_login.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
			super(listener);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_login);
		mUrl = getIntent().getStringExtra("TPurl");
		pm = getPackageManager();
		wv_login = findViewById(R.id.wv_login);
		wv_login.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");
		text = findViewById(com.welvirix.allinone.R.id.text);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		WebSettings webSettings = wv_login.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("gbk");
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_login.loadUrl(mUrl);
		wv_login.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only links within the service's own pages are followed: a page here can call local_obj.
				if (Uri.parse(mUrl).getAuthority().equals(Uri.parse(url).getAuthority()))
					view.loadUrl(url);
				// Returning true means the WebView never navigates by itself; only the explicit
				// loadUrl above moves it.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				check(url);
			}
		});

	}

	private boolean isSuccess(String url) {
		return url.indexOf("code=") > 0;
	}

	@SuppressWarnings("unused")
	private String replaceString(String text) {
		String regEx = "{";
		Pattern pat = Pattern.compile(regEx);
		return pat.matcher(text).replaceAll("");
	}

	private void check(String url) {


		try {
			if (isSuccess(url)) {

				String code;
				// For "...?code=ab&state=xy", code is the text from code= up to the next "&", here
				// ab; with no "&" after it, it runs to the end of the URL.
				if (url.indexOf("&", url.indexOf("code=")) > -1) {
					code = url.substring(url.indexOf("code=") + 5,
							url.indexOf("&", url.indexOf("code=")));
				} else {
					code = url.substring(url.indexOf("code=") + 5);
				}
				String state;
				// Same rule for state: in the example no "&" follows state=, so state is xy.
				if (url.indexOf("&", url.indexOf("state=")) > -1) {
					state = url.substring(url.indexOf("state=") + 6,
							url.indexOf("&", url.indexOf("state=")));
				} else {
					state = url.substring(url.indexOf("state=") + 6);
				}
				if (null != code && null != state) {
					if (!isBind) {
						WelvirixApp
								.getInstance()
								.getNetdiskController()
								.bindToUserByOAuth(code, state, bindListener);
						// The WebView is hidden while the bind request is pending; bindListener
						// finishes the activity when it answers.
						wv_login.setVisibility(View.INVISIBLE);
						isBind = true;
					}
				}

			}

		} catch (Exception e) {
			// Any parse or call failure is only printed, and the page stays as it is.
			e.printStackTrace();
		}

	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			// The page's text must hold code= after its start and a {...} span with a data member,
			// or the exception is caught and nothing is saved.
			try {
				if (isSuccess(html)) {
					String baseCode = html.substring(html.indexOf("code="),
							html.lastIndexOf("&") + 1);
					String baseState = html.substring(html.indexOf("state="));
					// The JSON runs from the first "{" to the last "}", so text before and after
					// the object is dropped.
					String json = html.substring(html.indexOf("{"),
							html.lastIndexOf("}") + 1);
					JSONObject obj = new JSONObject(json);
					mLoginInfo
							.loadUserInfo(new UserInfo(obj.getJSONObject(
									"data"))); // 获取用户登录信息，例如certificate，user
					if (mLoginInfo != null) {
						mHandler.obtainMessage(1).sendToTarget();
						// The raw JSON is stored as the session, with autologin on, the user,
						// expiry and certificate saved and the stored password set to null.
						PreferenceUtil.putString("LoginSesion", json);
						PreferenceUtil.putBoolean(
								"autologin", true);
						PreferenceUtil.putString(
								"user",
								mLoginInfo.getUsername());
						PreferenceUtil.putInt("expire",
								mLoginInfo.getExpire());
						PreferenceUtil.putString(
								"cert",
								mLoginInfo.getCertificate());
						PreferenceUtil.putString(
								"pw", null);
						// Other screens are told to close before WelcomeActivity starts and this
						// one finishes.
						sendBroadcast(new Intent(
								"action_finish_all_activity"));
						Intent intent = new Intent(
								ThirdPartyLoginActivity.this,
								WelcomeActivity.class);
						startActivity(intent);
						finish();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	NetDiskController.bindToUserByOauthListener bindListener =new NetDiskController.bindToUserByOauthListener() {

		@Override
		public void OnBindToUserByOauthRes(int errCode, String userName) {

			// errCode 1 is returned to the caller as result 9, any other code unchanged; the
			// activity finishes either way.
			if (errCode == 1) {
				setResult(9);

			} else {
				setResult(errCode);
			}
			finish();

		}

	};
}
