package com.belnonia.changka.commerce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 16 job 1: the More tab lists the KTV stores nearby, 10 a page, and finds one by name. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest extends CommerceHost {
    @Test
    public void moreTabListsNearbyStoresAndSearchesByName() {
        startLoggedIn();
        host.tap("Book");
        assertTrue(host.describe(), until(5000, () -> count("storeRecyclerView") == 10));
        assertTrue(host.texts().contains("Star Voice KTV Wangfujing"));

        host.type("searchEdit", "golden");
        host.tap("searchBtn");
        assertTrue(host.describe(), until(5000, () -> count("storeRecyclerView") == 1));
        assertTrue(host.texts().contains("Golden Mic Qianmen"));
    }
}
