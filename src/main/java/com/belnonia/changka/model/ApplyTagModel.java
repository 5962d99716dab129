/*
 * Holds a parcelable tag made of an integer code and a name. The code starts at -1 and the name as
 * empty until they are set.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyTagModel implements Parcelable {
    public int code = -1;
    public String name = "";

    public ApplyTagModel() {

    }

    /**
     * The code is read as an int and then the name as a string, matching writeToParcel; changing
     * one side alone shifts the other.
     */
    protected ApplyTagModel(Parcel in) {
        code = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
    }

    public static final Creator<ApplyTagModel> CREATOR = new Creator<ApplyTagModel>() {
        @Override
        public ApplyTagModel createFromParcel(Parcel in) {
            return new ApplyTagModel(in);
        }

        @Override
        public ApplyTagModel[] newArray(int size) {
            return new ApplyTagModel[size];
        }
    };
}
