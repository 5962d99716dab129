/*
 * Payment order response holding a single order number after the ResponseBaseModel fields. Both
 * the writer and the reader handle the base part first and the order number last.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseCreatePaymentOrder extends ResponseBaseModel{
    /**
     * orderNo starts empty rather than null, but a Parcel holding a null string would set it to
     * null.
     */
    public String orderNo = "";

    public ResponseCreatePaymentOrder() {
    }

    protected ResponseCreatePaymentOrder(Parcel in) {
        super(in);
        // Must come after super(in), in the same slot that writeToParcel uses.
        orderNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseCreatePaymentOrder> CREATOR = new Parcelable.Creator<ResponseCreatePaymentOrder>() {
        @Override
        public ResponseCreatePaymentOrder createFromParcel(Parcel in) {
            return new ResponseCreatePaymentOrder(in);
        }

        @Override
        public ResponseCreatePaymentOrder[] newArray(int size) {
            return new ResponseCreatePaymentOrder[size];
        }
    };
}
