/*
 * Walks the booking flow from the More tab as the seeded user. The user picks a store and fills in
 * a name and phone. The start and end are set through the platform date and time dialogs to
 * tomorrow from 18:00 to 20:00. Then the small room and Alipay are chosen and the booking is made.
 * The user's booking ids are collected from the server store before and after, so the test can
 * find the one new booking and check its room, its waiting status and its unpaid order. A second
 * tap, after the failure dialog is dismissed, must create exactly one more booking.
 */
package com.belnonia.changka.commerce;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belnonia.changka.stubserver.CommerceState;
import com.belnonia.changka.ui.activity.BookingActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.BookInfoItem;
import com.belnonia.changka.ui.item.BookInfoTimeItem;
import com.belnonia.changka.ui.item.BookPayView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.belnonia.changka.AppHost.count;
import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Book a room for a date, time and room from the More tab; the deposit order is created and
 * paid through Alipay, which answers unpaid: the code's failure message shows and the booking waits for payment.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends CommerceHost {
    @Test
    public void bookingARoomCreatesTheDepositOrderOnceAndUnpaidShowsTheFailure() {
        host.startLoggedIn(seeded());
        host.tap("Book");
        // The store rows must be loaded before a store can be tapped by its text.
        assertTrue(host.describe(), host.until(5000, () -> count(host.find("storeRecyclerView")) > 0));
        host.tap("Star Voice KTV Wangfujing");
        host.tap("OK");
        BookingActivity booking = (BookingActivity) host.waitFor(BookingActivity.class, 5000);
        BaseRecyclerAdapter rooms = field(booking, "mBookRoomAdapter");
        // All three room rows from the server must be in the adapter before "Small room" can be
        // tapped.
        assertTrue(host.until(5000, () -> rooms.getItemCount() == 3));

        ((BookInfoItem) field(booking, "nameBookInfoItem")).phoneEdit.setText("Ming");
        ((BookInfoItem) field(booking, "phoneBookInfoItem")).phoneEdit.setText("13800000001");
        // Tomorrow keeps the chosen hours in the future whatever the clock says; Calendar.add
        // rolls the month and year, so 31 January becomes 1 February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(field(booking, "startDateBookInfoTimeItem"), day);
        pickTime(field(booking, "startTimeBookInfoTimeItem"), 18);
        pickDate(field(booking, "endDateBookInfoTimeItem"), day);
        pickTime(field(booking, "endTimeBookInfoTimeItem"), 20);
        host.tap("Small room");
        BookPayView pay = field(booking, "mBookPayView");
        host.click(pay.alipayLayout);
        // Taken after Alipay is chosen but before booking, so only the tap below can add a
        // booking.
        List<String> before = myBookings();

        host.click(pay.bookingLayout);
        assertTrue(host.describe(), host.until(5000, () -> dialogText().equals("Could not get the order info.")));
        List<String> after = myBookings();
        // Exactly one booking per tap; a duplicate request would fail this count.
        assertEquals(before.size() + 1, after.size());
        JsonObject b = commerce().bookings.get(after.get(after.size() - 1));
        assertEquals("Small room", b.get("boxName").getAsString());
        assertEquals(CommerceState.AWAITING_PAY, b.get("status").getAsInt());
        assertFalse(commerce().orders.get(b.get("orderNo").getAsString()).paid);

        // After the unpaid answer the button works again: a second tap books and asks to pay anew.
        host.back();
        // Gives the dialog time to close, and the empty dialogText then shows it is gone before
        // the retry.
        host.settle(600);
        assertEquals("", dialogText());
        host.click(pay.bookingLayout);
        assertTrue(host.describe(), host.until(5000, () -> dialogText().equals("Could not get the order info.")));
        assertEquals(after.size() + 1, myBookings().size());
    }

    /**
     * Opens the item's date dialog, sets the day on the dialog itself and confirms with the
     * positive button, as a user would; the cast fails if the dialog on top is not a
     * DatePickerDialog.
     */
    private void pickDate(View item, Calendar day) {
        host.click(item);
        DatePickerDialog d = (DatePickerDialog) host.dialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        host.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Works like the date picker, with the minutes fixed at 0, so an hour of 18 gives 18:00.
     */
    private void pickTime(BookInfoTimeItem item, int hour) {
        host.click(item);
        TimePickerDialog d = (TimePickerDialog) host.dialog();
        d.updateTime(hour, 0);
        host.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static List<String> myBookings() {
        List<String> ids = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject b : commerce().bookings.values()) if (b.get("uid").getAsString().equals("10001")) ids.add(b.get("bookingId").getAsString());
        }
        return ids;
    }
}
