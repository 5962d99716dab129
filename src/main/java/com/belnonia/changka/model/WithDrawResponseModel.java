/*
 * Adds the remaining ticket count to the fields of ResponseBaseModel and carries it through a
 * Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

public class WithDrawResponseModel extends ResponseBaseModel {

    public int ticketRemain = 0;

    public WithDrawResponseModel() {
    }

    protected WithDrawResponseModel(Parcel in) {
        // The base fields are read first because writeToParcel calls super before it writes
        // ticketRemain, so the two orders must stay in step.
        super(in);
        ticketRemain = in.readInt();
    }

    public static final Creator<WithDrawResponseModel> CREATOR = new Creator<WithDrawResponseModel>() {
        @Override
        public WithDrawResponseModel createFromParcel(Parcel in) {
            return new WithDrawResponseModel(in);
        }

        @Override
        public WithDrawResponseModel[] newArray(int size) {
            return new WithDrawResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ticketRemain);
    }
}
