package com.prinovik.android.lycheepark;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The in-process stub server on the port that lychee.server names, and waiting for its answers. */
public final class Stub {

	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			String address = System.getProperty("lychee.server");
			int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
			server = new StubServer(port, StubServer.key(), new File("stubs/server/seed.json")).start();
		}
		return server;
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
	public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
