package com.belnonia.changka.commerce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.R;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.stubserver.BookingController;
import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.stubserver.IworkController;
import com.belnonia.changka.stubserver.Req;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertTrue;

/** Shared steps of the commerce tests: the seeded user's session, the program's start, the server's state. */
public abstract class CommerceHost extends ServerTest {
    protected final AppHost host = new AppHost();

    /** Each test is a fresh start of the app: no observers left by the screens of an earlier test. */
    @Before
    public void freshObservers() throws Exception {
        Field instance = ObserverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        host.startLoggedIn(seeded());
        host.tap("Rank");
        final View rows = host.fragment(NewHeroRankFragment.class).getView().findViewById(R.id.rv_common);
        assertTrue(host.describe(), host.until(5000, () -> count(rows) == 4));
        View topWorks = row(rows, 3);
        View card = row(topWorks.findViewById(R.id.rv_list), 0);
        host.click(card.findViewById(R.id.iv_photo));
        Activity play = host.waitFor(NewPlayMusicActivity.class, 5000);
        assertTrue(host.describe(), play instanceof NewPlayMusicActivity);
        // The system's part (the host): the player service bound and started, the video view given its surface.
        host.service(PlayerService.class);
        host.until(5000, () -> !((List) field(play, "giftList")).isEmpty() && field(play, "mWorkInfoModel") != null
                && !((com.belnonia.changka.model.WorkInfoModel) field(play, "mWorkInfoModel")).wid.isEmpty());
        return (NewPlayMusicActivity) play;
    }

    /** The message of the dialog on top (AlertDialog or ShowInfoDialog), or "". */
    protected String dialogText() {
        Dialog d = host.dialog();
        if (d == null) return "";
        View m = d.findViewById(android.R.id.message);
        return m instanceof TextView ? ((TextView) m).getText().toString() : String.valueOf(host.texts());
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

    protected static int status(String bookingId) {
        synchronized (server.store) {
            return commerce().bookings.get(bookingId).get("status").getAsInt();
        }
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
}
