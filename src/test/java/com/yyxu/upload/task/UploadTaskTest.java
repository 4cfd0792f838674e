package com.yyxu.upload.task;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.app.WelvirixApp;
import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
	private final CloudServer server = CloudTestUtil.startServer();
	private final Object[] r = new Object[3];

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void uploadedFileBecomesTheAvatar() throws Exception {
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		cloud.userRegister("ann", "ann@mail.example", "secret", (code, obj) -> r[0] = code);
		waitUntil(() -> r[0] != null);
		r[0] = null;
		cloud.login("ann", "secret", (code, json) -> r[0] = code);
		waitUntil(() -> r[0] != null);

		byte[] picture = new byte[20000];
		new java.util.Random(1).nextBytes(picture);
		File file = File.createTempFile("avatar", ".jpg");
		Files.write(file.toPath(), picture);
		r[0] = null;
		netdisk.uploadPutFile("a.jpg", file.length(), (code, url, sid) -> { r[0] = code; r[1] = url; r[2] = sid; });
		waitUntil(() -> r[0] != null);
		assertEquals(1, r[0]);
		String session = (String) r[2];

		TaskData data = new TaskData();
		data.setLocal_uri(file.getPath());
		data.setUri((String) r[1]);
		data.setTotal_size(file.length());
		final int[] updates = { 0 };
		r[0] = null;
		new UploadTask(RuntimeEnvironment.getApplication(), data, new UploadTaskListener() {
			public void preUpload(UploadTask task) {
			}

			public void updateProcess(UploadTask task) {
				updates[0]++;
			}

			public void finishUpload(UploadTask task, Long result) {
				r[0] = result;
			}
		}).executeOnThreadPool();
		waitUntil(() -> r[0] != null);
		assertEquals(1L, r[0]);
		assertEquals(20000, data.getBytes_so_far());
		assertEquals(3, updates[0]); // 8 KiB pieces

		r[0] = null;
		netdisk.saveUserAvatar(session, 2, (code, hash) -> { r[0] = code; r[1] = hash; });
		waitUntil(() -> r[0] != null);
		assertEquals(1, r[0]);
		assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(picture))), r[1]);

		r[0] = null; // a session that got no bytes can't be saved
		netdisk.uploadPutFile("b.jpg", 10, (code, url, sid) -> r[0] = sid);
		waitUntil(() -> r[0] != null);
		String empty = (String) r[0];
		r[0] = null;
		netdisk.saveUserAvatar(empty, 2, (code, hash) -> r[0] = code);
		waitUntil(() -> r[0] != null);
		assertEquals(5, r[0]);
	}
}
