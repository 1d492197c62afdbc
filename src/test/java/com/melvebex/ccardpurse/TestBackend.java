package com.melvebex.ccardpurse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.Backend;

/** Starts the backend stand-in once and points the proxy setting at it; waits for callbacks on the main looper. */
public final class TestBackend {
	private static Backend backend;

	private TestBackend() {
	}

	/**
	 * Starts the backend once per JVM on a free port (0). The proxy properties are set again on
	 * every call.
	 */
	public static synchronized Backend start() throws java.io.IOException {
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/** Runs the main looper until the condition holds (an HTTP callback has landed), at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Checks the condition after each idle, so it returns as soon as the condition holds. A
		// condition that is already true still idles once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			// A real sleep lets HTTP threads post their callbacks to the main looper.
			Thread.sleep(20);
		}
	}
}
