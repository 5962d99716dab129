/*
 * Tests the PK flow from a take already on the device. The PK settings screen opens on a seeded
 * take and its options are tapped. The search then either lands on the result screen with a PK
 * stored on the stub server, or gives up with a message. Each test first resets the session and
 * local recordings through loggedIn, so the seeded row is the only take of its song.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.PkSettingActivity;
import com.belnonia.changka.ui.activity.SearchPkResultActivity;
import com.belnonia.changka.ui.layout.PkSettingLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a take for a PK and finding an opponent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PkPublishTest extends RecordHost {

    /**
     * Starts the settings screen on the take from whichever activity is on top. It returns the
     * layout that the activity set as its content view, so tests can tap its options as fields.
     */
    private PkSettingLayout openPkSetting(LocalRecordBean take) {
        PkSettingActivity.startPkSettingActivity(host.top(), take);
        Activity a = host.waitFor(PkSettingActivity.class, 5000);
        assertTrue(host.describe(), a instanceof PkSettingActivity);
        return (PkSettingLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pkTakeIsPublishedAndMatchedWithAnOpponentOfTheSameSong() throws Exception {
        loggedIn();
        LocalRecordBean take = seedTake("1004", MainRecordActivity.SingType.MYSELF_SING, 70000);
        PkSettingLayout form = openPkSetting(take);
        form.songOption.performClick();
        host.settle(300);
        form.searchButton.performClick();
        // The wait is longer than for other screens because, by the time the result shows, the
        // take has also been uploaded, as the checks below confirm.
        Activity result = host.waitFor(SearchPkResultActivity.class, 15000);
        assertTrue("the opponent's work shows: " + host.describe(), result instanceof SearchPkResultActivity);
        // the most listened other work of the same song
        assertTrue(host.until(3000, () -> host.texts().contains("Rainy evening")));

        LocalRecordBean saved = localRecord("City of Rain");
        assertTrue(saved.isUploaded);
        JsonObject pk;
        // The PK is looked up by the id the app saved on the take's row, under the store's lock
        // like every catalog read here. wid1 must be this take's new work and wid2 the opponent.
        synchronized (server.store) {
            pk = catalog().pks.get(saved.pkId);
        }
        assertEquals(String.valueOf(saved.workId), pk.get("wid1").getAsString());
        assertEquals("50006", pk.get("wid2").getAsString());
    }

    @Test
    public void withNoOpponentTheSearchGivesUp() throws Exception {
        loggedIn();
        LocalRecordBean take = seedTake("1002", MainRecordActivity.SingType.MYSELF_SING, 70000);
        PkSettingLayout form = openPkSetting(take);
        // only women singing the same song: no woman has sung Paper Lanterns
        form.songOption.performClick();
        host.settle(300);
        form.femaleOption.performClick();
        host.settle(300);
        form.searchButton.performClick();
        // The expected text comes from the app's own string resource, so the check follows its
        // wording.
        String none = RuntimeEnvironment.getApplication().getString(R.string.pk_no_result);
        assertTrue("after a few tries the search reports no opponent", host.until(20000, () -> host.texts().contains(none)));
        assertTrue(host.top() instanceof PkSettingActivity);
    }
}
