/*
 * Robolectric tests, run at a phone-sized configuration, cover another singer's lists of works,
 * choruses and PKs, and answering a PK with a local take. Each test sets up data in the stub
 * server's store under its lock through WorkState or seedTake. It then opens an activity through
 * its static starter, waits for it, and checks the host's shown texts, the saved local record or
 * the stored PKs. The answering tests share localTakesToAnswerAPk. It posts a PK of work 50009 by
 * account 30002, opens the local-takes picker for it, and lays that list out at a fixed size so
 * its rows exist before they are tapped.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.stubserver.WorkState;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MyWorksActivity;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.activity.WorkSelectActivity;
import com.belnonia.changka.ui.item.SelectWorkItem;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A singer's works, choruses and PKs, and answering a PK with one of my takes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WorksAndPkAnswerTest extends RecordHost {

    @Test
    public void friendsWorksChorusesAndPksAreListed() {
        Activity from = loggedIn();
        // postPk is given a target of 2 and song 1002, and returns null because no singer matches
        // yet. The PK stays waiting and later shows on the PK tab.
        synchronized (server.store) {
            // Zhou Ke publishes a PK on Paper Lanterns open to women only: nobody fits yet, so it waits
            assertEquals(null, WorkState.of(server.store).postPk(server.store.accounts.get("30002"), "50009", 2, 1002L));
        }
        // The works screen of account 30002 opens on its works tab. Each tab's radio button is
        // then tapped, and the test waits up to 5 s for a text that the stub data gives that tab.
        MyWorksActivity.startMyWorksActivity(from, "30002", "Zhou Ke", "", 1);
        Activity works = host.waitFor(MyWorksActivity.class, 5000);
        assertTrue(host.describe(), works instanceof MyWorksActivity);
        assertTrue("the works tab lists the singer's works", host.until(5000, () -> host.texts().contains("Live in the studio")));
        works.findViewById(R.id.rbtn_my_choras_list).performClick();
        assertTrue("the chorus tab lists the choruses", host.until(5000, () -> host.texts().contains("Joined Lin Yue")));
        works.findViewById(R.id.rbtn_my_pk_list).performClick();
        assertTrue("the PK tab lists the waiting PK", host.until(5000, () -> host.texts().contains("PK take")));
    }

    @Test
    public void answeringAPkWithALocalTakeOpensTheScore() throws Exception {
        Activity from = loggedIn();
        // The take seeded for song 1002 lasts 70000 ms. The picker lists it by the song's name.
        seedTake("1002", MainRecordActivity.SingType.MYSELF_SING, 70000);
        Activity select = localTakesToAnswerAPk(from);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.workRecyclerView);
        SelectWorkItem take = null;
        // Only the rows the RecyclerView has created are searched, which is why the list was laid
        // out 5000 pixels tall. If several rows match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            SelectWorkItem item = (SelectWorkItem) list.getChildAt(i);
            if ("Paper Lanterns".contentEquals(item.titleText.getText())) take = item;
        }
        assertNotNull(take);
        take.checkLayout.performClick();
        host.settle(300);
        select.findViewById(R.id.rightBtn).performClick();
        // after the upload the app asks for the PK's description
        assertTrue(host.until(8000, () -> host.dialog() != null && host.texts().contains("PK description")));
        host.tap("OK");
        Activity score = host.waitFor(ScoreActivity.class, 15000);
        assertTrue("the PK's score page opens: " + host.describe(), score instanceof ScoreActivity);
        LocalRecordBean saved = localRecord("Paper Lanterns");
        assertTrue(saved.isUploaded);
        JsonObject pk = null;
        synchronized (server.store) {
            // The PK is matched on wid1 equal to the uploaded take's workId, and it must have the
            // posted work 50009 as wid2. If several match, the last one iterated is kept.
            for (JsonObject p : catalog().pks.values()) {
                if (p.get("wid1").getAsString().equals(String.valueOf(saved.workId))) pk = p;
            }
        }
        assertNotNull("a PK of the take against the published one", pk);
        assertEquals("50009", pk.get("wid2").getAsString());
    }

    @Test
    public void aTakeWhoseFileWasMissingCanBeSentOnceItIsBack() throws Exception {
        Activity from = loggedIn();
        LocalRecordBean bean = seedTake("1002", MainRecordActivity.SingType.MYSELF_SING, 70000);
        Activity select = localTakesToAnswerAPk(from);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.workRecyclerView);
        ((SelectWorkItem) list.getChildAt(0)).checkLayout.performClick();
        host.settle(300);
        java.io.File take = new java.io.File(bean.filePath), aside = new java.io.File(bean.filePath + ".aside");
        // renameTo reports failure by returning false, so both renames are asserted. The first
        // send then finds no file and shows the load error.
        assertTrue(take.renameTo(aside));
        select.findViewById(R.id.rightBtn).performClick();
        assertTrue(host.until(5000, () -> host.texts().contains("Could not load the work info.")));
        host.tap("OK");
        assertTrue(aside.renameTo(take));
        // the second tap asks again and sends the take
        select.findViewById(R.id.rightBtn).performClick();
        assertTrue(host.describe(), host.until(8000, () -> host.dialog() != null && host.texts().contains("PK description")));
    }

    /** Another user's PK of work 50009 to answer, and the local takes' screen laid out to pick one. */
    private Activity localTakesToAnswerAPk(Activity from) {
        // Only wid is set on the PK model handed to the picker. The PK itself is posted with null
        // for the two last arguments.
        PkPubModel pub = new PkPubModel();
        synchronized (server.store) {
            WorkState.of(server.store).postPk(server.store.accounts.get("30002"), "50009", null, null);
        }
        pub.wid = "50009";
        WorkSelectActivity.startWorkSelectActivity(from, WorkSelectActivity.TYPE_MY_LOCAL_WORK, pub);
        Activity select = host.waitFor(WorkSelectActivity.class, 5000);
        assertTrue(host.describe(), select instanceof WorkSelectActivity);
        final RecyclerView list = (RecyclerView) select.findViewById(R.id.workRecyclerView);
        assertTrue(host.until(3000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Measuring and laying out the list by hand at exactly 1080 by 5000 pixels makes it create
        // its rows now, so callers can reach them through getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return select;
    }
}
