package com.belnonia.changka.commerce;

import android.view.View;
import android.widget.EditText;

import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoActivity;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoDialogFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cash out tickets to a bound account (nothing in the app opens the screen: the host starts
 * it). The pie chart shows what is withdrawn; more than the remaining tickets is refused, before and after a
 * withdrawal; a confirmed withdrawal goes to the server once, even when confirm is tapped again while it is
 * on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest extends CommerceHost {
    @Test
    public void cashesOutTicketsToAlipayOnce() {
        CommerceState.Wallet w = commerce().wallet("10001");
        int total = w.ticketTotal, withdrawn = w.ticketWithdrawCount, history = w.withdrawals.size();
        host.loggedIn(loginAnswer(seeded()));
        ShowCashOutInfoActivity screen = (ShowCashOutInfoActivity) host.open(ShowCashOutInfoActivity.class, null);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains(String.valueOf(total - withdrawn))));
        assertEquals(2, ((PieChart) field(screen, "pieChart")).getData().getDataSet().getValues().size());

        EditText tickets = field(screen, "ticketExchangeCountEdit");
        tickets.setText(String.valueOf(total - withdrawn + 1));
        host.settle(200);
        host.click(field(screen, "aliImg"));
        assertEquals("You do not have that many tickets.", toast());
        assertNull(field(screen, "cashOutCheckInfoDialogFragment"));

        tickets.setText("20");
        host.settle(200);
        host.settle(600);
        host.click(field(screen, "aliImg"));
        CashOutCheckInfoDialogFragment check = field(screen, "cashOutCheckInfoDialogFragment");
        View confirm = field(check, "okBtn");
        synchronized (server.store) {
            // The server is busy: the first withdrawal is still on its way when confirm is tapped again.
            confirm.performClick();
            for (int i = 0; i < 8; i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            confirm.performClick();
        }
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains(String.valueOf(total - withdrawn - 20))));
        host.settle(1000);
        assertEquals(withdrawn + 20, w.ticketWithdrawCount);
        assertEquals(history + 1, w.withdrawals.size());

        // What remains after it is the new limit.
        tickets.setText(String.valueOf(total - withdrawn - 20 + 1));
        host.settle(700);
        org.robolectric.shadows.ShadowToast.reset();
        host.click(field(screen, "aliImg"));
        assertEquals("You do not have that many tickets.", toast());
    }

    /** On a phone whose language writes a decimal comma, a valid count still opens the cash-out check. */
    @Test
    public void cashesOutUnderADecimalCommaLocale() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            CommerceState.Wallet w = commerce().wallet("10001");
            int total = w.ticketTotal, withdrawn = w.ticketWithdrawCount;
            host.loggedIn(loginAnswer(seeded()));
            ShowCashOutInfoActivity screen = (ShowCashOutInfoActivity) host.open(ShowCashOutInfoActivity.class, null);
            assertTrue(host.describe(), host.until(5000, () -> host.texts().contains(String.valueOf(total - withdrawn))));
            EditText tickets = field(screen, "ticketExchangeCountEdit");
            tickets.setText("20");
            host.settle(800);
            host.click(field(screen, "aliImg"));
            assertEquals("20", tickets.getText().toString());
            assertTrue(host.describe(), field(screen, "cashOutCheckInfoDialogFragment") != null);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
