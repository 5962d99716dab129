package com.belnonia.changka.social;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.SocialState;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import static org.junit.Assert.assertTrue;

/** Shared steps of the social tests: the seeded user's session, the program's start, the server's state. */
public abstract class SocialHost extends ServerTest {
    static final String TOKEN = "seed-token-10001";
    protected final AppHost host = new AppHost();

    /** FileProvider keeps the storage roots of the first test in a static cache; each test has its own. */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The session a login leaves in the preferences; the start (WelcomeActivity) then opens the main tabs. */
    protected Activity startLoggedIn() {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(TOKEN);
        prefs.setApiKey("seed-apikey-10001");
        prefs.setRongCloudToken("seed-rong-10001");
        prefs.setRongId("changka-im-10001");
        host.open(WelcomeActivity.class, null);
        Activity top = host.waitFor(MainTabActivity.class, 15000);
        assertTrue("main tabs open: " + host.describe(), top instanceof MainTabActivity);
        host.settle(500);
        return top;
    }

    /** Settles until cond holds or ms pass. */
    protected boolean until(long ms, Cond cond) {
        return host.until(ms, cond);
    }

    protected interface Cond extends AppHost.Cond {
    }

    protected int count(String recyclerId) {
        View v = host.find(recyclerId);
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    protected static SocialState social() {
        return SocialState.of(server.store);
    }

    protected static Store.Account account(String uid) {
        return server.store.accounts.get(uid);
    }
}
