/*
 * Holds one hot singer entry with an id, name, image, type code and sing count, and parcels them
 * in declaration order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotSingerData implements Parcelable {
    public long sid = 0;
    public String name = "";
    public String image = "";
    public int type = 0;//1歌手/2用户
    public int singCount = 0;


    /**
     * This is the only declared constructor, so objects of this class are built from a Parcel or
     * through a subclass. It reads a long, two strings, then two ints, as writeToParcel writes
     * them.
     */
    protected HotSingerData(Parcel in) {
        sid = in.readLong();
        name = in.readString();
        image = in.readString();
        type = in.readInt();
        singCount = in.readInt();
    }

    public static final Creator<HotSingerData> CREATOR = new Creator<HotSingerData>() {
        @Override
        public HotSingerData createFromParcel(Parcel in) {
            return new HotSingerData(in);
        }

        @Override
        public HotSingerData[] newArray(int size) {
            return new HotSingerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sid);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(type);
        dest.writeInt(singCount);
    }
}
