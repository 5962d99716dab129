/*
 * Publishes an a cappella take end to end. A seeded take is rewritten in the local database to
 * have no song (mid 0, singer 0) and a name given by the singer. The take is then submitted with a
 * caption from UploadWorkContentActivity. The test waits for the local record to be marked
 * uploaded, reads the created work from the stub catalog, and checks that My Works lists it under
 * its own name with the caption.
 */
package com.belnonia.changka.record;

import android.app.Activity;

import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MyWorksActivity;
import com.belnonia.changka.ui.activity.UploadWorkContentActivity;
import com.belnonia.changka.ui.layout.UploadWorkContentLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An a cappella take (no song, mid 0, the singer's name for it) published with a caption. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AcappellaPublishTest extends RecordHost {

    @Test
    public void anACappellaTakeIsPublishedUnderItsOwnName() throws Exception {
        Activity from = loggedIn();
        // as the recorder saves an a cappella take: no song, named by the singer
        LocalRecordBean take = seedTake("1001", MainRecordActivity.SingType.CEPPELA, 200000);
        LocalRecordDao dao = new LocalRecordDao(RuntimeEnvironment.getApplication());
        // The stored row is deleted and inserted again with the changed fields below.
        dao.delete(take);
        // musicId 0 and singerId 0 mark a take without a song or singer.
        take.musicId = 0;
        take.singerId = 0;
        take.songName = "Evening hum";
        dao.insert(take);

        UploadWorkContentActivity.startUploadWorkContentActivity(from, take);
        Activity upload = host.waitFor(UploadWorkContentActivity.class, 5000);
        assertTrue(host.describe(), upload instanceof UploadWorkContentActivity);
        // The form is the first child of the activity's content root.
        UploadWorkContentLayout form = (UploadWorkContentLayout) ((android.view.ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        form.contentEditText.setText("Hummed on the way home");
        // The top bar's right button submits the form.
        form.topBar.rightButton.performClick();

        // Success is read from the local record's uploaded flag, for up to 10 s.
        assertTrue("published: " + host.describe(), host.until(10000, () -> localRecord("Evening hum").isUploaded));
        JsonObject work;
        // Catalog reads are made while holding the server store's lock.
        synchronized (server.store) {
            work = catalog().work(String.valueOf(localRecord("Evening hum").workId));
        }
        // An a cappella work has wtype 4, where the PK take in the chorus test has 1.
        assertEquals(4, work.get("wtype").getAsInt());
        assertEquals("0", work.get("mid").getAsString());
        assertEquals("Evening hum", work.get("name").getAsString());

        // my works show it under its own name (song-singer: it has no singer) with its caption
        MyWorksActivity.startMyWorksActivity(from, UID, "", "", 1);
        assertTrue(host.waitFor(MyWorksActivity.class, 5000) instanceof MyWorksActivity);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Evening hum-")
                && host.texts().contains("Hummed on the way home")));
    }
}
