package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudRequest;
import com.welvirix.app.WelvirixApp;

import org.json.JSONObject;

/** Test data in the cloud stand-in, made through the app's own cloud client. */
class PostsTestUtil {

	/** Registers name (password "secret") and logs it in to the app's CloudController. */
	static void login(String name) throws InterruptedException {
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		final int[] r = { -1 };
		cloud.userRegister(name, name + "@mail.example", "secret", (code, obj) -> r[0] = code);
		waitUntil(() -> r[0] != -1);
		r[0] = -1;
		cloud.login(name, "secret", (code, json) -> r[0] = code);
		waitUntil(() -> r[0] != -1);
		assertEquals(1, r[0]);
	}

	/** Calls method as the logged-in user and answers its data; fails unless the code is 1. */
	static JSONObject call(String method, String... keyValues) throws InterruptedException {
		final Object[] r = new Object[2];
		CloudRequest.post(method, WelvirixApp.getInstance().getCloudController().getLoginInfo(),
				(code, data, answer) -> { r[0] = code; r[1] = data; }, keyValues);
		waitUntil(() -> r[0] != null);
		assertEquals(method, 1, r[0]);
		return (JSONObject) r[1];
	}
}
