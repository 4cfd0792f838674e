package com.midenor.netdisk.ctrl;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudTestUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetDiskControllerTest {
	private final CloudServer server = CloudTestUtil.startServer();
	private final String site = "http://127.0.0.1:" + server.getPort();
	private final Object[] res = new Object[2];

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private static String read(HttpURLConnection c) throws Exception {
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void oauthPageThenBindThenPageLogsIn() throws Exception {
		CloudController cloud = new CloudController();
		cloud.userRegister("ann", "ann@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != null);
		res[0] = null;
		cloud.login("ann", "secret", (code, json) -> res[0] = code);
		waitUntil(() -> res[0] != null);

		// The provider's page: its form sends the account to /oauth/grant, which redirects with code and state.
		String page = read((HttpURLConnection) new URL(site + "/oauth/authorize?provider=wx").openConnection());
		Matcher state = Pattern.compile("name=\"state\" value=\"(\\w+)\"").matcher(page);
		assertTrue(state.find());
		HttpURLConnection grant = (HttpURLConnection) new URL(site + "/oauth/grant").openConnection();
		grant.setInstanceFollowRedirects(false);
		grant.setDoOutput(true);
		try (OutputStream out = grant.getOutputStream()) {
			out.write(("provider=wx&account=ann.wx&state=" + state.group(1)).getBytes("UTF-8"));
		}
		assertEquals(302, grant.getResponseCode());
		String callback = grant.getHeaderField("Location");
		Matcher m = Pattern.compile("code=(\\w+)&state=(\\w+)").matcher(callback);
		assertTrue(m.find());

		res[0] = null;
		new NetDiskController(cloud).bindToUserByOAuth(m.group(1), m.group(2), (code, userName) -> { res[0] = code; res[1] = userName; });
		waitUntil(() -> res[0] != null);
		assertEquals(1, res[0]);
		assertEquals("ann", res[1]);

		// Now the callback page logs the bound user in.
		String done = read((HttpURLConnection) new URL(site + callback).openConnection());
		assertTrue(done, done.contains("{\"code\":1,\"data\":{\"user_id\":1,\"username\":\"ann\""));
	}
}
