/*
 * Booking response that adds a booking id and a payment flag to the ResponseBaseModel fields. The
 * base fields go first in both directions, then the id, then the flag as one byte.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

// 预约
public class ResponseAddBookingModel extends ResponseBaseModel implements Parcelable {

    public String bookingId = "";
    /**
     * needPay defaults to true, so a payment is assumed until a value says otherwise.
     */
    public boolean needPay = true;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // bookingId must stay before needPay, matching the reads in the Parcel constructor.
        dest.writeString(bookingId);
        dest.writeByte((byte) (needPay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseAddBookingModel> CREATOR = new Creator<ResponseAddBookingModel>() {
        @Override
        public ResponseAddBookingModel createFromParcel(Parcel in) {
            return new ResponseAddBookingModel(in);
        }

        @Override
        public ResponseAddBookingModel[] newArray(int size) {
            return new ResponseAddBookingModel[size];
        }
    };

    public ResponseAddBookingModel() {
    }

    protected ResponseAddBookingModel(Parcel in) {
        super(in);
        bookingId = in.readString();
        // Any non-zero byte decodes as true.
        needPay = in.readByte() != 0;
    }

}
