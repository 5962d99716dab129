/*
 * Holds the response to a property update. It carries the updated value after the base response
 * fields, in a fixed parcel order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePropertyResponseModel extends ResponseBaseModel {
    public String value = "";  //更新成功的value

    public UpdatePropertyResponseModel() {
    }

    /**
     * Reads the base fields first, then value. readString gives null if null was written, which
     * replaces the "" default.
     */
    protected UpdatePropertyResponseModel(Parcel in) {
        super(in);
        value = in.readString();
    }

    public static final Parcelable.Creator<UpdatePropertyResponseModel> CREATOR = new Parcelable.Creator<UpdatePropertyResponseModel>() {
        @Override
        public UpdatePropertyResponseModel createFromParcel(Parcel in) {
            return new UpdatePropertyResponseModel(in);
        }

        @Override
        public UpdatePropertyResponseModel[] newArray(int size) {
            return new UpdatePropertyResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: the base fields, then value.
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }
}
