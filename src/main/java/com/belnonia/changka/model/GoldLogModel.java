/*
 * Records one gold change for a user: the user id, the gold amount, a text content and a time
 * value, parceled in that order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldLogModel implements Parcelable {
    public long uid = 0;
    public int gold = 0;
    public String content = "";
    public long createTime = 0;

    public GoldLogModel() {
    }

    /**
     * The order is long, int, string, long, exactly as writeToParcel writes them. Reading a long
     * where an int was written would misalign every following field.
     */
    protected GoldLogModel(Parcel in) {
        uid = in.readLong();
        gold = in.readInt();
        content = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<GoldLogModel> CREATOR = new Creator<GoldLogModel>() {
        @Override
        public GoldLogModel createFromParcel(Parcel in) {
            return new GoldLogModel(in);
        }

        @Override
        public GoldLogModel[] newArray(int size) {
            return new GoldLogModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(gold);
        dest.writeString(content);
        dest.writeLong(createTime);
    }
}
