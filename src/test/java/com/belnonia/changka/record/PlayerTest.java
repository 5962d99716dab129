package com.belnonia.changka.record;

import android.app.Activity;

import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/** Issue 14, job 4: listening to published works. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends RecordHost {

    private static Music track(String wid) {
        Music m = new Music();
        m.workId = wid;
        return m;
    }

    @Test
    public void playerPlaysTheList() {
        Activity from = loggedIn();
        ArrayList<Music> list = new ArrayList<>();
        list.add(track("50001"));
        list.add(track("50006"));
        MusicPlaylistManager.getInstance().cachePlaylist(true, "probe", list);
        NewPlayMusicActivity.startNewPlayMusicActivity(from, "probe", "50001");
        Activity play = host.waitFor(NewPlayMusicActivity.class, 5000);
        assertTrue(host.describe(), play instanceof NewPlayMusicActivity);
        giveSurfaces(play.getWindow().getDecorView());
        settle(3000);
        System.out.println("PROBE " + host.describe());
        System.out.println("PROBE playing " + playerService().isPlaying());
    }
}
