package com.belnonia.changka;

import com.belnonia.changka.stubserver.StubServer;

import org.junit.BeforeClass;

/**
 * Base of the tests: one server stand-in runs on this machine for the whole test JVM (ServerConfig keeps the
 * URLs it read) and the app's server setting points at it.
 */
public abstract class ServerTest {
    static {
        // RxJava's observeOn buffer (16 on Android): a device's main thread drains interval ticks as they
        // come; the host runs the main looper only between steps, so it gets room for the ticks of a
        // long step (the app's 100 ms timers) instead of dropping them with MissingBackpressureException.
        if (System.getProperty("rx.ring-buffer.size") == null) System.setProperty("rx.ring-buffer.size", "1024");
    }

    /** The server stand-in this JVM started (its store holds the state the tests check). */
    public static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("changka.server") == null) {
            server = new StubServer();
            System.setProperty("changka.server", server.start());
        }
    }
}
