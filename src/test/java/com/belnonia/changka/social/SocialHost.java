package com.belnonia.changka.social;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.stubserver.SocialState;
import com.belnonia.changka.stubserver.Store;

/** Shared steps of the social tests (the seeded user's start, waiting: AppHost; the server's state). */
public abstract class SocialHost extends ServerTest {
    protected final AppHost host = new AppHost();

    /** FileProvider keeps the storage roots of the first test in a static cache; each test has its own. */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    protected static SocialState social() {
        return SocialState.of(server.store);
    }

    protected static Store.Account account(String uid) {
        return server.store.accounts.get(uid);
    }
}
