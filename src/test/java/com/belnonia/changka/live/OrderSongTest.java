/*
 * Drives the room's song request flow through the UI and checks the result both in the stub
 * server's song and account records and in the app's cached user. Every test enters live room 7001
 * first and then calls requestSong. requestSong opens the list, waits for the title, clicks that
 * row's request button and returns the dialog that opens. It also leaves the list in songList so
 * rows can be read after the request is confirmed. song reads a song's server-side record by ssid,
 * and editIn finds the wish field inside the dialog's window.
 */
package com.belnonia.changka.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Requesting a song in the room (song list, its price, the purchase). */
@RunWith(RobolectricTestRunner.class)
public class OrderSongTest extends LiveHost {
    /**
     * The list last opened by requestSong. It stays null until requestSong has run and is read
     * after the dialog closes to see which rows remain.
     */
    private RecyclerView songList;

    /** Opens the request list from the room and taps the request button of the song. */
    private AlertDialog requestSong(final String song) {
        host.tap("song_layout");
        // The list loads asynchronously, so the wait polls all on-screen text for the title for up
        // to 5000 ms. On failure the message carries host.describe() of the screen.
        assertTrue("song list: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains(song);
            }
        }));
        host.settle(500); // the price (GoodsStore/getGoods) arrives after the list
        // Stores the list both in a local variable and in the field, so a test still has it after
        // the dialog replaces the list as the focus.
        RecyclerView list = songList = (RecyclerView) host.find("song_list");
        // Only rows currently laid out as children are searched. A title outside them ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the row's CharSequence directly, without converting it to a
            // String.
            if (song.contentEquals(((TextView) row.findViewById(R.id.song_name_text)).getText())) {
                row.findViewById(R.id.order_song_btn).performClick();
                host.settle(300);
                Dialog d = host.dialog();
                // Gives null when no dialog or a non-AlertDialog is showing. Tests that use the
                // result assert or rely on it being a showing AlertDialog.
                return d instanceof AlertDialog ? (AlertDialog) d : null;
            }
        }
        throw new AssertionError("no row " + song);
    }

    /**
     * Linear scan of live 7001's songs. It throws with the ssid as the message when none matches.
     */
    private static JsonObject song(String ssid) {
        for (JsonObject s : rooms().live("7001").songs) if (s.get("ssid").getAsString().equals(ssid)) return s;
        throw new AssertionError(ssid);
    }

    /**
     * Depth-first search in child order. Returns the first EditText found, or null when the tree
     * has none, so the wish field needs no view id.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editIn(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void aSongIsRequestedWithAWishAndAnnouncedInTheChat() {
        enterLiveRoom();
        // The server-side balance before the request, so the price can be checked as a difference.
        int coins = account(TOKEN).user.get("coin").getAsInt();
        final AlertDialog ask = requestSong("Hotel California");
        assertTrue("wish dialog: " + host.describe(), ask != null && ask.isShowing());
        editIn(ask.getWindow().getDecorView()).setText("For my friend");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("request confirmed: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains(host.top().getString(R.string.vgear_order_song_complete));
            }
        }));
        // Record 5001-3 is the one this test checks for the request: it must be taken (available
        // false) and carry the wish text.
        JsonObject s = song("5001-3");
        assertFalse(s.get("available").getAsBoolean());
        assertEquals("For my friend", s.get("content").getAsString());
        // The price is 5 coins. For example, 100 before gives 95 after, both on the server account
        // and in the app's cached user.
        assertEquals(coins - 5, account(TOKEN).user.get("coin").getAsInt());
        assertEquals(coins - 5, ChangKaApplication.getInstance().user.coin);
        // Confirming the completion prompt is the step after which the test waits for the chat
        // announcement.
        host.tap(host.top().getString(R.string.confirm));
        assertTrue("the chat announces it: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                // The announcement puts the title in 『』 brackets followed by ": " and the wish.
                return host.texts().contains("Requested 『Hotel California』: For my friend");
            }
        }));
    }

    @Test
    public void anEmptyWishIsRefused() {
        enterLiveRoom();
        AlertDialog ask = requestSong("The Sound of Silence");
        // The wish field is left empty here.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500);
        // The refused request keeps the dialog open, and song 5001-4 stays available, so nothing
        // was bought.
        assertTrue(ask.isShowing());
        assertTrue(song("5001-4").get("available").getAsBoolean());
    }

    @Test
    public void tooFewCoinsOfferDiamonds() {
        enterLiveRoom();
        // Only the app's cached balance is set to 4, one below the 5-coin price. The server
        // account is left as it is.
        ChangKaApplication.getInstance().user.coin = 4;
        // The returned dialog is not used. The prompt is found by its text instead.
        requestSong("The Sound of Silence");
        assertTrue("diamond offer: " + host.describe(), host.until(3000, new Cond() {
            public boolean ok() {
                return host.texts().contains(host.top().getString(R.string.go_to_buy_diamond));
            }
        }));
        // The song is still available, so the shortage stopped the purchase.
        assertTrue(song("5001-4").get("available").getAsBoolean());
        host.tap(host.top().getString(R.string.confirm)); // OK buys diamonds, as the gift and bullet prompts do
        assertTrue("diamond purchase: " + host.describe(), host.until(3000, () -> host.fragment(DiamondPayDialogFragment.class) != null));
    }

    /** The requested song, not the one at the same place in the whole list, leaves the list of songs to request. */
    @Test
    public void theRequestedSongLeavesTheListWhenAnEarlierOneIsTaken() throws Exception {
        // Before the app enters, another account takes song 5001-1. The visible list therefore
        // starts shorter than the full song list, and positions in the two lists no longer match.
        call("GoodsStore/buy", "liveId=7001&goodsCode=S001&count=1&ssid=5001-1&content=Hi&token=" + OTHER_TOKEN);
        enterLiveRoom();
        AlertDialog ask = requestSong("Yesterday Once More");
        // Kept before confirming so the rows can be read after the dialog is gone.
        RecyclerView list = songList;
        editIn(ask.getWindow().getDecorView()).setText("Again");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("request confirmed: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains(host.top().getString(R.string.vgear_order_song_complete));
            }
        }));
        // Gives the list time to redraw after the confirmation.
        host.settle(300);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i).findViewById(R.id.song_name_text)).getText().toString());
        // If removal went by position in the full list, the wrong row would disappear and this
        // title would still be present.
        assertFalse(rows.toString(), rows.contains("Yesterday Once More"));
        // The song taken earlier by the other account must stay out of the list as well.
        assertFalse(rows.toString(), rows.contains("Moon River"));
        // An untaken song must remain, which shows that only taken songs are dropped.
        assertTrue(rows.toString(), rows.contains("The Sound of Silence"));
    }
}
