package com.belnonia.changka.commerce;

import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.adapter.BookingOrderAdapter;
import com.belnonia.changka.ui.fragment.BookingContentFragment;
import com.belnonia.changka.ui.fragment.MyBookingOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnonia.changka.AppHost.field;
import static com.belnonia.changka.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My bookings, rooms and uploaded MVs (nothing in the app opens the dialog: the host shows
 * it); a room booking opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends CommerceHost {
    @Test
    public void listsMyRoomBookingsAndUploadedMvsNewestFirst() {
        String room = serverBooking("B021");
        String mv = serverMv("S01");
        MainTabActivity main = (MainTabActivity) host.startLoggedIn(seeded());
        MyBookingOrderFragment dialog = MyBookingOrderFragment.newInstance();
        // The dialog is shown by the test on the main activity's fragment manager.
        dialog.show(main.getSupportFragmentManager(), "");
        // The settle lets the dialog create its two page fragments before their fields are read.
        host.settle(300);
        BookingContentFragment rooms = field(dialog, "bookingRoomFragment");
        BookingContentFragment mvs = field(dialog, "bookingUploadFragment");
        // Both pages load on their own, so the test waits for each adapter separately.
        assertTrue(host.until(5000, () -> ((BookingOrderAdapter) field(rooms, "mBookingOrderAdapter")).items.size() > 0));
        assertTrue(host.until(5000, () -> ((BookingOrderAdapter) field(mvs, "mBookingOrderAdapter")).items.size() > 0));
        // The newest booking must be first, so row 0 holds the id just created.
        assertEquals(room, ((BookingModel) ((BookingOrderAdapter) field(rooms, "mBookingOrderAdapter")).items.get(0)).bookingId);
        assertEquals(mv, ((IWorkModel) ((BookingOrderAdapter) field(mvs, "mBookingOrderAdapter")).items.get(0)).iwid);

        host.tap("Melody House Dongdan");
        BookingDetailActivity detail = (BookingDetailActivity) host.waitFor(BookingDetailActivity.class, 5000);
        // A new booking starts awaiting payment; the detail loads its status after it opens, hence
        // the wait.
        assertTrue(host.until(5000, () -> text(field(detail, "statusText")).equals("Status: Awaiting payment")));
        assertEquals("Room type: Small room", text(field(detail, "bookingBoxTypeText")));
    }
}
