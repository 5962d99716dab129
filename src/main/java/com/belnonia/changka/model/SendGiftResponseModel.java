/*
 * Carries two integers, coinRemain and targetTicket, after the base response fields and passes
 * them through a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendGiftResponseModel extends ResponseBaseModel implements Parcelable {
    public int coinRemain;
    public int targetTicket;

    public SendGiftResponseModel() {
        coinRemain = 0;
        targetTicket = 0;
    }

    protected SendGiftResponseModel(Parcel in) {
        super(in);
        // The two ints are read in the order they were written, coinRemain then targetTicket. Both
        // have the same type, so swapping these lines would not fail; it would silently exchange
        // the values.
        coinRemain = in.readInt();
        targetTicket = in.readInt();
    }

    public static final Creator<SendGiftResponseModel> CREATOR = new Creator<SendGiftResponseModel>() {
        @Override
        public SendGiftResponseModel createFromParcel(Parcel in) {
            return new SendGiftResponseModel(in);
        }

        @Override
        public SendGiftResponseModel[] newArray(int size) {
            return new SendGiftResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(coinRemain);
        dest.writeInt(targetTicket);
    }
}
