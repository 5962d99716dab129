package com.belnonia.changka.home;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-tab and room-remote tests: the seeded user's session, the program's start, waiting. */
public abstract class HomeHost extends ServerTest {
    public static final String TOKEN = "seed-token-10001";
    public static final String UID = "10001";
    protected final AppHost host = new AppHost();

    /** The session a login leaves in the preferences; the start (WelcomeActivity) then opens the main tabs. */
    protected Activity startLoggedIn() {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        prefs.setAccessToken(TOKEN);
        prefs.setApiKey("seed-apikey-10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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

    /** The added fragments of class cls in the top activity, its fragments' children included. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> List<T> fragments(Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments(), cls, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void collect(List<Fragment> list, Class<T> cls, List<T> out) {
        if (list == null) return;
        for (Fragment f : list) {
            if (f == null || !f.isAdded()) continue;
            if (cls.isInstance(f)) out.add((T) f);
            collect(f.getChildFragmentManager().getFragments(), cls, out);
        }
    }

    protected static int count(View recycler) {
        RecyclerView.Adapter a = ((RecyclerView) recycler).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** The row view at position of a RecyclerView (laid out first, so it exists). */
    protected static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Taps v or its nearest clickable parent, then lets the app run. */
    protected void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.settle(300);
    }

    /** A finger dragging the list down (refresh) or up (load more) past the spring view's limit. */
    protected void drag(View springView, boolean loadMore) {
        // A finger first scrolls the list to its end (or top), where the spring view takes the drag.
        for (int i = 0; i < ((android.view.ViewGroup) springView).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) springView).getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() != null) {
                ((RecyclerView) child).scrollToPosition(loadMore ? ((RecyclerView) child).getAdapter().getItemCount() - 1 : 0);
                host.settle(100);
            }
        }
        long t = SystemClock.uptimeMillis();
        float from = 1000, to = loadMore ? 0 : 2000;
        springView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, from, 0));
        for (int i = 1; i <= 10; i++) {
            springView.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, from + (to - from) * i / 10, 0));
        }
        springView.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, to, 0));
        host.settle(800);
    }

    /** The text of the TextView id inside row. */
    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks v (or its nearest clickable parent) and runs the main looper until the app asks for an
     * activity of class cls, which is returned without being started (null after ms).
     */
    protected android.content.Intent clickAndCatch(View v, Class<?> cls, long ms) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
            SystemClock.sleep(20);
        }
        return null;
    }

    /** The first view of class cls under v. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T f = first(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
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

    /** The user has published a work (recording and publishing are another part's job). */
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
        View feed = fragments(com.belnonia.changka.ui.fragment.ChangKaOrderFragment.class).get(0).getView().findViewById(com.belnonia.changka.R.id.orderRecyclerView);
        assertTrue(until(3000, () -> count(feed) > 2));
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) row(feed, 0).findViewById(com.belnonia.changka.R.id.vp_guanggao);
        for (int i = 0; i < banner.getChildCount(); i++) {
            android.content.Intent asked = clickAndCatch(banner.getChildAt(i), cls, 300);
            if (asked != null) return host.open(cls, asked);
        }
        throw new AssertionError("no banner page opens " + cls.getSimpleName());
    }
}
