package com.belnonia.changka.commerce;

import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryActivity;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoActivity;
import com.belnonia.changka.ui.adapter.CashOutHistoryAdapter;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cash-out history, opened from the cash-out screen, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class CashOutHistoryTest extends CommerceHost {
    @Test
    public void showsTheHistoryPageByPage() {
        CommerceState.Wallet w = commerce().wallet("10001");
        synchronized (server.store) {
            // Each added entry is a deep copy of the current last withdrawal, dated one day
            // (86400000 ms) earlier than it. The copy keeps the original row unchanged. With 3
            // seeded rows, 9 older rows are added to reach 12.
            while (w.withdrawals.size() < 12) {
                JsonObject h = w.withdrawals.get(w.withdrawals.size() - 1).deepCopy();
                h.addProperty("createTime", h.get("createTime").getAsLong() - 86400000L);
                w.withdrawals.add(h);
            }
        }
        // This is counted after padding, so a seed longer than 12 still gives the right
        // second-page size. For example, 12 rows show 10 and then min(12, 20) = 12.
        int all = w.withdrawals.size();
        host.loggedIn(loginAnswer(seeded()));
        ShowCashOutInfoActivity screen = (ShowCashOutInfoActivity) host.open(ShowCashOutInfoActivity.class, null);
        assertTrue(host.texts().contains("Cash-out history"));
        host.click(((TopBarLayout) field(screen, "mTopBarLayout")).rightButton);
        CashOutHistoryActivity history = (CashOutHistoryActivity) host.waitFor(CashOutHistoryActivity.class, 5000);
        CashOutHistoryAdapter adapter = field(history, "cashOutHistoryAdapter");
        // The failure message is the host's description of the screen, which shows what was on
        // view when the wait timed out.
        assertTrue(host.describe(), host.until(5000, () -> adapter.withdrawals.size() == 10));

        loadMore(field(history, "springView"));
        assertTrue(host.until(5000, () -> adapter.withdrawals.size() == Math.min(all, 20)));
        // The load-more must keep the first page in place: row 0 still matches the wallet's first
        // withdrawal by its createTime.
        assertEquals(w.withdrawals.get(0).get("createTime").getAsLong(), adapter.withdrawals.get(0).createTime);
    }

    @Test
    public void anEmptyRefreshClearsTheShownRows() {
        CommerceState.Wallet w = commerce().wallet("10001");
        host.loggedIn(loginAnswer(seeded()));
        CashOutHistoryActivity history = (CashOutHistoryActivity) host.open(CashOutHistoryActivity.class, null);
        CashOutHistoryAdapter adapter = field(history, "cashOutHistoryAdapter");
        // The seeded rows must be shown before the server list is emptied, or an empty adapter
        // would prove nothing.
        assertTrue(host.describe(), host.until(5000, () -> !adapter.withdrawals.isEmpty()));

        List<JsonObject> kept;
        synchronized (server.store) {
            kept = new ArrayList<>(w.withdrawals);
            w.withdrawals.clear();
        }
        try {
            ((SpringView.OnFreshListener) field(field(history, "springView"), "listener")).onRefresh();
            // The short settle lets the refresh's request start before the wait polls for the
            // cleared rows.
            host.settle(300);
            assertTrue(host.describe(), host.until(5000, () -> adapter.withdrawals.isEmpty()));
            assertEquals(View.VISIBLE, ((View) field(history, "noDataImg")).getVisibility());
        } finally {
            synchronized (server.store) {
                // The rows are restored even when an assertion fails, because the server store
                // outlives this test.
                w.withdrawals.addAll(kept);
            }
        }
    }
}
