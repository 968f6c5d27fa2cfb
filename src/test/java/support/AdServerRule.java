package support;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.junit.rules.ExternalResource;

import server.LocalAdServer;

/**
 * The ad server stand-in on a free loopback port, with the server setting pointed at it.
 */
public class AdServerRule extends ExternalResource {
    public LocalAdServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 takes any free port, and baseUrl reports the one actually bound.
        server = LocalAdServer.start(0);
        System.setProperty(HttpRequest.SERVER_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        // Cleared so that a later test in the same JVM does not send its requests to this stopped
        // server.
        System.clearProperty(HttpRequest.SERVER_PROPERTY);
        server.stop();
    }
}
