/*
 * Drives the More tab of a logged-in session against the stub server. The store list fills and a
 * name search narrows it. A user whose phone is blank is stopped before booking. The second test
 * edits the seeded user in the shared server store and puts the phone back in a finally block, so
 * other tests still see a bound phone.
 */
package com.belnonia.changka.commerce;

import android.support.v4.app.Fragment;

import com.belnonia.changka.ui.activity.BookingActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.fragment.MoreFragment;
import com.belnonia.changka.ui.fragment.VerifyPhoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.count;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The More tab lists the KTV stores nearby, 10 a page, and finds one by name; a user with
 * no phone is sent to bind one before booking.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest extends CommerceHost {
    @Test
    public void moreTabListsNearbyStoresAndSearchesByName() {
        host.startLoggedIn(seeded());
        host.tap("Book");
        // Exactly 10 rows, one page of nearby stores.
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("storeRecyclerView")) == 10));
        assertTrue(host.texts().contains("Star Voice KTV Wangfujing"));

        host.type("searchEdit", "golden");
        host.tap("searchBtn");
        // Searching "golden" leaves a single row, the store whose name holds that word.
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("storeRecyclerView")) == 1));
        assertTrue(host.texts().contains("Golden Mic Qianmen"));
    }

    /** Booking needs a phone: a user without one is sent to bind one first. */
    @Test
    public void aUserWithoutAPhoneIsAskedToBindOneBeforeBooking() {
        // The store lock keeps the stub server from reading the user while its phone is being
        // blanked.
        synchronized (server.store) {
            seeded().user.addProperty("phone", "");
        }
        try {
            MainTabActivity main = (MainTabActivity) host.startLoggedIn(seeded());
            host.tap("Book");
            assertTrue(host.until(5000, () -> count(host.find("storeRecyclerView")) > 0));
            host.tap("Star Voice KTV Wangfujing");
            MoreFragment more = null;
            // The verify-phone page is a child of the More tab's fragment, so the MoreFragment is
            // looked up first among the activity's fragments.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MoreFragment) more = (MoreFragment) f;
            assertTrue(more.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VerifyPhoneFragment));
            // This wait gives a booking screen, if one were started in spite of the missing phone,
            // time to reach the top before the check below.
            host.settle(500);
            assertFalse(host.top() instanceof BookingActivity);
        } finally {
            synchronized (server.store) {
                seeded().user.addProperty("phone", "13800000001");
            }
        }
    }
}
