/*
 * Wraps a single optional flag, isMv, which is parcelled with writeValue and readValue so that it
 * keeps all three states: null, true or false.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Condition implements Parcelable {
    /**
     * null is the default and survives the parcel round trip, unlike a primitive boolean that
     * could only be written as 1 or 0.
     */
    public Boolean isMv = null;

    public Condition() {

    }

    protected Condition(Parcel in) {
        isMv = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isMv);
    }

    public static final Creator<Condition> CREATOR = new Creator<Condition>() {
        @Override
        public Condition createFromParcel(Parcel in) {
            return new Condition(in);
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };
}
