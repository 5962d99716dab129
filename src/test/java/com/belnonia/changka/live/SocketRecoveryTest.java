/*
 * Checks that the room's socket feed recovers in two cases. In one, the server side closes a
 * joined connection. In the other, the network is cut after the join request reaches the server
 * but before the app handles the answer. The second test builds VGearLiveActivity by hand with
 * only create() run. It then waits without the main looper, so the join answer stays unhandled
 * while the network is removed. The remaining lifecycle steps run while offline, and the network
 * is then restored.
 */
package com.belnonia.changka.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.stubserver.LiveSocketServer;
import com.belnonia.changka.ui.activity.VGearLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The socket feed's error paths: the feed comes back after the socket drops, and after the network was away at join. */
@RunWith(RobolectricTestRunner.class)
public class SocketRecoveryTest extends LiveHost {
    @Test
    public void aDroppedSocketReconnectsAndRejoins() {
        enterLiveRoom();
        assertTrue(host.until(5000, new Cond() {
            public boolean ok() {
                return socketsIn("7001").size() == 1;
            }
        }));
        // Kept so a rejoin can be told apart from the same connection still being listed.
        final LiveSocketServer.Client first = socketsIn("7001").get(0);
        // Closes the connection from the server side.
        first.close();
        assertTrue("rejoined: " + host.describe(), host.until(8000, new Cond() {
            public boolean ok() {
                List<LiveSocketServer.Client> in = socketsIn("7001");
                // Exactly one client, not the closed one, and it has sent a heartbeat within 8 s.
                return in.size() == 1 && in.get(0) != first && in.get(0).heartbeats > 0;
            }
        }));
    }

    /** The join answer comes while the network is away: the socket connects once it is back. */
    @Test
    public void theSocketConnectsWhenTheNetworkComesBack() {
        // The room is not entered through enterLiveRoom, because the lifecycle steps must be split
        // around the network change.
        host.startLoggedInWithIm(seeded());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VGearLiveActivity.class);
        intent.putExtra("liveIdKey", "7001");
        intent.putExtra("showIdKey", "5001");
        // Removes the user from the viewers so the join's arrival on the server can be seen.
        rooms().live("7001").viewers.remove("10001");
        // Only create() runs here. start and resume follow once the network is gone.
        ActivityController<VGearLiveActivity> room = Robolectric.buildActivity(VGearLiveActivity.class, intent).create();
        host.stack.add(room);
        // The join reaches the server; the network goes before its answer is handled.
        assertTrue(untilWithoutLooper(5000, new Cond() {
            public boolean ok() {
                return rooms().live("7001").viewers.containsKey("10001");
            }
        }));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network info stands for no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The rest of the lifecycle runs while offline, and the pending answer is handled now.
        room.start().resume().visible();
        host.settle(1000);
        // No socket may be open while the network is away.
        assertTrue(socketsIn("7001").isEmpty());
        shadowOf(cm).setActiveNetworkInfo(connected);
        // The wait allows up to 12 s for the connection after the network comes back.
        assertTrue("socket joined after the network came back", host.until(12000, new Cond() {
            public boolean ok() {
                return socketsIn("7001").size() == 1 && socketsIn("7001").get(0).heartbeats > 0;
            }
        }));
    }

    /** Waits without running the main looper. */
    private static boolean untilWithoutLooper(long ms, Cond cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !cond.ok()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return cond.ok();
    }
}
