package com.belnonia.changka.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnonia.changka.AppHost;
import com.belnonia.changka.stubserver.WorkState;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.layout.RecordingLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Recording a song over its accompaniment and saving the take. */
@RunWith(RobolectricTestRunner.class)
public class RecordSongTest extends RecordHost {

    /** The lyric line the view shows when it is drawn now. */
    static String lyricShown(LyricView view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        return view.getLyrics();
    }

    @Test
    public void soloTakeIsSavedAsLocalRecording() throws IOException {
        final RecordingLayout screen = openRecorder(loggedIn(), "1001", MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1", null);
        assertEquals("Morning Tide", screen.songNameView.getText().toString());
        assertTrue("the song is added to the singer's list", WorkState.of(server.store).songList(UID).contains("1001"));

        screen.startButton.performClick();
        // the take starts: the lyrics show (a slow machine may take more than a moment)
        assertTrue(host.until(5000, () -> shown(screen.lyricViewFirst)));
        // the KAS lyrics follow the accompaniment's position
        assertTrue(host.until(3000, () -> "Waves on the sand".equals(lyricShown(screen.lyricViewFirst))));
        assertTrue(screen.artistNameView.getText().toString().endsWith("/00:04"));

        // at the end of the accompaniment the take is encoded and saved, and the app goes to its local recordings
        Intent tabs = host.pumpUntilStarted(MainTabActivity.class, 15000);
        assertNotNull("back to the main tabs", tabs);
        assertTrue(tabs.getBooleanExtra(MainTabActivity.ACTION_GOTO_LOCAL_RECORD_FRAGMENT, false));
        LocalRecordBean take = localRecord("Morning Tide");
        assertEquals(1001, take.musicId);
        assertFalse(take.isMv);
        assertEquals(MainRecordActivity.SingType.MYSELF_SING.ordinal(), take.singType);
        assertTrue(take.recordTimes >= 3900);
        File m4a = new File(take.filePath);
        assertTrue(m4a.getName().startsWith("Morning Tide_") && m4a.getName().endsWith(".m4a"));
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(m4a)) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, "ASCII"));
        assertFalse("the raw take is removed", new File(audioDir(), "Morning Tide.wav").exists());
    }

    /** The song's title ends before the lead-vocal word at the top bar's right, so a long name is not hidden under it. */
    @Test
    public void theSongTitleStopsBeforeTheLeadVocalWord() {
        RecordingLayout screen = openRecorder(loggedIn(), "1001", MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1", null);
        View title = AppHost.field(screen, "titleArea");
        assertTrue(title.getRight() <= screen.leadVocalLabel.getLeft());
    }

    /** The first lyric line sung twice (two time tags) keeps its first letter both times. */
    @Test
    public void aFirstLyricLineWithTwoTimesKeepsItsText() throws Exception {
        File lrc = File.createTempFile("twice", ".lrc");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(lrc)) {
            out.write("[00:00.20][00:03.00]Morning tide comes in\n[00:01.80]Waves on the sand\n".getBytes("UTF-8"));
        }
        int sung = 0;
        for (com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel item : new com.belnonia.changka.ui.Lyrics.Lrc.LrcParser(lrc.getPath()).parse()) {
            if (item.getTime() == 200 && !item.getLyric().startsWith("\u25cf") || item.getTime() == 3000) {
                assertEquals("Morning tide comes in", item.getLyric());
                sung++;
            }
        }
        assertEquals(2, sung);
    }
}
