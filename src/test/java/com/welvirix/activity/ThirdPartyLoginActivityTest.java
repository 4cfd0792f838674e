/*
 * Robolectric tests for third-party login through a WebView, against a local cloud server that
 * also serves the OAuth pages. allow plays the provider's part over plain HTTP: it reads the state
 * token from the authorize page, posts a grant, and returns the redirect path. The first test
 * binds weibo to a logged-in ann, then feeds the callback page's JSON to showSource. It checks the
 * saved session and preferences, the jump to WelcomeActivity and then MainBGActivity, and the
 * certificate. The second test, while logged out, checks that only the server's pages load and
 * that the login screen shows a cloud error.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();
	/**
	 * Field initializers run in textual order, so server is already started when its port is read
	 * here.
	 */
	private final String site = "http://127.0.0.1:" + server.getPort();
	/**
	 * One slot for async callback codes; null means no answer yet.
	 */
	private final Object[] res = new Object[1];

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private static String read(HttpURLConnection c) throws Exception {
		// The "\A" delimiter makes Scanner return the whole body as a single token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** What the provider's page does when the user allows: the callback path with code and state. */
	private String allow(String authorizeUrl) throws Exception {
		// The authorize page holds a hidden state field; the regex captures its word characters.
		Matcher state = Pattern.compile("name=\"state\" value=\"(\\w+)\"")
				.matcher(read((HttpURLConnection) new URL(authorizeUrl).openConnection()));
		assertTrue(state.find());
		HttpURLConnection grant = (HttpURLConnection) new URL(site + "/oauth/grant").openConnection();
		// Redirects are not followed, so the Location header of the grant's redirect, the callback
		// path, can be read.
		grant.setInstanceFollowRedirects(false);
		grant.setDoOutput(true);
		try (OutputStream out = grant.getOutputStream()) {
			out.write(("provider=weibo&account=ann.weibo&state=" + state.group(1)).getBytes("UTF-8"));
		}
		return grant.getHeaderField("Location");
	}

	@Test
	public void bindThenTheCallbackPageLogsIn() throws Exception {
		// Register, then log in, so that the bind happens for a logged-in user; res is cleared
		// between the calls so the second wait is for the login.
		WelvirixApp.getInstance().getCloudController().userRegister("ann", "ann@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != null);
		res[0] = null;
		WelvirixApp.getInstance().getCloudController().login("ann", "secret", (code, json) -> res[0] = code);
		waitUntil(() -> res[0] != null);

		// Login's weibo button opens the OAuth page; the page finishing at the callback binds the identity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ivt_weibo).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		String authorize = open.getStringExtra("TPurl");
		assertEquals(site + "/oauth/authorize?provider=weibo", authorize);
		ThirdPartyLoginActivity bind = Robolectric.buildActivity(ThirdPartyLoginActivity.class, open).setup().get();
		WebView web = bind.findViewById(R.id.wv_login);
		assertEquals(authorize, shadowOf(web).getLastLoadedUrl());
		String callback = allow(authorize);
		// Finishing the page at the callback URL binds the identity; the bind screen then ends
		// with result code 9.
		shadowOf(web).getWebViewClient().onPageFinished(web, site + callback);
		waitUntil(bind::isFinishing);
		assertEquals(9, shadowOf(bind).getResultCode());

		// Later the callback page of the bound identity hands the login answer to showSource.
		String page = read((HttpURLConnection) new URL(site + callback).openConnection());
		// The callback page embeds the login answer as JSON between its first '{' and last '}'.
		String answer = page.substring(page.indexOf('{'), page.lastIndexOf('}') + 1);
		ThirdPartyLoginActivity tpl = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
				new Intent().putExtra("TPurl", authorize)).setup().get();
		web = tpl.findViewById(R.id.wv_login);
		((ThirdPartyLoginActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("local_obj"))
				.showSource(callback.substring(callback.indexOf('?')) + answer);
		// Idling runs the posted work that finishes the screens and starts WelcomeActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tpl.isFinishing());
		assertTrue(login.isFinishing()); // action_finish_all_activity
		assertEquals(WelcomeActivity.class.getName(), shadowOf(tpl).getNextStartedActivity().getComponent().getClassName());
		// The answer is saved as the session, with auto-login on, the user name, and the
		// certificate from its data object.
		assertEquals(answer, PreferenceUtil.getString("LoginSesion"));
		assertTrue(PreferenceUtil.getBoolean("autologin", false));
		assertEquals("ann", PreferenceUtil.getString("user"));
		String cert = new JSONObject(answer).getJSONObject("data").getString("certificate");
		assertEquals(cert, PreferenceUtil.getString("cert"));

		// With the saved session, WelcomeActivity goes straight to MainBGActivity and the
		// controller holds the same certificate.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainBGActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(cert, WelvirixApp.getInstance().getCloudController().getLoginInfo().getCertificate());
	}

	@Test
	public void anUnboundAccountWhileLoggedOutShowsTheCloudsErrorOnTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ivt_weibo).performClick();
		// The login screen starts the bind screen for a result, so the result can be passed back
		// with receiveResult below.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		ThirdPartyLoginActivity bind = Robolectric.buildActivity(ThirdPartyLoginActivity.class, open).setup().get();
		WebView web = bind.findViewById(R.id.wv_login);
		// A URL on the server is loaded; the one on another host is not.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "/oauth/grant");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/oauth/callback");
		assertEquals(site + "/oauth/grant", shadowOf(web).getLastLoadedUrl()); // only the service's pages are followed
		shadowOf(web).getWebViewClient().onPageFinished(web, site + allow(open.getStringExtra("TPurl")));
		waitUntil(bind::isFinishing);
		// Passing the bind screen's result code to the login screen makes it show entry 4 of
		// cloud_errors.
		shadowOf(login).receiveResult(open, shadowOf(bind).getResultCode(), null);
		assertEquals(login.getResources().getStringArray(R.array.cloud_errors)[4],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
