package com.belnonia.changka.live;

import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.ui.activity.VGearCalendarActivity;
import com.belnonia.changka.ui.activity.VGearLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 1: the live tab's show calendar of the bar, and picking a show. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends LiveHost {
    @Test
    public void liveTabListsTodaysShowsAndOpensTheRoom() {
        openCalendar();
        final RecyclerView list = (RecyclerView) host.find("recyclerView");
        assertTrue("today's show listed: " + host.describe(), until(5000, new Cond() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 2 && host.texts().contains("Lin Yue");
            }
        }));
        host.tap("Lin Yue");
        assertTrue("the room opens: " + host.describe(), host.waitFor(VGearLiveActivity.class, 5000) instanceof VGearLiveActivity);
    }
}
