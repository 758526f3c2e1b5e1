package com.galvovex.changannet;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;

/** A test of the app against the news server stand-in: it runs, and the network is on, for each test. */
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		AppRun.startServer();
		AppRun.network(true);
	}

	@After
	public void stopServer() {
		NewsServer.stop();
	}
}
