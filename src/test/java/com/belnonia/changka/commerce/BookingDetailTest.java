package com.belnonia.changka.commerce;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.layout.TopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One booking shows its status, code and QR code, can be shared and cancelled; a pending MV
 * booking gets its payment order.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest extends CommerceHost {
    @Test
    public void aConfirmedBookingShowsItsCodeAndCanBeSharedAndCancelled() {
        String id = serverBooking("B013");   // a room with no deposit is confirmed at once
        // The code is read from the store before the screen opens, so the later text check
        // compares against the server's own value.
        String code = commerce().bookings.get(id).get("bookingCode").getAsString();
        host.loggedIn(loginAnswer(seeded()));
        openDetail(id);
        BookingDetailActivity detail = (BookingDetailActivity) host.waitFor(BookingDetailActivity.class, 5000);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Status: Confirmed")));
        // String.valueOf joins all the visible texts into one string, so the code only has to
        // appear inside one of them rather than equal a whole text.
        assertTrue(host.describe(), String.valueOf(host.texts()).contains(code));
        assertTrue(host.until(5000, () -> ((ImageView) field(detail, "barCodeImg")).getDrawable() instanceof BitmapDrawable));   // encoded off the main thread

        host.click(((TopBarLayout) field(detail, "mTopBarLayout")).rightButton);
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog));
        // Closes the share dialog so the cancel button beneath it can be tapped.
        host.back();

        host.tap("Cancel booking");
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Status: Cancelled")));
        // The cancellation is checked on the server side as well as on screen.
        assertEquals(CommerceState.CANCELLED, status(id));
    }

    /** An MV awaiting payment, as the MV list opens it: paying creates its order and shows the number. */
    @Test
    public void payingAPendingMvShowsItsNewOrderNumber() {
        String iwid = serverMv("S03");
        host.loggedIn(loginAnswer(seeded()));
        com.belnonia.changka.model.IWorkModel mv;
        synchronized (server.store) {
            mv = new com.google.gson.Gson().fromJson(commerce().iworks.get(iwid), com.belnonia.changka.model.IWorkModel.class);
        }
        android.content.Intent i = new android.content.Intent();
        i.putExtra(BookingDetailActivity.BUNDLE_TYPE, BookingDetailActivity.BOOKING_MV_DETAIL);
        i.putExtra("iWorkModel", mv);
        BookingDetailActivity detail = (BookingDetailActivity) host.open(BookingDetailActivity.class, i);
        // Checked right after open, without waiting on any server answer.
        assertEquals("Status: Awaiting payment", text(field(detail, "statusText")));
        android.view.View orderRow = field(detail, "orderNumberText");
        // The order row stays hidden while the MV has no order number.
        assertEquals(android.view.View.GONE, orderRow.getVisibility());

        host.tap("Pay");
        // The stored orderNo turns non-empty once the pay request has created the order, and only
        // then is the screen's row checked against it.
        assertTrue(host.until(5000, () -> !commerce().iworks.get(iwid).get("orderNo").getAsString().isEmpty()));
        String orderNo = commerce().iworks.get(iwid).get("orderNo").getAsString();
        assertTrue(host.until(5000, () -> orderRow.getVisibility() == android.view.View.VISIBLE));
        assertTrue(text(orderRow).endsWith(orderNo));
        assertTrue(detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.belnonia.changka.ui.fragment.PaymentVIewFragment));
    }
}
