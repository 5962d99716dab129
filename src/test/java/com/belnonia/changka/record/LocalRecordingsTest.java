/*
 * Exercises the home tab's local recordings list on seeded takes. openLocalRecordings opens
 * MainTabActivity with the local-records flag and searches the nested fragment managers for an
 * added LocalRecordFragment with a view. row lays the list out at a fixed size and finds an item
 * by its "singer-song" title. One test shows a length, plays a take, and deletes another take
 * after a confirm dialog. It checks the file, the database row and the list row. The other
 * publishes a take with a caption through the upload menu and checks the stub server's work and
 * upload.
 */
package com.belnonia.changka.record;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.PlayMyWorkActivity;
import com.belnonia.changka.ui.activity.UploadWorkContentActivity;
import com.belnonia.changka.ui.fragment.LocalRecordFragment;
import com.belnonia.changka.ui.fragment.UploadMenuFragment;
import com.belnonia.changka.ui.item.LocalRecordItem;
import com.belnonia.changka.ui.layout.UploadMenuLayout;
import com.belnonia.changka.ui.layout.UploadWorkContentLayout;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The local recordings of the home tab, and publishing one with a caption. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LocalRecordingsTest extends RecordHost {

    /** The main tabs on the local recordings page, as the recorder opens them after a take. */
    private RecyclerView openLocalRecordings() {
        Intent intent = new Intent();
        // The same extra the recorder sets when it returns to the tabs after a take.
        intent.putExtra(MainTabActivity.ACTION_GOTO_LOCAL_RECORD_FRAGMENT, true);
        host.open(MainTabActivity.class, intent);
        final List<LocalRecordFragment> found = new ArrayList<>();
        // Each poll clears and refills the result, and succeeds once a found fragment has created
        // its view.
        assertTrue(host.until(5000, () -> {
            found.clear();
            collect(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments(), found);
            return !found.isEmpty() && found.get(0).getView() != null;
        }));
        return (RecyclerView) found.get(0).getView().findViewById(R.id.localRecyclerView);
    }

    /**
     * Walks every fragment's child manager recursively and collects only added
     * LocalRecordFragments. A null list or a null entry is skipped.
     */
    private static void collect(List<Fragment> list, List<LocalRecordFragment> out) {
        if (list == null) return;
        for (Fragment f : list) {
            if (f == null) continue;
            if (f instanceof LocalRecordFragment && f.isAdded()) out.add((LocalRecordFragment) f);
            collect(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** The row of the list showing "singer-song" (laid out first, so it exists). */
    private LocalRecordItem row(RecyclerView list, String title) {
        // Forces a layout of 1080 by 5000 px so the RecyclerView attaches its rows. Without it the
        // list may have no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Assumes every child of the list is a LocalRecordItem.
            LocalRecordItem item = (LocalRecordItem) list.getChildAt(i);
            if (title.contentEquals(item.titleText.getText())) return item;
        }
        // null means no row has the title, which the deletion check relies on.
        return null;
    }

    @Test
    public void localRecordingsListPlayAndDelete() throws Exception {
        // lengths read the same in a time zone half an hour off the hour
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        loggedIn();
        // 70000 ms is 1 minute 10 seconds. The 5000 ms take is the one that gets deleted.
        LocalRecordBean keep = seedTake("1004", MainRecordActivity.SingType.MYSELF_SING, 70000);
        LocalRecordBean drop = seedTake("1001", MainRecordActivity.SingType.MYSELF_SING, 5000);
        final RecyclerView list = openLocalRecordings();
        assertTrue(host.until(3000, () -> row(list, "Lena Berg-City of Rain") != null && row(list, "Ana Reyes-Morning Tide") != null));
        // 70 s shows as 01分10: minutes, then seconds.
        assertEquals("01分10", row(list, "Lena Berg-City of Rain").clockText.getText().toString());

        // a tap plays the take
        row(list, "Lena Berg-City of Rain").performClick();
        Activity play = host.waitFor(PlayMyWorkActivity.class, 5000);
        assertTrue(host.describe(), play instanceof PlayMyWorkActivity);
        // The player shows the same 70 s as 01:10.
        assertTrue("the take plays: " + host.texts(), host.until(5000, () -> host.texts().contains("01:10")));
        host.back();
        assertTrue(host.until(3000, () -> host.top() instanceof MainTabActivity));

        // delete asks, then removes the file and the row
        row(list, "Ana Reyes-Morning Tide").closeLayout.performClick();
        host.settle(300);
        // Assumes the confirmation is an AlertDialog.
        AlertDialog d = (AlertDialog) host.dialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(3000, () -> row(list, "Ana Reyes-Morning Tide") == null));
        // Deletion removes the take's file, and no stored record keeps its id.
        assertFalse(new File(drop.filePath).exists());
        for (LocalRecordBean r : localRecords()) assertFalse(r.recordId == drop.recordId);
        // The other take's file is left in place.
        assertTrue(new File(keep.filePath).exists());
    }

    @Test
    public void publishingATakeWithACaptionMakesItAWork() throws Exception {
        loggedIn();
        // 65000 ms, just over one minute.
        seedTake("1003", MainRecordActivity.SingType.MYSELF_SING, 65000);
        final RecyclerView list = openLocalRecordings();
        assertTrue(host.until(3000, () -> row(list, "Kenji Mori-Two Voices") != null));
        row(list, "Kenji Mori-Two Voices").uploadLayout.performClick();
        host.settle(300);
        UploadMenuFragment menu = null;
        // The upload menu sits in child fragment managers one or two levels below the activity's
        // fragments. Both levels are searched, and the last match wins.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof UploadMenuFragment) menu = (UploadMenuFragment) c;
            for (Fragment c : f.getChildFragmentManager().getFragments())
                for (Fragment cc : c.getChildFragmentManager().getFragments()) if (cc instanceof UploadMenuFragment) menu = (UploadMenuFragment) cc;
        }
        assertNotNull("the upload menu opens", menu);
        ((UploadMenuLayout) menu.getView()).worksButton.performClick();
        Activity upload = host.waitFor(UploadWorkContentActivity.class, 5000);
        assertTrue(host.describe(), upload instanceof UploadWorkContentActivity);
        UploadWorkContentLayout form = (UploadWorkContentLayout) ((android.view.ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        form.contentEditText.setText("Sung on a quiet night");
        form.topBar.rightButton.performClick();

        // Waits up to 10 s for the local record to be marked uploaded.
        assertTrue("published", host.until(10000, () -> localRecord("Two Voices").isUploaded));
        LocalRecordBean take = localRecord("Two Voices");
        JsonObject work;
        synchronized (server.store) {
            // The work id stored in the local record is the key into the stub catalog and into the
            // uploads map.
            work = catalog().work(String.valueOf(take.workId));
            assertTrue(server.store.uploads.containsKey("works/" + take.workId + ".m4a"));
        }
        // The caption becomes the work's desc, the work belongs to the user, and its song is 1003.
        assertEquals("Sung on a quiet night", work.get("desc").getAsString());
        assertEquals(UID, work.get("uid").getAsString());
        assertEquals("1003", work.get("mid").getAsString());
    }
}
