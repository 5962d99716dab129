/*
 * Wraps a single WorkModel beside the base response fields and carries it through a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseWorkModel extends ResponseBaseModel implements Parcelable {
    public WorkModel work;

    public ResponseWorkModel() {

    }

    protected ResponseWorkModel(Parcel in) {
        super(in);
        // Uses WorkModel's class loader to resolve the class name that writeParcelable stored. A
        // null work stays null across the round trip.
        work = in.readParcelable(WorkModel.class.getClassLoader());
    }

    public static final Creator<ResponseWorkModel> CREATOR = new Creator<ResponseWorkModel>() {
        @Override
        public ResponseWorkModel createFromParcel(Parcel in) {
            return new ResponseWorkModel(in);
        }

        @Override
        public ResponseWorkModel[] newArray(int size) {
            return new ResponseWorkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(work, flags);
    }
}
