package com.belnonia.changka.start;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** Shared steps of the start and account tests: a stored session, the program's start, waiting, looking inside. */
public abstract class StartHost extends ServerTest {
    static final String TOKEN = "seed-token-10001";
    protected final AppHost host = new AppHost();

    /** The session a login leaves in the preferences (the guide already seen). */
    protected static void storeSession(Store.Account a) {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(a.token);
        prefs.setApiKey(a.apiKey);
    }

    /** The start (WelcomeActivity) with the account's session stored: it opens the main tabs. */
    protected MainTabActivity startLoggedIn(Store.Account a) {
        storeSession(a);
        host.open(WelcomeActivity.class, null);
        Activity top = host.waitFor(MainTabActivity.class, 15000);
        assertTrue("main tabs open: " + host.describe(), top instanceof MainTabActivity);
        host.settle(300);
        return (MainTabActivity) top;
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

    /** A field of an app object (views built in code have no id to find them by). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass());
    }

    /** The fragment of the given class shown by the top activity (or one of its fragments), or null. */
    protected <T extends Fragment> T fragment(Class<T> cls) {
        return find(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            if (f == null) continue;
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    protected void click(View v) {
        v.performClick();
        host.settle(300);
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected String string(int id) {
        return host.top().getString(id);
    }
}
