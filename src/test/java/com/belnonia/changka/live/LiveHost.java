package com.belnonia.changka.live;

import android.app.Activity;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.LiveRooms;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import static org.junit.Assert.assertTrue;

/** Shared steps of the live-room tests: the seeded user's session, the start, the live tab, the server's state. */
public abstract class LiveHost extends ServerTest {
    static final String TOKEN = "seed-token-10001";
    static final String OTHER_TOKEN = "seed-token-30002";
    protected final AppHost host = new AppHost();

    /** The session a login leaves in the preferences; the start (WelcomeActivity) then opens the main tabs. */
    protected Activity startLoggedIn() {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(TOKEN);
        prefs.setApiKey("seed-apikey-10001");
        host.open(WelcomeActivity.class, null);
        Activity top = host.waitFor(MainTabActivity.class, 15000);
        assertTrue("main tabs open: " + host.describe(), top instanceof MainTabActivity);
        host.settle(500);
        return top;
    }

    /** From the start to the live tab: the bar's show calendar. */
    protected VGearCalendarActivity openCalendar() {
        startLoggedIn();
        host.tap("Live");
        Activity top = host.waitFor(VGearCalendarActivity.class, 5000);
        assertTrue("calendar opens: " + host.describe(), top instanceof VGearCalendarActivity);
        return (VGearCalendarActivity) top;
    }

    /** Settles until cond holds or ms pass. */
    protected boolean until(long ms, Cond cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.ok()) return true;
            } catch (RuntimeException ignored) {
            }
            host.settle(50);
        }
        return cond.ok();
    }

    protected interface Cond {
        boolean ok();
    }

    protected static LiveRooms rooms() {
        return LiveRooms.of(server.store);
    }

    protected static Store.Account account(String token) {
        return server.store.byToken(token);
    }
}
