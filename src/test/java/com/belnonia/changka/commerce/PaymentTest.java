package com.belnonia.changka.commerce;

import android.support.v4.app.Fragment;

import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.fragment.PaymentVIewFragment;
import com.belnonia.changka.ui.layout.PaymentVIewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pay a pending booking in the payment dialog with WeChat Pay or Alipay. WeChat is not on
 * this host; the test plays its answers: a cancelled payment shows the code's failure message and the order
 * stays unpaid, as with Alipay (its stand-in answers unpaid); once the platform reports the order paid, the booking shows as confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends CommerceHost {
    @Test
    public void payingAPendingBookingStaysUnpaidUntilThePlatformReportsItPaid() {
        String id = serverBooking("B012");
        host.loggedIn(loginAnswer(seeded()));
        openDetail(id);
        host.waitFor(BookingDetailActivity.class, 5000);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Status: Awaiting payment")));

        host.tap("Pay deposit");
        PaymentVIewFragment pay = null;
        for (Fragment f : ((BookingDetailActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentVIewFragment) pay = (PaymentVIewFragment) f;
        }
        host.click(((PaymentVIewLayout) field(pay, "mPaymentVIewLayout")).wechatIcon);
        assertTrue(host.until(5000, () -> !commerce().bookings.get(id).get("orderNo").getAsString().isEmpty()));
        String orderNo = commerce().bookings.get(id).get("orderNo").getAsString();

        host.weChatAnswers(-2);
        assertEquals("Could not get the order info.", dialogText());
        assertFalse(commerce().orders.get(orderNo).paid);
        assertEquals(CommerceState.AWAITING_PAY, status(id));
        host.back();
        // Alipay (the billing stand-in) answers unpaid too.
        host.click(((PaymentVIewLayout) field(pay, "mPaymentVIewLayout")).alipayIcon);
        assertTrue(host.until(5000, () -> dialogText().equals("Could not get the order info.")));
        assertEquals(CommerceState.AWAITING_PAY, status(id));
        host.back();

        platformPaid(orderNo);
        host.weChatAnswers(0);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("Status: Confirmed")));
        assertEquals(CommerceState.BOOKED, status(id));
    }

    /** A booking cancelled meanwhile cannot be paid: the server's answer shows and no order is made. */
    @Test
    public void aBookingNoLongerAwaitingPaymentIsRefused() {
        String id = serverBooking("B012");
        host.loggedIn(loginAnswer(seeded()));
        openDetail(id);
        assertTrue(host.until(5000, () -> host.texts().contains("Status: Awaiting payment")));
        synchronized (server.store) {
            commerce().bookings.get(id).addProperty("status", CommerceState.CANCELLED);
        }
        int orders = commerce().orders.size();
        host.tap("Pay deposit");
        PaymentVIewFragment pay = null;
        for (Fragment f : ((BookingDetailActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentVIewFragment) pay = (PaymentVIewFragment) f;
        }
        host.click(((PaymentVIewLayout) field(pay, "mPaymentVIewLayout")).alipayIcon);
        assertTrue(host.describe(), host.until(5000, () -> host.texts().contains("the booking is not awaiting payment")));
        assertEquals(orders, commerce().orders.size());
    }
}
