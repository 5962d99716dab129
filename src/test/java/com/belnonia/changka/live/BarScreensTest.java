package com.belnonia.changka.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.ui.activity.VGearActivity;
import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.VGearMainActivity;
import com.belnonia.changka.ui.activity.VGearOrderSongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 9: the bar screens nothing in the app opens, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class BarScreensTest extends LiveHost {
    @Test
    public void theBarHomePageShowsTheBarAndTodaysShowsAndLeadsOn() {
        host.startLoggedInWithIm(seeded());
        host.open(VGearMainActivity.class, null);
        assertTrue("bar info and today's show: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("VGear Live House") && host.texts().contains("Lin Yue");
            }
        }));
        host.tap("calendarText");
        Activity calendar = host.waitFor(VGearCalendarActivity.class, 5000);
        assertTrue("its calendar: " + host.describe(), calendar instanceof VGearCalendarActivity);
        assertTrue("100001".equals(calendar.getIntent().getStringExtra("barIdBundleKey")));
        host.back();
        host.waitFor(VGearMainActivity.class, 3000);
        host.tap("functionImg");
        Activity schedule = host.waitFor(VGearOrderSongActivity.class, 5000);
        assertTrue("its song schedule: " + host.describe(), schedule instanceof VGearOrderSongActivity);
        assertTrue(((RecyclerView) host.find("contentRecyclerView")).getAdapter().getItemCount() > 0);
    }

    @Test
    public void theOlderBarPageOpens() {
        host.startLoggedInWithIm(seeded());
        assertTrue(host.open(VGearActivity.class, null) instanceof VGearActivity);
        assertTrue(host.describe(), host.texts().contains("XXXXXXXXXXXXX"));
    }
}
