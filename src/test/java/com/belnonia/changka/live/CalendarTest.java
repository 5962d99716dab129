/*
 * Opens the live tab's show calendar through LiveHost and works with dates relative to today:
 * today and yesterday have shows, and tomorrow has none. The tests read the day marks straight
 * from the DateSelection singleton and tap day cells by their number. They then check the list
 * below: today's and yesterday's shows, the room opening as live or as a replay, and the no-shows
 * dialog, which also empties a list that was already filled.
 */
package com.belnonia.changka.live;

import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.belnonia.changka.AppHost.Cond;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.view.CalendarView.DateMarker;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;
import com.belnonia.changka.ui.view.CalendarView.vo.DateSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bar's show calendar from the live tab: marked show days, a day's shows, picking a show. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends LiveHost {
    @Test
    public void liveTabListsTodaysShowsAndOpensTheRoom() {
        openCalendar();
        final RecyclerView list = (RecyclerView) host.find("recyclerView");
        assertTrue("today's show listed: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                // Three adapter items together with the performer's name mean today's show has
                // loaded.
                return list.getAdapter().getItemCount() == 3 && host.texts().contains("Lin Yue");
            }
        }));
        // Calendar.MONTH counts from zero, so one is added before the month suffix; in January
        // MONTH is 0 and the label starts with 1.
        assertTrue(host.texts().contains((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"));
        // The show days of the range are marked; a day without a show is not.
        assertTrue(DateSelection.getInstance().getDayInfo(day(0)) instanceof DateMarker);
        assertTrue(DateSelection.getInstance().getDayInfo(day(-1)) instanceof DateMarker);
        assertNull(DateSelection.getInstance().getDayInfo(day(1)));
        host.tap("Lin Yue");
        assertTrue("the room opens: " + host.describe(), host.waitFor(VGearLiveActivity.class, 5000) instanceof VGearLiveActivity);
    }

    /** Yesterday's show is picked from its day and plays as a replay with the controller. */
    @Test
    public void aPastDayListsItsShowWhichPlaysAsAReplay() {
        openCalendar();
        tapDay(day(-1));
        final RecyclerView list = (RecyclerView) host.find("recyclerView");
        assertTrue("yesterday's show listed: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                // Yesterday's list holds two items and shows the 20:00 start time.
                return list.getAdapter().getItemCount() == 2 && host.texts().contains("20:00");
            }
        }));
        host.tap("Lin Yue");
        final VGearLiveActivity room = (VGearLiveActivity) host.waitFor(VGearLiveActivity.class, 5000);
        // The replay may take up to 8 seconds to start. The seekBar is the replay controller, so
        // its presence tells the replay apart from a live room.
        assertTrue("the replay plays with its controller: " + host.describe(), host.until(8000, new Cond() {
            public boolean ok() {
                return room.isVideoPlaying() && host.find("seekBar") instanceof SeekBar;
            }
        }));
    }

    @Test
    public void aDayWithoutShowsSaysSo() {
        openCalendar();
        tapDay(day(1));
        assertTrue("no-shows dialog: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("No shows on this day.");
            }
        }));
    }

    @Test
    public void aDayWithoutShowsAfterOneWithShowsEmptiesTheList() {
        openCalendar();
        final RecyclerView list = (RecyclerView) host.find("recyclerView");
        assertTrue("today's show listed: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 3 && host.texts().contains("Lin Yue");
            }
        }));
        tapDay(day(1));
        assertTrue("no-shows dialog: " + host.describe(), host.until(5000, new Cond() {
            public boolean ok() {
                return host.texts().contains("No shows on this day.");
            }
        }));
        assertTrue("no show rows left: " + host.describe(), host.until(2000, new Cond() {
            public boolean ok() {
                // The earlier rows must be cleared from the list, not merely covered by the
                // dialog.
                return list.getChildCount() == 0;
            }
        }));
    }

    /**
     * Builds the CalendarDate for today plus offset days. Calendar.add rolls over month and year
     * ends, so offset -1 on the first of March gives the last day of February. The month is
     * shifted to count from 1 before use.
     */
    private static CalendarDate day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the date's cell (the calendar holds this week and the weeks on either side). */
    private void tapDay(CalendarDate date) {
        // The cell is found by its day-number text. Within three consecutive weeks no day number
        // repeats, since every month has at least 28 days. The short settle lets the tap take
        // effect.
        host.tap(String.valueOf(date.getDay()));
        host.settle(300);
    }
}
