/*
 * Base recommendation record with a type code and a creation time, parceled as an int followed by
 * a long.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBaseModel implements Parcelable {
    /**
     * -1 is the value until a type is assigned or read from a parcel.
     */
    public int type = -1;
    public long createTime = 0;

    public RecommendBaseModel() {
    }

    /**
     * Being protected, this constructor can be called by subclasses, which then read their own
     * fields after these two, matching the writeToParcel order.
     */
    protected RecommendBaseModel(Parcel in) {
        type = in.readInt();
        createTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(createTime);
    }

    public static final Creator<RecommendBaseModel> CREATOR = new Creator<RecommendBaseModel>() {
        @Override
        public RecommendBaseModel createFromParcel(Parcel in) {
            return new RecommendBaseModel(in);
        }

        @Override
        public RecommendBaseModel[] newArray(int size) {
            return new RecommendBaseModel[size];
        }
    };
}
