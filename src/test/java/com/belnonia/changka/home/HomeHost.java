package com.belnonia.changka.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertTrue;

/** Shared steps of the home-tab and room-remote tests (the seeded user's start, lists, waiting: AppHost). */
public abstract class HomeHost extends ServerTest {
    protected final AppHost host = new AppHost();

    /** The text of the TextView id inside row. */
    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of a RecyclerView (all rows laid out) holding a TextView with the given text. */
    protected static View rowWithText(View recycler, String text) {
        RecyclerView rv = (RecyclerView) recycler;
        row(rv, 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (withText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        return null;
    }

    protected static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The user has published a work (recording and publishing are the record tests' job). */
    protected static String myWork() {
        synchronized (server.store) {
            com.google.gson.JsonObject w = new com.google.gson.JsonObject();
            w.addProperty("wid", 59001);
            w.addProperty("uid", UID);
            w.addProperty("mid", 1001);
            w.addProperty("wtype", 1);
            w.addProperty("isVideo", false);
            w.addProperty("desc", "My take");
            w.addProperty("createTime", System.currentTimeMillis());
            w.addProperty("listenes", 0);
            w.addProperty("lat", "0");
            w.addProperty("lng", "0");
            com.belnonia.changka.stubserver.Catalog.of(server.store).works.put("59001", w);
            return "59001";
        }
    }

    /** The home banner's page that asks for activity cls: the host starts what it asked for. */
    protected Activity openFromBanner(Class<? extends Activity> cls) {
        View feed = host.fragments(com.belnonia.changka.ui.fragment.ChangKaOrderFragment.class).get(0).getView().findViewById(com.belnonia.changka.R.id.orderRecyclerView);
        assertTrue(host.until(3000, () -> count(feed) > 2));
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) row(feed, 0).findViewById(com.belnonia.changka.R.id.vp_guanggao);
        for (int i = 0; i < banner.getChildCount(); i++) {
            android.content.Intent asked = host.clickAndCatch(banner.getChildAt(i), cls, 300);
            if (asked != null) return host.open(cls, asked);
        }
        throw new AssertionError("no banner page opens " + cls.getSimpleName());
    }
}
