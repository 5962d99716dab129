/*
 * Callbacks for three booking requests, each a success and error pair: the booking's payment order
 * info, cancelling a booking, and MV upload pay info, which yields a path.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.BookingModel;

public interface BookingView {
    //获取预约(预定付费订单信息)
    void getBookingOrderInfoSuccess(BookingModel bookingModel);
    void getBookingOrderInfoError(int errorCode, String msg);

    //取消预约
    void cancelBookingSuccess();
    void cancelBookingError(int errorCode, String msg);

    //生成上传MV支付信息
    void generateUploadMVPayInfoSuccess(String path);
    void generateUploadMVPayInfoError(int errorCode, String msg);
}
