package com.midenor.cloud.ctrl;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;

import com.welvirix.app.WelvirixApp;

/** For camera tests: a user in the cloud stand-in, logged in through the app's CloudController. */
public class CamTestUtil {

	public static void loginNewUser(String name) throws InterruptedException {
		final int[] res = { -1 };
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		cloud.userRegister(name, name + "@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		cloud.login(name, "secret", (code, json) -> res[0] = code + 10);
		waitUntil(() -> res[0] == 11);
	}
}
