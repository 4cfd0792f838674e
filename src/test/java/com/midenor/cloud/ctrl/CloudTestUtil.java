package com.midenor.cloud.ctrl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cloud.CloudServer;

import java.util.function.BooleanSupplier;

/**
 * For Robolectric tests that talk to the cloud stand-in: start it in-process and wait for answers.
 */
public class CloudTestUtil {

	/** Starts the stand-in on a free port and points the app at it; stop it (and clear the property) after. */
	public static CloudServer startServer() {
		CloudServer server = CloudServer.start(0);
		System.setProperty("welvirix.cloud", "127.0.0.1:" + server.getPort());
		return server;
	}

	public static void stopServer(CloudServer server) {
		server.stop();
		System.clearProperty("welvirix.cloud");
	}

	/** Runs the main looper until done holds (a listener has been called); fails after 10 s. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer from the cloud stand-in", done.getAsBoolean());
	}
}
