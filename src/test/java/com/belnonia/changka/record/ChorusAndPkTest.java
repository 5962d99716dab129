/*
 * Records two kinds of take through the recorder screen returned by openRecorder. Joining a chorus
 * with partner work 50003 must hide the single/chorus choice. That take lands back on the main
 * tabs and is kept only locally with the partner's work id and name. A PK take against work 50006
 * runs to the end of its song, then opens ScoreActivity. The test follows the PK id from that
 * intent to the stub server's PK, work and upload records and to the local record.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.stubserver.Catalog;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.layout.RecordingLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Joining a chorus, and a PK take that is uploaded and published by itself. */
@RunWith(RobolectricTestRunner.class)
public class ChorusAndPkTest extends RecordHost {

    @Test
    public void joiningAChorusSavesTheTakeAgainstThePartnersWork() {
        WorkInfoModel partner = work("50003");
        // The fifth argument is "-1" here. In the PK test "50006" is passed there and comes back
        // as the PK's wid2.
        RecordingLayout screen = openRecorder(loggedIn(), "1003", MainRecordActivity.SingType.JOIN_CHORUS,
                MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO, "-1", partner);
        // Joining a chorus fixes the mode, so the mode buttons must not be shown.
        assertTrue("the single/chorus choice is hidden when joining", !shown(screen.modeButtonsLayout));
        screen.startButton.performClick();

        // a take under one minute is kept locally only: no upload is offered
        Intent tabs = host.pumpUntilStarted(MainTabActivity.class, 20000);
        assertNotNull(tabs);
        // Local records are found by song title.
        LocalRecordBean take = localRecord("Two Voices");
        assertEquals(MainRecordActivity.SingType.JOIN_CHORUS.ordinal(), take.singType);
        // The take is tied to the partner's work id and name.
        assertEquals("50003", take.refWorkId);
        assertEquals("Lin Yue", take.chorusUname);
        assertTrue(take.filePath.endsWith(".m4a"));
    }

    @Test
    public void pkTakeIsUploadedPublishedAndChallenges() {
        RecordingLayout screen = openRecorder(loggedIn(), "1004", MainRecordActivity.SingType.MYSELF_SING,
                MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO, "50006", null);
        screen.startButton.performClick();
        // the stop button refuses a PK take under a minute; the end of the song ends it
        host.settle(300);
        // This second click is the refused stop. The take keeps running.
        screen.startButton.performClick();
        host.settle(300);
        // Any dialog must be gone within 2 s of the refused stop.
        assertTrue(host.until(2000, () -> host.dialog() == null));

        // Allows up to 25 s for the song to end, the upload to finish and the score page to start.
        Intent score = host.pumpUntilStarted(ScoreActivity.class, 25000);
        assertNotNull("the score page of the new PK opens", score);
        String pkId = score.getStringExtra("pkIdKey");
        JsonObject pk;
        synchronized (server.store) {
            pk = Catalog.of(server.store).pks.get(pkId);
        }
        assertNotNull(pk);
        // wid2 is the challenged work. wid1 is the work made from the new take.
        assertEquals("50006", pk.get("wid2").getAsString());
        String wid = pk.get("wid1").getAsString();
        JsonObject work;
        synchronized (server.store) {
            work = Catalog.of(server.store).work(wid);
            // The uploaded sound is stored under works/<wid>.m4a.
            assertTrue("the take's sound is on the server", server.store.uploads.containsKey("works/" + wid + ".m4a"));
        }
        assertEquals(UID, work.get("uid").getAsString());
        assertEquals("1004", work.get("mid").getAsString());
        // A PK take is stored as wtype 1, sung by the user, with song 1004.
        assertEquals(1, work.get("wtype").getAsInt());

        LocalRecordBean take = localRecord("City of Rain");
        assertTrue(take.isUploaded);
        // The local record points at the same work and PK as the server.
        assertEquals(Long.parseLong(wid), take.workId);
        assertEquals(pkId, take.pkId);
    }
}
