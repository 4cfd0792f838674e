package com.midenor.cloud.ctrl;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.app.WelvirixApp;

import cloud.CloudServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudControllerCamTest {
	private CloudServer server;
	private CloudController cloud;
	private final List<CloudCamListItem> cams = new ArrayList<CloudCamListItem>();
	private final int[] res = new int[1];

	@Before
	public void setUp() throws Exception {
		server = CloudTestUtil.startServer();
		CamTestUtil.loginNewUser("ann");
		cloud = WelvirixApp.getInstance().getCloudController();
	}

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	private CloudCamListItem list(String cameraId) throws Exception {
		res[0] = -1;
		cloud.camGetCameralist(cameraId, (code, list) -> { res[0] = code; cams.clear(); cams.addAll(list); });
		waitUntil(() -> res[0] != -1);
		assertEquals(1, res[0]);
		assertEquals(1, cams.size());
		return cams.get(0);
	}

	private int setSync(String cameraId, int on) throws Exception {
		res[0] = -1;
		cloud.camSetAutoSyncStatus(cameraId, on, code -> res[0] = code);
		waitUntil(() -> res[0] != -1);
		return res[0];
	}

	@Test
	public void autoSyncMovesOneFilePerListingUntilAllAreDone() throws Exception {
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 2, 0);
		server.addCamera("ann", "cam2", "Door", "X1", "1.0.0", 5, 0);
		assertEquals(0, list("cam1").getFinished());
		assertEquals(1, setSync("cam1", 1));
		CloudCamListItem cam = list("cam1");
		assertEquals(6, cam.getStatus());
		assertEquals(1, cam.getFinished());
		assertNotNull(cam.getThumbnailUrl());
		cam = list("cam1");
		assertEquals(2, cam.getFinished());
		assertEquals(1, cam.getStatus()); // done: sync stops
		assertEquals(0, list("cam2").getFinished()); // not syncing
	}

	@Test
	public void badValuesAndOtherUsersCamerasAreRefused() throws Exception {
		server.addCamera("ann", "cam1", "Desk", "X1", "1.0.0", 2, 0);
		assertEquals(5, setSync("cam1", 2));
		res[0] = -1;
		cloud.camUpgrade("cam1", "9.9.9", code -> res[0] = code); // not the model's firmware
		waitUntil(() -> res[0] != -1);
		assertEquals(5, res[0]);
		CamTestUtil.loginNewUser("bob");
		assertEquals(6, setSync("cam1", 1));
	}
}
