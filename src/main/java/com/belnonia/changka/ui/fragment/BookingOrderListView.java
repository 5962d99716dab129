/*
 * Delivers a loaded booking order list, as a raw untyped ArrayList, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import java.util.ArrayList;

public interface BookingOrderListView {
    void getBookingOrderListSuccess(ArrayList list);

    void getBookingOrderListError(int errorCode, String errorMessage);
}
