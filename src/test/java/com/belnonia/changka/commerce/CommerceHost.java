package com.belnonia.changka.commerce;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.R;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.stubserver.BookingController;
import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.stubserver.IworkController;
import com.belnonia.changka.stubserver.Req;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.LoginInitializer;
import com.belnonia.changka.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the commerce tests: the seeded user's session, the program's start, the server's state. */
public abstract class CommerceHost extends ServerTest {
    static final String TOKEN = "seed-token-10001";
    protected final AppHost host = new AppHost();

    /** Each test is a fresh start of the app: no observers left by the screens of an earlier test. */
    @Before
    public void freshObservers() throws Exception {
        Field instance = ObserverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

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

    /**
     * For screens the host starts by intent: the session the app's login leaves behind (LoginInitializer
     * with the seeded user's login answer), without going through the start screens.
     */
    protected void loggedIn() {
        AppPrefs prefs = new AppPrefs();
        prefs.markFirstOpenDone();
        JsonObject answer = new JsonObject();
        synchronized (server.store) {
            answer.add("user", me().user.deepCopy());
            answer.addProperty("token", me().token);
            answer.addProperty("apiKey", me().apiKey);
        }
        String json = answer.toString().replace("{base}", server.baseUrl());
        LoginModel login = new Gson().fromJson(json, LoginModel.class);
        new LoginInitializer(RuntimeEnvironment.getApplication(), login, null);
        until(5000, () -> login.token.equals(ChangKaApplication.getInstance().appKey) && ChangKaApplication.getInstance().user != null);
    }

    /** A room booking's detail, opened as the booking list opens it. */
    protected Activity openDetail(String bookingId) {
        Intent i = new Intent();
        i.putExtra(BookingDetailActivity.BUNDLE_TYPE, BookingDetailActivity.BOOKING_ROOM_DETAIL);
        i.putExtra("bookingId", bookingId);
        i.putExtra("store", "Star Voice KTV Wangfujing");
        i.putExtra("storePic", "");
        return host.open(BookingDetailActivity.class, i);
    }

    /** From the start: the Rank tab, its "Top works" row, the first work: the player opens on it. */
    protected NewPlayMusicActivity openTopWork() {
        FragmentActivity main = (FragmentActivity) startLoggedIn();
        host.tap("Rank");
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewHeroRankFragment) tab = f.getView();
        }
        final View rows = tab.findViewById(R.id.rv_common);
        assertTrue(host.describe(), until(5000, () -> ((RecyclerView) rows).getAdapter().getItemCount() == 4));
        View topWorks = row(rows, 3).itemView;
        View card = row(topWorks.findViewById(R.id.rv_list), 0).itemView;
        View photo = card.findViewById(R.id.iv_photo);
        while (!photo.isClickable()) photo = (View) photo.getParent();
        click(photo);
        Activity play = host.waitFor(NewPlayMusicActivity.class, 5000);
        assertTrue(host.describe(), play instanceof NewPlayMusicActivity);
        // The system's part (the host): the player service bound and started, the video view given its surface.
        host.service(PlayerService.class);
        until(5000, () -> !((List) field(play, "giftList")).isEmpty() && field(play, "mWorkInfoModel") != null
                && !((com.belnonia.changka.model.WorkInfoModel) field(play, "mWorkInfoModel")).wid.isEmpty());
        return (NewPlayMusicActivity) play;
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
            // The app's clock moves on with the real one: frames and delayed work come due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return cond.ok();
    }

    protected interface Cond {
        boolean ok();
    }

    protected int count(String recyclerId) {
        View v = host.find(recyclerId);
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    /** A field of an app object (views the screens build in code have no id to find them by). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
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

    /** The view holder at a list position (the list laid out tall enough to hold it). */
    protected static RecyclerView.ViewHolder row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    protected void click(View v) {
        v.performClick();
        host.settle(300);
    }

    /** The message of the dialog on top (AlertDialog or ShowInfoDialog), or "". */
    protected String dialogText() {
        Dialog d = host.dialog();
        if (d == null) return "";
        View m = d.findViewById(android.R.id.message);
        return m instanceof TextView ? ((TextView) m).getText().toString() : String.valueOf(host.texts());
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Fixture: a booking of the seeded user made on the server stand-in, as the booking screen would. */
    protected static String serverBooking(String boxId) {
        Map<String, String> p = new HashMap<>();
        p.put("token", TOKEN);
        p.put("mobile", "13800000001");
        p.put("contactor", "Ming");
        p.put("storeBoxId", boxId);
        p.put("startTime", "2030-01-01 18:00");
        p.put("endTime", "2030-01-01 20:00");
        synchronized (server.store) {
            return new BookingController()
                    .handle("booking", new Req(p, server.store)).get("bookingId").getAsString();
        }
    }

    /** Fixture: an MV of the seeded user sent to a store, as the upload screen would. */
    protected static String serverMv(String storeId) {
        Map<String, String> p = new HashMap<>();
        p.put("token", TOKEN);
        p.put("videoFileKey", "fixture-mv.mp4");
        p.put("mid", "1001");
        p.put("uname", "Ming");
        p.put("phone", "13800000001");
        p.put("storeId", storeId);
        p.put("onlineTime", "2030-01-02 19:00");
        synchronized (server.store) {
            server.store.uploads.put("fixture-mv.mp4", new byte[]{0, 0, 0, 24});
            return new IworkController()
                    .handle("upload", new Req(p, server.store)).get("iworkId").getAsString();
        }
    }

    /** The user pulls the list up past its end: the SpringView asks for the next page. */
    protected void loadMore(Object springView) {
        ((SpringView.OnFreshListener) field(springView, "listener")).onLoadmore();
        host.settle(300);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static int status(String bookingId) {
        synchronized (server.store) {
            return commerce().bookings.get(bookingId).get("status").getAsInt();
        }
    }

    /** WeChat's side, played by the test: it hands the app its answer to a payment (0 paid, -2 cancelled). */
    protected void weChatAnswers(int errCode) {
        WXPayEntryActivity wx =
                Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        host.settle(300);
    }

    /** The payment platform's paid notice for an order (the server stand-in's test hook). */
    protected static void platformPaid(String orderNo) {
        synchronized (server.store) {
            commerce().markPaid(orderNo);
        }
    }

    protected static CommerceState commerce() {
        return CommerceState.of(server.store);
    }

    protected static Store.Account me() {
        return server.store.byToken(TOKEN);
    }
}
