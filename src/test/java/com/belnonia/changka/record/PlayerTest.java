/*
 * Drives the work player. openPlayer caches a list of works under a key and opens the play screen
 * on one of them. Tests then tap its tabs and controls and check both the shown texts and the stub
 * server's work state, which is read under the store's lock. PlayerService is the single player
 * that the screen's buttons and a start command with a pause action both act on. One test parses
 * LRC text directly, with no screen.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.stubserver.WorkState;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.PublishWorkCommentFragment;
import com.belnonia.changka.ui.layout.PlayMusicLayout;
import com.belnonia.changka.ui.layout.PublishWorkCommentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Listening to published works. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends RecordHost {

    /**
     * A playlist entry with only its work id set; every other field keeps its default.
     */
    static Music track(String wid) {
        Music m = new Music();
        m.workId = wid;
        return m;
    }

    /** Opens the player on wid of a list the app keeps under key, as the list screens do. */
    protected PlayMusicLayout openPlayer(Activity from, String key, String wid, String... listWids) {
        // The list is cached before the activity starts because the start call passes only the key
        // and the work id, not the list. Every caller here includes wid among listWids.
        ArrayList<Music> list = new ArrayList<>();
        for (String w : listWids) list.add(track(w));
        MusicPlaylistManager.getInstance().cachePlaylist(true, key, list);
        NewPlayMusicActivity.startNewPlayMusicActivity(from, key, wid);
        Activity play = host.waitFor(NewPlayMusicActivity.class, 5000);
        assertTrue(host.describe(), play instanceof NewPlayMusicActivity);
        return (PlayMusicLayout) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void commentOnAWorkShowsInItsList() {
        // The list and the start are both 50006, so the player has a single entry.
        PlayMusicLayout screen = openPlayer(loggedIn(), "rank", "50006", "50006");
        assertTrue(host.until(5000, () -> host.texts().contains("Rainy evening")));
        screen.commentTab.performClick();
        host.settle(300);
        PublishWorkCommentFragment dialog = null;
        // The comment form is a fragment opened by the tab. If the manager holds several of that
        // type, the loop keeps the last one.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof PublishWorkCommentFragment) dialog = (PublishWorkCommentFragment) f;
        }
        PublishWorkCommentLayout form = (PublishWorkCommentLayout) dialog.getView();
        form.commentInput.setText("Lovely rain song");
        form.sendButton.performClick();
        // Waiting for the dialog to close as well as for the text means the send has finished
        // before the server store is read.
        assertTrue("the comment shows under the work", host.until(5000, () -> host.dialog() == null && host.texts().contains("Lovely rain song")));
        synchronized (server.store) {
            // The server keeps this comment as the first entry of the work's comments, with its
            // text under "content".
            assertEquals("Lovely rain song", WorkState.of(server.store).commentsOf("50006").get(0).get("content").getAsString());
        }
    }

    @Test
    public void playerPlaysTheListItWasGiven() {
        // A two-entry list, 50001 then 50006, starting on the first, so fast-forward and rewind
        // below each have a neighbour to move to.
        final PlayMusicLayout screen = openPlayer(loggedIn(), "rank", "50001", "50001", "50006");
        final PlayerService service = host.service(PlayerService.class);
        assertTrue("the work plays", host.until(5000, service::isPlaying));
        assertTrue(host.until(3000, () -> host.texts().contains("Morning Tide") && host.texts().contains("First take by the sea")));
        // The lyric list follows playback, so which of its lines are in view depends on the time.
        assertTrue("its lyrics show", host.texts().contains("Morning tide comes in")
                || host.texts().contains("Waves on the sand") || host.texts().contains("Goodbye"));

        // like: the server counts it
        int praises = catalog().work("50001").get("praises").getAsInt();
        // The count read just above is compared after the tap: one like must add exactly one
        // praise, for example 12 before gives 13 after.
        screen.likeTab.performClick();
        assertTrue(host.until(3000, () -> WorkState.of(server.store).isPraised("50001", UID)));
        assertEquals(praises + 1, catalog().work("50001").get("praises").getAsInt());

        // pause and play again
        screen.contentView.controllerLayout.playPauseLayout.performClick();
        assertTrue(host.until(2000, () -> !service.isPlaying()));
        host.settle(600); // the app takes one tap a button in half a second
        screen.contentView.controllerLayout.playPauseLayout.performClick();
        assertTrue(host.until(2000, service::isPlaying));

        // next in the list, and back
        screen.contentView.controllerLayout.fastForwardLayout.performClick();
        // Fast-forward moves to the list's second entry, 50006, whose title is City of Rain.
        // Rewind then must return to 50001 and keep playing.
        assertTrue(host.until(5000, () -> host.texts().contains("City of Rain") && service.isPlaying()));
        assertEquals("50006", service.getCurrentWorkInfo().wid);
        screen.contentView.controllerLayout.rewindLayout.performClick();
        assertTrue(host.until(5000, () -> "50001".equals(service.getCurrentWorkInfo().wid) && service.isPlaying()));

        // the notification's pause button acts on the same player
        PlayerService.startPlayer(host.top(), "com.belnonia.changka.ACTION_PLAYER_PAUSE", null);
        // Gives the pause command 300 ms to reach the service before its state is read.
        host.settle(300);
        assertFalse(service.isPlaying());
    }

    /** Lyrics keep following playback while a burst of gifts from the work's start is drained. */
    @Test
    public void lyricsFollowPlaybackPastManyEarlyGifts() {
        // A gift against 50001 is stored before the player opens, so the screen has gifts to drain
        // while the work plays.
        synchronized (server.store) {
            WorkState.of(server.store).recordGift(server.store.accounts.get("30002"), "50001", "G001", 1000, 0);
        }
        final PlayMusicLayout screen = openPlayer(loggedIn(), "gifts", "50001", "50001");
        // Progress above 3400 is past the last lyric line's start at 3 s. The activity's
        // currentLyricIndex field, read by reflection, must then be 2, the third line counted from
        // zero.
        assertTrue(host.until(8000, () -> screen.contentView.controllerLayout.seekBar.getProgress() > 3400));
        assertEquals("the last line (at 3 s) is reached", 2, (int) AppHost.field(host.top(), "currentLyricIndex"));
    }

    /** A lyric line whose words carry a bracketed note still shows in the player. */
    @Test
    public void aLyricLineWithABracketedNoteIsKept() {
        // parseLrc is called directly. "[00:00.20]" is 0 min and 0.20 s, so the first line must
        // start at 200 ms, and its bracketed "[live]" must stay part of the line's text.
        java.util.List<com.belnonia.changka.service.playerService.model.LyricLine> lines =
                com.belnonia.changka.service.playerService.lyric.LyricParser.parseLrc("[00:00.20]Morning tide [live]\n[00:01.80]Waves on the sand\n");
        assertEquals(2, lines.size());
        assertEquals("Morning tide [live]", lines.get(0).text);
        assertEquals(200, lines.get(0).startTime);
    }
}
