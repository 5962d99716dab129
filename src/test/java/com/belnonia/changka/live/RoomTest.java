/*
 * Checks entry to live room 7001: the stream plays, the server counts the user as a viewer and the
 * ticket count shows. It then closes the live on the stub server and checks that the end screen
 * shows the ticket count of 120 with its label laid out below it.
 */
package com.belnonia.changka.live;

import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.VGearLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Entering a live room and watching its stream. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends LiveHost {
    @Test
    public void enteringTheLiveShowPlaysItsStreamAndShowsTheHost() {
        final VGearLiveActivity room = enterLiveRoom();
        assertTrue("the live stream plays", host.until(5000, new Cond() {
            public boolean ok() {
                return room.isVideoPlaying();
            }
        }));
        // 10001 is the signed-in account's uid, as the follow check in the profile card tests also
        // uses.
        assertTrue("the viewer is counted: " + host.describe(), rooms().live("7001").viewers.containsKey("10001"));
        assertTrue(host.texts().contains("120 tickets"));
    }

    @Test
    public void whenTheHostEndsTheShowTheEndScreenShowsTheTicketsUnderTheirCount() {
        enterLiveRoom();
        // The show is ended on the server side only. The app must learn of it by itself.
        rooms().closeLive("7001");
        final String word = AppHost.string(R.string.end_live_ticket_title);
        assertTrue("the end screen shows: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains(word);
            }
        }));
        View count = host.find("EndLiveDialogLayout.ticketCountText"), label = host.find(word);
        assertEquals("120", AppHost.text(count));
        // The label's top edge must be at or below the count's bottom edge.
        assertTrue("the word sits under the count, not over it", label.getTop() >= count.getBottom());
    }
}
