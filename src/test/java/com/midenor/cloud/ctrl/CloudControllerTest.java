package com.midenor.cloud.ctrl;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudControllerTest {
	private CloudServer server;
	private CloudController cloud = new CloudController();
	private final int[] res = new int[3];
	private String loginJson;

	@Before
	public void setUp() {
		server = CloudTestUtil.startServer();
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void registerLoginAndCreateChannel() throws Exception {
		res[0] = -1;
		cloud.userRegister("ann", "ann@mail.example", "secret", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		assertEquals(1, res[0]);

		res[0] = -1;
		cloud.userRegister("bob", "ANN@mail.example", "x", (code, obj) -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		assertEquals(3, res[0]); // e-mail taken

		res[0] = -1;
		cloud.userExist("ann@mail.example", (code, isExist, userId) -> { res[0] = code; res[1] = isExist; res[2] = userId; });
		waitUntil(() -> res[0] != -1);
		assertEquals(1, res[0]);
		assertEquals(1, res[1]);
		assertTrue(res[2] > 0);

		res[0] = -1;
		cloud.login("ann", "wrong", (code, json) -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		assertEquals(2, res[0]);
		assertEquals("", cloud.getLoginInfo().getUsername());

		res[0] = -1;
		cloud.login("ann@mail.example", "secret", (code, json) -> { res[0] = code; loginJson = json; });
		waitUntil(() -> res[0] != -1);
		assertEquals(1, res[0]);
		assertEquals("ann", cloud.getLoginInfo().getUsername());

		CloudController restored = new CloudController();
		assertTrue(restored.restoreLogin(loginJson));
		res[0] = -1;
		restored.createChannel("", "my channel", (code, channelId, postId) -> { res[0] = code; res[1] = channelId; res[2] = postId; });
		waitUntil(() -> res[0] != -1);
		assertEquals(1, res[0]);
		assertTrue(res[1] > 0 && res[2] > 0);
	}

	@Test
	public void badCertificateGives4() throws Exception {
		cloud.restoreLogin("{\"code\":1,\"data\":{\"username\":\"ann\",\"certificate\":\"forged\"}}");
		res[0] = -1;
		cloud.createChannel("t", "c", (code, channelId, postId) -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		assertEquals(4, res[0]);
	}
}
