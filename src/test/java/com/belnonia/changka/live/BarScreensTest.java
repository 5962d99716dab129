/*
 * Starts the bar screens directly with host.open after a login with the IM session, and checks
 * them against the seeded bar 100001 and its show by Lin Yue. One test follows the main page to
 * its calendar, which must receive the bar id as an extra, and then to its song schedule. Another
 * test empties today's shows in the shared rooms state and restores them in a finally block, so
 * later tests see the seed unchanged.
 */
package com.belnonia.changka.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.ui.activity.VGearActivity;
import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.VGearMainActivity;
import com.belnonia.changka.ui.activity.VGearOrderSongActivity;
import com.belnonia.changka.ui.fragment.VGearContentFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bar screens nothing in the app opens, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class BarScreensTest extends LiveHost {
    @Test
    public void theBarHomePageShowsTheBarAndTodaysShowsAndLeadsOn() {
        host.startLoggedInWithIm(seeded());
        host.open(VGearMainActivity.class, null);
        // The wait holds until both the bar's name and today's performer are on screen; on failure
        // the message carries host.describe().
        assertTrue("bar info and today's show: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("VGear Live House") && host.texts().contains("Lin Yue");
            }
        }));
        host.tap("calendarText");
        Activity calendar = host.waitFor(VGearCalendarActivity.class, 5000);
        assertTrue("its calendar: " + host.describe(), calendar instanceof VGearCalendarActivity);
        // The calendar receives the bar id under the extra key barIdBundleKey.
        assertTrue("100001".equals(calendar.getIntent().getStringExtra("barIdBundleKey")));
        host.back();
        host.waitFor(VGearMainActivity.class, 3000);
        host.tap("functionImg");
        Activity schedule = host.waitFor(VGearOrderSongActivity.class, 5000);
        assertTrue("its song schedule: " + host.describe(), schedule instanceof VGearOrderSongActivity);
        assertTrue(((RecyclerView) host.find("contentRecyclerView")).getAdapter().getItemCount() > 0);
    }

    /** Reloaded when the bar has no shows left today, the list empties and the no-data picture shows. */
    @Test
    public void aReloadWithNoShowsEmptiesTheList() {
        host.startLoggedInWithIm(seeded());
        host.open(VGearMainActivity.class, null);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Lin Yue")));
        List<JsonObject> moved = new ArrayList<>();
        // Every show of bar 100001 is collected, and its showDate is pushed to a long-past day.
        // The old dates are kept in a list at the same index.
        for (JsonObject s : rooms().shows) if (s.get("bid").getAsString().equals("100001")) moved.add(s);
        List<String> dates = new ArrayList<>();
        for (JsonObject s : moved) { dates.add(s.get("showDate").getAsString()); s.addProperty("showDate", "2000-01-01"); }
        try {
            // toInitShowList reloads the fragment's list for the bar, which now has no show today,
            // so the no-data icon must become visible.
            host.fragments(VGearContentFragment.class).get(0).toInitShowList("100001");
            assertTrue(host.describe(), host.until(5000, () -> !host.texts().contains("Lin Yue")));
            assertEquals(View.VISIBLE, host.find("VGearContentLayout.defaultIcon").getVisibility());
        } finally {
            // Restoring by index puts each show's own date back, even when an assertion above
            // failed.
            for (int i = 0; i < moved.size(); i++) moved.get(i).addProperty("showDate", dates.get(i));
        }
    }

    @Test
    public void theOlderBarPageOpens() {
        host.startLoggedInWithIm(seeded());
        assertTrue(host.open(VGearActivity.class, null) instanceof VGearActivity);
        assertTrue(host.describe(), host.texts().contains("XXXXXXXXXXXXX"));
    }
}
