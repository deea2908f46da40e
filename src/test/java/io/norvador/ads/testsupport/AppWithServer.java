package io.norvador.ads.testsupport;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;

/** A test's app, started with its own local server and a fresh SDK. */
public abstract class AppWithServer {

    protected LocalServer server;
    protected Activity activity;
    protected final Events events = new Events();

    @Before
    public void startApp() throws Exception {
        server = new LocalServer();
        activity = Harness.startApp(server);
    }

    @After
    public void stopServer() {
        server.close();
    }
}
