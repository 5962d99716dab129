/*
 * Robolectric tests drive the recording screen through its rules: an a cappella take stopped early
 * and named, pausing and resuming by tapping the lyrics, the lead-vocal video, the row of voice
 * effects, and a competition take that cannot be stopped early. Each test opens the screen through
 * open, which starts the recording activity and waits until it is usable. The test then works the
 * screen's views directly. It checks toasts, dialogs, the local record saved under the take's
 * name, or the stub server's store. The logged-in start screen, the song lookup, the host and the
 * server come from the inherited base class.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.layout.RecordingLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules recording rests on (a cappella naming, pausing, lead vocal, competition). */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordHost {

    /**
     * Starts the recording activity from the given screen with the song, sing type, limit and PK
     * target, and passes null as the last argument. It then waits up to 5 s for that activity to
     * be on top and fails with the host's description if another one is. It waits up to 10 s more
     * for the loading layer to hide, then lets 300 ms pass so the screen's first posted work runs
     * before the caller taps anything.
     */
    private RecordingLayout open(Activity from, MusicInfoModel song, MainRecordActivity.SingType type,
                                 MainRecordActivity.RecordTypeLimit limit, String pkTarget) {
        MainRecordActivity.startMainRecordActivity(from, song, type, limit, pkTarget, null);
        Activity rec = host.waitFor(MainRecordActivity.class, 5000);
        assertTrue("recording screen opens: " + host.describe(), rec instanceof MainRecordActivity);
        final RecordingLayout screen = screen(rec);
        // The tests tap start right after open returns, so the recorder must be ready first, and
        // the loading layer hiding is the sign of that.
        assertTrue("recorder ready", host.until(10000, () -> !shown(screen.loadingLayout)));
        host.settle(300);
        return screen;
    }

    /**
     * Reads a string resource of the running application, so toasts and buttons are compared with
     * whatever the app's resources say, not with a literal.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the button of the dialog on top that reads label. */
    private void answer(String label) {
        // The dialog on top must be an AppCompat AlertDialog, or the cast fails. Only the positive
        // and then the negative button are tried, so a neutral button is never tapped. A label
        // matching neither fails the test with an AssertionError that names the label.
        AlertDialog d = (AlertDialog) host.dialog();
        assertNotNull("a dialog is open", d);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // getButton can return null for a button the dialog lacks, hence the check.
            // contentEquals compares characters with the button's CharSequence text, so styled
            // text still matches.
            if (d.getButton(which) != null && label.contentEquals(d.getButton(which).getText())) {
                d.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * No song is passed, so the saved take has musicId 0. After about 1.5 s of singing, tapping
     * start again stops the take. A confirmation dialog comes up first, then a naming dialog, and
     * the name typed there becomes the local record's name. The recorded time must lie between
     * 1000 and 4000 ms, which leaves room for the 1.5 s of singing plus the pauses before the
     * stop.
     */
    @Test
    public void aCappellaTakeIsStoppedByTheSingerAndNamed() {
        RecordingLayout screen = open(loggedIn(), null, MainRecordActivity.SingType.CEPPELA,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "");
        assertFalse("no lyrics and no lead vocal for a cappella", shown(screen.lyricsLayout) || shown(screen.leadVocalLabel));
        screen.startButton.performClick();
        host.settle(1500);
        // stopping early asks first
        screen.startButton.performClick();
        host.settle(300);
        answer(text(R.string.confirm));
        host.settle(300);
        // The naming dialog is told apart from the confirmation by its alertTitle view. It may
        // take up to 8 s to appear.
        assertTrue("the name is asked for", host.until(8000, () -> host.dialog() != null
                && host.dialog().findViewById(R.id.alertTitle) != null));
        // The name field is found by walking the dialog's view tree rather than by an id.
        EditText name = findEditText(host.dialog().getWindow().getDecorView());
        name.setText("Morning hum");
        answer(text(R.string.confirm));
        assertNotNull(host.pumpUntilStarted(MainTabActivity.class, 5000));
        LocalRecordBean take = localRecord("Morning hum");
        assertEquals(MainRecordActivity.SingType.CEPPELA.ordinal(), take.singType);
        assertEquals(0, take.musicId);
        assertTrue(take.recordTimes >= 1000 && take.recordTimes < 4000);
    }

    /**
     * Searches depth first and returns the first EditText in child order, or the view itself if it
     * is one. It returns null when the tree holds none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Song 1004 is sung alone, with "-1" as PK target. The two seek bars' value labels show their
     * progress as plain numbers. The first tap on the lyrics' background layer pauses with a pause
     * toast, and the second resumes with a keep-recording toast.
     */
    @Test
    public void tappingTheLyricsPausesAndResumes() {
        final RecordingLayout screen = open(loggedIn(), music("1004"), MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1");
        screen.startButton.performClick();
        host.settle(500);
        // accompaniment and microphone levels are set while singing
        screen.accompanyVolumeSeekBar.setProgress(40);
        screen.micVolumeSeekBar.setProgress(60);
        assertEquals("40", screen.accompanyVolumeValue.getText().toString());
        assertEquals("60", screen.micVolumeValue.getText().toString());
        screen.midRecordView.backgroundLayer.performClick();
        assertEquals(text(R.string.pause), ShadowToast.getTextOfLatestToast());
        host.settle(200);
        // artistNameView carries the take's clock. It is read 200 ms after the pause, so any
        // update already under way lands first. It must then stay the same for 1.2 s, and after
        // the resume it must change within 2 s.
        String at = screen.artistNameView.getText().toString();
        host.settle(1200);
        assertEquals("the take's clock stands while paused", at, screen.artistNameView.getText().toString());
        screen.midRecordView.backgroundLayer.performClick();
        assertEquals(text(R.string.keep_record), ShadowToast.getTextOfLatestToast());
        assertTrue(host.until(2000, () -> !at.equals(screen.artistNameView.getText().toString())));
    }

    /**
     * For song 1001, tapping the lead-vocal label must start the screen's video view within 5 s,
     * and the close image must stop it. Song 1005 has no work to play, so its tap must bring up
     * the no-lead-vocal text among the texts shown.
     */
    @Test
    public void leadVocalPlaysTheMostPraisedWorkAndCloses() {
        Activity from = loggedIn();
        RecordingLayout screen = open(from, music("1001"), MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1");
        final PLVideoView video = screen.tvLayout.videoView;
        screen.leadVocalLabel.performClick();
        assertTrue("the recommended work plays", host.until(5000, video::isPlaying));
        screen.tvLayout.closeImage.performClick();
        host.settle(300);
        assertFalse(video.isPlaying());

        // a song nobody has sung yet has no lead vocal
        host.top().finish();
        host.settle(300);
        RecordingLayout other = open(from, music("1005"), MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1");
        other.leadVocalLabel.performClick();
        assertTrue(host.until(5000, () -> host.texts().contains(text(R.string.record_no_lead_vocal))));
    }

    /** The voice effects lie side by side in their row (on a phone-sized screen, where their panel has room). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void voiceEffectsLieSideBySide() {
        // Runs at the phone-sized qualifiers set on the test, so the effect panel has the room its
        // layout needs.
        RecordingLayout screen = open(loggedIn(), music("1004"), MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.NO_LIMIT, "-1");
        screen.soundEffectButton.performClick();
        host.settle(1000);
        RecyclerView effects = screen.soundEffectLayout.recyclerView;
        assertTrue(shown(screen.soundEffectLayout) && effects.getHeight() > 0);
        // A RecyclerView only creates children for items that fit, so five children means all five
        // effects show at once.
        assertEquals("all five effects show", 5, effects.getChildCount());
        effects.getChildAt(3).findViewById(R.id.iv_item).performClick();
        // Only the tapped fourth effect is selected, and the first, checked as one of the others,
        // is not.
        assertTrue(effects.getChildAt(3).findViewById(R.id.iv_item).isSelected());
        assertFalse(effects.getChildAt(0).findViewById(R.id.iv_item).isSelected());
    }

    /**
     * A competition take uses LIMIT_AUDIO and an empty PK target. Tapping start a second time, 500
     * ms in, does not stop the take. It only shows the must-finish toast. The take then runs to
     * its end, and the event's work choice must start within 25 s. The local take of song 1004,
     * saved as City of Rain, must be marked uploaded, and the work stored under its workId must
     * belong to the logged-in UID.
     */
    @Test
    public void competitionTakeMustBeSungToTheEndThenGoesToTheEvent() {
        RecordingLayout screen = open(loggedIn(), music("1004"), MainRecordActivity.SingType.COMPETITION,
                MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO, "");
        screen.startButton.performClick();
        host.settle(500);
        screen.startButton.performClick();
        assertEquals(text(R.string.record_competition_must_finish), ShadowToast.getTextOfLatestToast());
        Intent event = host.pumpUntilStarted(SingEventSelectWorkActivity.class, 25000);
        assertNotNull("the event's work choice opens", event);
        LocalRecordBean take = localRecord("City of Rain");
        assertTrue(take.isUploaded);
        JsonObject work;
        // The store is read under its own lock, the same lock these tests take around every access
        // to it.
        synchronized (server.store) {
            work = Catalog.of(server.store).work(String.valueOf(take.workId));
        }
        assertEquals(UID, work.get("uid").getAsString());
    }
}
