/*
 * Carries payment parameters after the base response fields: a string-to-string map in
 * wxpayParameters and one string in alipayParameters. It flattens both to and from a Parcel in a
 * fixed order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ResponsePaymentInfoModel extends ResponseBaseModel implements Parcelable {
    public HashMap<String, String> wxpayParameters;
    public String alipayParameters;

    /**
     * Both fields start non-null, as an empty map and an empty string, so callers can use them
     * before any parcel round trip.
     */
    public ResponsePaymentInfoModel() {
        wxpayParameters = new HashMap<>();
        alipayParameters = "";
    }

    protected ResponsePaymentInfoModel(Parcel in) {
        super(in);
        // The map travels as one serialized object. It must be read right after super(in), in the
        // same order that writeToParcel writes it.
        wxpayParameters = (HashMap) in.readSerializable();
        alipayParameters = in.readString();
    }

    public static final Creator<ResponsePaymentInfoModel> CREATOR = new Creator<ResponsePaymentInfoModel>() {
        @Override
        public ResponsePaymentInfoModel createFromParcel(Parcel in) {
            return new ResponsePaymentInfoModel(in);
        }

        @Override
        public ResponsePaymentInfoModel[] newArray(int size) {
            return new ResponsePaymentInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(wxpayParameters);
        dest.writeString(alipayParameters);
    }
}
