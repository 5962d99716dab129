/*
 * Carries two search switches from a settings response, for nearby search and phone search, on top
 * of ResponseBaseModel's fields. They are parcelled as one byte each after the base fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppSettingResponseModel extends ResponseBaseModel implements Parcelable {
    public boolean nearbySearchEnable;
    public boolean phoneSearchEnable;

    /**
     * The base fields are read first (super(in)), then the two flags, as writeToParcel writes them.
     */
    protected AppSettingResponseModel(Parcel in) {
        super(in);
        nearbySearchEnable = in.readByte() != 0;
        phoneSearchEnable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The writer stores 1 or 0, and the reader treats any nonzero byte as true. These two
        // bytes must keep the same order as the reads in the constructor.
        dest.writeByte((byte) (nearbySearchEnable ? 1 : 0));
        dest.writeByte((byte) (phoneSearchEnable ? 1 : 0));
    }

    /**
     * Android finds CREATOR by name to rebuild an instance from a parcel; it hands the parcel to
     * the protected constructor.
     */
    public static final Creator<AppSettingResponseModel> CREATOR = new Creator<AppSettingResponseModel>() {
        @Override
        public AppSettingResponseModel createFromParcel(Parcel in) {
            return new AppSettingResponseModel(in);
        }

        @Override
        public AppSettingResponseModel[] newArray(int size) {
            return new AppSettingResponseModel[size];
        }
    };
}
