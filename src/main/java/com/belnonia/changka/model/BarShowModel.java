/*
 * Holds a parcelable show entry for a bar: the bar and show ids, a user's id, name, head picture,
 * sex, age, tags and signature, a live id, start and end times, and a live status. The thirteen
 * fields go through the parcel in one fixed order that both the constructor and writeToParcel
 * follow. Adding or moving a field on one side only shifts every value read after it.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BarShowModel implements Parcelable {
    public String bid = "";
    public String showId = "";
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public int sex = 0;
    public int age = 0;
    /**
     * tags is held as one string rather than a list, so any splitting is left to the code that
     * reads it.
     */
    public String tags = "";
    public String signature = "";
    public String liveId = "";
    /**
     * startTime and endTime are longs, written with writeLong and read back with readLong.
     */
    public long startTime = 0;
    public long endTime = 0;
    public int liveStatus = 0;

    /**
     * The no-argument constructor leaves empty strings and zero numbers.
     */
    public BarShowModel() {}

    protected BarShowModel(Parcel in) {
        bid = in.readString();
        showId = in.readString();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        age = in.readInt();
        tags = in.readString();
        signature = in.readString();
        liveId = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        // liveStatus is read last, as the final int that writeToParcel writes.
        liveStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(showId);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(tags);
        dest.writeString(signature);
        dest.writeString(liveId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(liveStatus);
    }

    public static final Creator<BarShowModel> CREATOR = new Creator<BarShowModel>() {
        @Override
        public BarShowModel createFromParcel(Parcel in) {
            return new BarShowModel(in);
        }

        @Override
        public BarShowModel[] newArray(int size) {
            return new BarShowModel[size];
        }
    };
}
