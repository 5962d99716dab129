/*
 * Checks the coupon list of user 10001: valid coupons, a divider row, then expired coupons. It
 * also checks that deleting through a row's close icon removes only that coupon on the server.
 * Before each test the user's live coupon list is rebuilt from the seed file, so a deletion never
 * carries over into another test. The list activity and its adapter are read by reflection once
 * openList has run.
 */
package com.belnonia.changka.commerce;

import com.belnonia.changka.model.CouponNumberModel;
import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailActivity;
import com.belnonia.changka.ui.activity.CouponListActivity.CouponListActivity;
import com.belnonia.changka.ui.adapter.CouponListAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My coupons (nothing in the app opens the list: the host starts it): valid ones, a divider,
 * expired ones; deleting removes that coupon only; a valid one opens its detail, an expired one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends CommerceHost {
    /**
     * Both fields are set only by openList; the tests read them after calling it.
     */
    private CouponListActivity list;
    private CouponListAdapter adapter;

    /** The seeded coupons: C001 and C002 valid, C003 and C004 expired. */
    @Before
    public void seedCoupons() {
        // The live list is cleared and refilled in place under the store's lock, so the server
        // state and this test share the same list object.
        synchronized (server.store) {
            List<JsonObject> mine = commerce().coupons.get("10001");
            mine.clear();
            for (JsonElement e : server.store.read("commerce.json").getAsJsonObject().getAsJsonObject("coupons").getAsJsonArray("10001")) {
                mine.add(e.getAsJsonObject());
            }
        }
    }

    private void openList() {
        host.loggedIn(loginAnswer(seeded()));
        list = (CouponListActivity) host.open(CouponListActivity.class, null);
        adapter = field(list, "couponListAdapter");
    }

    @Test
    public void listsValidThenExpiredCouponsAndOpensAValidOne() {
        openList();
        // Five items are four coupons plus one divider.
        assertTrue(host.describe(), host.until(5000, () -> adapter.items.size() == 5));
        assertEquals("[C001, C002, divider, C003, C004]", ids());

        // Row 3 is the expired C003: it shows a message instead of a detail screen, and back
        // dismisses that message.
        host.click(row(host.find("couponRecyclerView"), 3));
        assertTrue(host.texts().contains("This coupon has expired."));
        host.back();
        host.click(row(host.find("couponRecyclerView"), 0));
        host.waitFor(CouponDetailActivity.class, 5000);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("KTV20OFF")));
    }

    @Test
    public void deletingAValidCouponBesideTheOneExpiredCouponRemovesOnlyIt() {
        synchronized (server.store) {
            // Removing index 3 drops C004, so one expired coupon stays. Deleting C002 then gives
            // [C001, divider, C003]. Deleting position 2 (C003) also removes the divider, leaving
            // one row.
            commerce().coupons.get("10001").remove(3);
        }
        openList();
        assertTrue(host.until(5000, () -> adapter.items.size() == 4));
        delete(1);
        host.tap("OK");
        assertTrue(host.until(5000, () -> adapter.items.size() == 3));
        assertEquals("[C001, divider, C003]", ids());
        assertFalse(String.valueOf(commerce().coupons.get("10001")).contains("C002"));

        delete(2);
        host.tap("OK");
        assertTrue(host.until(5000, () -> adapter.items.size() == 1));
        assertEquals("[C001]", ids());
    }

    /** A delete whose row a refresh took away while its dialog was open still ends: the next delete is offered. */
    @Test
    public void deletingWorksAfterTheDeletedRowWasRefreshedAway() {
        openList();
        assertTrue(host.until(5000, () -> adapter.items.size() == 5));
        // The dialog for C004 is opened first. The server then drops C003 and a pull refresh
        // reloads [C001, C002, divider, C004] before OK is tapped, so the confirm runs after its
        // row moved.
        delete(4);
        synchronized (server.store) {
            commerce().coupons.get("10001").remove(2);
        }
        host.drag(field(list, "springView"), false);
        assertTrue(host.until(5000, () -> adapter.items.size() == 4));
        host.tap("OK");
        assertTrue(host.until(5000, () -> !String.valueOf(commerce().coupons.get("10001")).contains("C004")));
        host.settle(300);

        // A second delete must still go through, showing the earlier one ended cleanly.
        delete(0);
        host.tap("OK");
        assertTrue(host.until(5000, () -> !String.valueOf(commerce().coupons.get("10001")).contains("C001")));
    }

    /**
     * The position is the adapter position, so the divider counts as a row.
     */
    private void delete(int position) {
        host.click(field(row(host.find("couponRecyclerView"), position), "closeIcon"));
    }

    /**
     * Renders the adapter as a string such as "[C001, divider, C003]", writing dividers as
     * "divider".
     */
    private String ids() {
        List<String> out = new ArrayList<>();
        for (CouponNumberModel m : adapter.items) out.add(m.isDivider ? "divider" : m.id);
        return out.toString();
    }
}
