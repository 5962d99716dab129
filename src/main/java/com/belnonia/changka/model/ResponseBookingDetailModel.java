/*
 * Booking detail response that nests one BookingModel after the ResponseBaseModel fields. The base
 * fields travel first, then the booking as a class-named Parcelable.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

// 预约详情
public class ResponseBookingDetailModel extends ResponseBaseModel{

    /**
     * Null until set, and it can come back null from a Parcel.
     */
    public BookingModel booking;

    public ResponseBookingDetailModel() {
    }

    protected ResponseBookingDetailModel(Parcel in) {
        super(in);
        // Resolves the stored class name with BookingModel's class loader, and gives back null
        // where null was written.
        booking = in.readParcelable(BookingModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Passes the caller's flags on to the nested booking.
        dest.writeParcelable(booking, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseBookingDetailModel> CREATOR = new Parcelable.Creator<ResponseBookingDetailModel>() {
        @Override
        public ResponseBookingDetailModel createFromParcel(Parcel in) {
            return new ResponseBookingDetailModel(in);
        }

        @Override
        public ResponseBookingDetailModel[] newArray(int size) {
            return new ResponseBookingDetailModel[size];
        }
    };
}
