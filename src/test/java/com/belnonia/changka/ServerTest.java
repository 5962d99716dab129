package com.belnonia.changka;

import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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

    /** The seeded user of the server's data (stubs/server/data/users.json). */
    public static final String TOKEN = "seed-token-10001";
    public static final String UID = "10001";

    /** The server stand-in this JVM started (its store holds the state the tests check). */
    public static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("changka.server") == null) {
            server = new StubServer();
            System.setProperty("changka.server", server.start());
        }
    }

    protected static Store.Account seeded() {
        return server.store.byToken(TOKEN);
    }

    /** A new account on the server stand-in, with no phone, logged in there. */
    protected static Store.Account newAccount(String name) {
        synchronized (server.store) {
            Store.Account a = server.store.createAccount(name);
            server.store.issueToken(a);
            return a;
        }
    }

    /** The server's answer to the account's login, as the app reads it. */
    protected static LoginModel loginAnswer(Store.Account a) {
        JsonObject answer = new JsonObject();
        synchronized (server.store) {
            answer.add("user", a.user.deepCopy());
            answer.addProperty("token", a.token);
            answer.addProperty("apiKey", a.apiKey);
        }
        return new Gson().fromJson(answer.toString().replace("{base}", server.baseUrl()), LoginModel.class);
    }

    protected static Catalog catalog() {
        return Catalog.of(server.store);
    }
}
