package com.belnonia.changka.record;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.utils.audio.wav.WavHeader;
import com.belnonia.changka.utils.wave.WaveMixer;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The newer recording chain, started by intent: record, preview, mix, encode and save. An MV's
 * lyrics, drawn into the picture, need real text measures: the device's (native) graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewRecordingChainTest extends RecordHost {

    @Test
    public void soloTakeIsRecordedPreviewedAndSaved() throws IOException {
        NewRecordingSongActivity.startNewRecordingSongActivity(loggedIn(), music("1001"), NewRecordingSongPresenter.SingType.MYSELF_SING,
                NewRecordingSongPresenter.RecordTypeLimit.NO_LIMIT, "-1", null);
        Activity top = host.waitFor(NewRecordingSongActivity.class, 5000);
        assertTrue("recording screen opens: " + host.describe(), top instanceof NewRecordingSongActivity);
        final NewRecordingSongActivity rec = (NewRecordingSongActivity) top;
        // accompaniment and lyrics downloaded, the recorder knows the song's length, the start button is ready
        assertTrue(host.until(10000, () -> rec.rl_play.isClickable() && "00:04".equals(rec.tv_all_time.getText().toString())));
        assertEquals("Morning Tide", rec.tv_title.getText().toString());

        host.click(rec.rl_play);
        assertTrue("the take's time runs", host.until(3000, () -> !"00:00".equals(rec.tv_now_time.getText().toString())));
        host.click(rec.rl_in_play);
        Activity preview = host.waitFor(RecordingPlayMusicActivity.class, 5000);
        assertTrue("the preview opens: " + host.describe(), preview instanceof RecordingPlayMusicActivity);

        // publish: the voice is mixed with the accompaniment, encoded, saved, and the app goes to its local recordings
        Intent tabs = host.clickAndCatch(preview.findViewById(com.belnonia.changka.R.id.tv_release), MainTabActivity.class, 15000);
        assertNotNull("back to the main tabs", tabs);
        assertTrue(tabs.getBooleanExtra("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", false));
        LocalRecordBean take = localRecord("Morning Tide");
        assertEquals(NewRecordingSongPresenter.SingType.MYSELF_SING.ordinal(), take.singType);
        assertFalse(take.isMv);
        assertTrue(take.recordTimes > 0);
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(new File(take.filePath))) {
            assertEquals(8, in.read(head));
        }
        assertTrue(take.filePath.endsWith(".m4a"));
        assertEquals("ftyp", new String(head, 4, 4, "ASCII"));
    }

    /** A stereo WAV of four frames, every sample the value given. */
    private static File wav(short sample) throws IOException {
        File f = File.createTempFile("take", ".wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(WavHeader.buildHeader(16, 44100, 2, 176400));
            for (int i = 0; i < 8; i++) out.write(new byte[]{(byte) sample, (byte) (sample >> 8)});
        }
        return f;
    }

    /** A second take mixed to the same file as the first: the file holds the new mix alone, the voice at 0.3 over the accompaniment. */
    @Test
    public void aSecondMixReplacesTheFirst() throws IOException {
        File bgm = wav((short) 1000), mic = wav((short) 2000), out = File.createTempFile("Morning Tide", ".wav");
        for (int take = 0; take < 2; take++) assertTrue(new WaveMixer(bgm.getPath(), mic.getPath(), out.getPath()).mixWav());
        byte[] mixed = Files.readAllBytes(out.toPath());
        assertEquals(44 + 16, mixed.length);
        assertEquals(16, WavHeader.getDataSize(mixed));
        assertEquals(1000 + 600, (mixed[44] & 0xff) | (mixed[45] << 8));
    }

    /** A song whose accompaniment cannot be downloaded: the failure dialog's button closes the recording screen. */
    @Test
    public void failedDownloadClosesTheScreen() {
        MusicInfoModel song = music("1001");
        song.musicUrl = song.musicUrl + ".missing";
        NewRecordingSongActivity.startNewRecordingSongActivity(loggedIn(), song, NewRecordingSongPresenter.SingType.MYSELF_SING,
                NewRecordingSongPresenter.RecordTypeLimit.NO_LIMIT, "-1", null);
        final Activity rec = host.waitFor(NewRecordingSongActivity.class, 5000);
        assertTrue("recording screen opens: " + host.describe(), rec instanceof NewRecordingSongActivity);
        assertTrue("the failure is shown: " + host.describe(), host.until(10000, () -> host.dialog() instanceof AlertDialog));
        host.click(((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.describe(), host.until(3000, rec::isDestroyed));
    }

    /** A competition take of Morning Tide in the given form, sung to its end: its play screen. */
    private Activity competitionTakeSung(NewRecordingSongPresenter.RecordTypeLimit limit, Class<? extends Activity> playScreen) {
        NewRecordingSongActivity.startNewRecordingSongActivity(loggedIn(), music("1001"), NewRecordingSongPresenter.SingType.COMPETITION,
                limit, "-1", null);
        final NewRecordingSongActivity rec = (NewRecordingSongActivity) host.waitFor(NewRecordingSongActivity.class, 5000);
        assertTrue(host.until(10000, () -> rec.rl_play.isClickable() && "00:04".equals(rec.tv_all_time.getText().toString())));
        host.click(rec.rl_play);
        // a competition take runs to the song's end
        assertTrue(host.until(8000, () -> "00:04".equals(rec.tv_now_time.getText().toString())));
        host.settle(1500);
        host.click(rec.rl_in_play);
        Activity play = host.waitFor(playScreen, 8000);
        assertTrue("the play screen opens: " + host.describe(), playScreen.isInstance(play));
        return play;
    }

    /** A competition take of Morning Tide in the given form, sung to its end and published from its play screen: the saved take. */
    private LocalRecordBean competitionTakePublished(NewRecordingSongPresenter.RecordTypeLimit limit, Class<? extends Activity> playScreen) {
        Activity play = competitionTakeSung(limit, playScreen);
        assertNotNull("published: the event's work selection",
                host.clickAndCatch(play.findViewById(com.belnonia.changka.R.id.tv_release), SingEventSelectWorkActivity.class, 20000));
        LocalRecordBean take = localRecord("Morning Tide");
        assertTrue("published", take.workId > 0);
        return take;
    }

    /** The audio form: a competition entry with no limit is a sound take, uploaded and published from the preview. */
    @Test
    public void competitionAudioTakeIsUploadedAndPublished() {
        LocalRecordBean take = competitionTakePublished(NewRecordingSongPresenter.RecordTypeLimit.NO_LIMIT, RecordingPlayMusicActivity.class);
        assertFalse(take.isMv);
        synchronized (server.store) {
            assertEquals("1001", catalog().work(String.valueOf(take.workId)).get("mid").getAsString());
            assertTrue("the take's sound is on the server", server.store.uploads.containsKey("works/" + take.workId + ".m4a"));
        }
    }

    /** The MV form: a competition entry limited to video films the take, which is merged onto the picture, saved and published. */
    @Test
    public void competitionMvIsMergedSavedAndPublished() throws IOException {
        LocalRecordBean take = competitionTakePublished(NewRecordingSongPresenter.RecordTypeLimit.LIMIT_VIDEO, RecordingPlayMvActivity.class);
        assertTrue(take.isMv);
        assertEquals(Arrays.asList("vide", "soun"), trackKinds(MovieCreator.build(take.filePath).getTracks()));
    }

    /** The MV's voice effects: once one is chosen, each page of effects still shows its own four. */
    @Test
    public void mvEffectPagesKeepTheirOwnEffectsWhenOneIsChosen() {
        Activity play = competitionTakeSung(NewRecordingSongPresenter.RecordTypeLimit.LIMIT_VIDEO, RecordingPlayMvActivity.class);
        ViewPager pages = (ViewPager) play.findViewById(com.belnonia.changka.R.id.vp_viewpager);
        host.click(host.find("R&B"));
        assertEquals(Arrays.asList("流行", "R&B", "摇滚", "舞曲"), shownEffects(pages));
        pages.setCurrentItem(pages.getCurrentItem() + 1, false);
        host.settle(300);
        assertEquals(Arrays.asList("电音", "留声机", "机器人", "迷幻"), shownEffects(pages));
    }

    /** The effects on the page the pager shows. */
    private static List<String> shownEffects(ViewPager pages) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() != pages.getScrollX()) continue;
            RecyclerView grid = (RecyclerView) page.findViewById(com.belnonia.changka.R.id.rv_list);
            for (int j = 0; j < grid.getChildCount(); j++) {
                out.add(AppHost.text(grid.getChildAt(j).findViewById(com.belnonia.changka.R.id.tv_item)));
            }
        }
        return out;
    }
}
