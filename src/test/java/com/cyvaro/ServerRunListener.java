package com.cyvaro;

import com.cyvaro.server.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stub server (stubs/server) on a free loopback port before any test, outside
 * Robolectric's sandbox, and points the app at it through the system property that
 * {@link com.cyvaro.utils.Constant} reads.
 */
public class ServerRunListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		if (System.getProperty("cyvaro.server") == null) {
			StubServer server = StubServer.start(0);
			System.setProperty("cyvaro.server", server.baseUrl());
			// the running instance, for TestSupport.server(...) inside Robolectric's sandbox
			System.getProperties().put("cyvaro.stubserver", server);
		}
	}
}
