package com.belnonia.changka.record;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader.KasLyricsLoader;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader.LyricRenderer;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.layout.RecordingLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Recording a song and joining a chorus as an MV: the camera's picture (the device stand-in, DeviceVideo) with the lyrics drawn in,
 * merged with the sung sound. The lyrics need real text measures: the device's (native) graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvTakeTest extends RecordHost {

    @Test
    public void mvTakeIsSavedWithPictureAndSound() throws IOException {
        final RecordingLayout screen = openRecorder(loggedIn(), "1001", MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1", null);
        screen.recordButtonLayout.performClick();
        host.settle(700);
        screen.startButton.performClick();

        // the camera's picture is encoded while the accompaniment plays, then merged with the sound
        assertNotNull("back to the main tabs", host.pumpUntilStarted(MainTabActivity.class, 20000));
        LocalRecordBean take = localRecord("Morning Tide");
        assertTrue(take.isMv);
        assertTrue(take.filePath.endsWith(".mp4"));
        List<Track> tracks = MovieCreator.build(take.filePath).getTracks();
        assertEquals(Arrays.asList("vide", "soun"), trackKinds(tracks));
        for (Track t : tracks) assertTrue(t.getHandler() + " has samples", t.getSamples().size() > 1);
        // the sound lasts the take (the picture starts when the recording task runs, which may be a moment later)
        Track sound = tracks.get(1);
        assertTrue(sound.getDuration() * 1000 / sound.getTrackMetaData().getTimescale() >= 3000);
    }

    /** Joining a video chorus as an MV. */
    @Test
    public void joiningAVideoChorusSavesAnMvWithPictureAndSound() throws IOException {
        RecordingLayout screen = openRecorder(loggedIn(), "1003", MainRecordActivity.SingType.JOIN_CHORUS,
                MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO, "-1", work("50005"));
        // the partner's video is split into its sound (the accompaniment) and its picture, which plays beside the camera
        assertTrue("the partner's video is split", host.until(10000, () -> host.dialog() == null));
        screen.startButton.performClick();

        assertNotNull(host.pumpUntilStarted(MainTabActivity.class, 20000));
        LocalRecordBean take = localRecord("Two Voices");
        assertTrue(take.isMv);
        assertEquals("50005", take.refWorkId);
        assertTrue(take.filePath.endsWith(".mp4"));
        assertEquals(Arrays.asList("vide", "soun"), trackKinds(MovieCreator.build(take.filePath).getTracks()));
    }

    /** A background given to the MV's lyric view stays behind the lyrics: the sung line shows over it. */
    @Test
    public void theLyricsShowOverTheLyricViewsBackground() {
        final RecordingLayout screen = openRecorder(loggedIn(), "1001", MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1", null);
        screen.recordButtonLayout.performClick();
        host.settle(700);
        screen.startButton.performClick();
        assertTrue(host.until(5000, () -> shown(screen.lyricViewSecond)));
        LyricView view = screen.lyricViewSecond;
        view.setBackgroundColor(Color.BLACK);
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int lit = 0;
        for (int p : pixels) if (p != Color.BLACK) lit++;
        assertTrue("the lyrics' letters show", lit > 0);
    }

    /** The video's lyrics: when the next line has more rows than the room left below the sung line, the rows that fit are drawn. */
    @Test
    public void theNextLineShowsTheRowsThatFitBelowTheSungLine() throws IOException {
        File lrc = File.createTempFile("long", ".lrc");
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write("[00:00.20]Morning tide\n[00:03.00]Waves on the sand and the wind in the sails carry the boats far out to the sea where the gulls cry\n"
                    .getBytes("UTF-8"));
        }
        LyricRenderer renderer = new KasLyricsLoader().load(RuntimeEnvironment.getApplication(), MagicCameraDisplay.LyricsType.LRC, lrc.getPath());
        final List<String> drawn = new ArrayList<>();
        // 100dp high: the sung line's row and two rows of the next line
        int height = (int) (100 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        renderer.draw(new Canvas(Bitmap.createBitmap(600, height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        }, 1000);
        List<String> next = renderer.getNextLine().lineTexts;
        assertTrue(next.size() > 2);
        assertTrue(drawn.contains(next.get(0)));
        assertTrue(drawn.contains(next.get(1)));
        assertFalse(drawn.contains(next.get(2)));
    }
}
