package com.belnonia.changka.live;

import android.app.Activity;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.ServerTest;
import com.belnonia.changka.stubserver.LiveRooms;
import com.belnonia.changka.stubserver.LiveSocketServer;
import com.belnonia.changka.stubserver.Store;
import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.activity.VGearLiveBaseActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Shared steps of the live-room tests: the seeded user's session, the start, the live tab, the server's state. */
public abstract class LiveHost extends ServerTest {
    static final String OTHER_TOKEN = "seed-token-30002";
    protected final AppHost host = new AppHost();

    /** Leaves the screens as the user would (the room closes its socket), so no room outlives its test. */
    @After
    public void leaveScreens() {
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            Activity a = host.stack.get(i).get();
            if (a instanceof VGearLiveBaseActivity) ((VGearLiveBaseActivity) a).closeSocket();
            if (!a.isDestroyed()) host.stack.get(i).pause().stop().destroy();
        }
        host.stack.clear();
        host.settle(100);
    }

    /** From the start to the live tab: the bar's show calendar. */
    protected VGearCalendarActivity openCalendar() {
        host.startLoggedInWithIm(seeded());
        host.tap("Live");
        Activity top = host.waitFor(VGearCalendarActivity.class, 5000);
        assertTrue("calendar opens: " + host.describe(), top instanceof VGearCalendarActivity);
        return (VGearCalendarActivity) top;
    }

    /** Opens today's live room the way the user does: live tab, then the show. */
    protected VGearLiveActivity enterLiveRoom() {
        openCalendar();
        host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Lin Yue");
            }
        });
        host.tap("Lin Yue");
        Activity top = host.waitFor(VGearLiveActivity.class, 5000);
        assertTrue("the room opens: " + host.describe(), top instanceof VGearLiveActivity);
        final VGearLiveActivity room = (VGearLiveActivity) top;
        assertTrue("the overlay shows the host: " + host.describe(), host.until(8000, new Cond() {
            public boolean ok() {
                return host.texts().contains("Lin Yue & VGear Band");
            }
        }));
        return room;
    }

    /** A call to the server stand-in as another user would make it (form POST); the answer's JSON. */
    protected static JsonObject call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "changcapp/controller/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** The socket stand-in's connections in a live room. */
    protected static List<LiveSocketServer.Client> socketsIn(String liveId) {
        return ((LiveSocketServer) rooms().sink).clientsIn(liveId);
    }

    protected static LiveRooms rooms() {
        return LiveRooms.of(server.store);
    }

    protected static Store.Account account(String token) {
        return server.store.byToken(token);
    }
}
