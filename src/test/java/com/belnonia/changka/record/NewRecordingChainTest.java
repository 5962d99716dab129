package com.belnonia.changka.record;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicActivity;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 13, job 5: the newer recording chain, started by intent: record, preview, mix, encode and save. */
@RunWith(RobolectricTestRunner.class)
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
}
