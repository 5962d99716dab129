/*
 * Holds a parcelable bar record: ids, name, address, cover URL, intro, a comment count, a status
 * code, an order time and a show id. The nine fields are written and read in one fixed order, with
 * strings and numbers mixed, so the reader and the writer must change together.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BarModel implements Parcelable {
    public String bid = "";
    public String name = "";
    public String address = "";
    public String coverUrl = "";
    public String intro = "";
    public int commentCount = 0;
    public int status = 0;
    /**
     * orderTime is a long, and the constructor reads it with readLong; reading it as an int would
     * misalign showId.
     */
    public long orderTime = 0;
    public String showId = "";

    /**
     * The no-argument constructor keeps the defaults: empty strings and zero numbers.
     */
    public BarModel() {}

    /**
     * The read order bid, name, address, coverUrl, intro, commentCount, status, orderTime, showId
     * mirrors writeToParcel line by line.
     */
    protected BarModel(Parcel in) {
        bid = in.readString();
        name = in.readString();
        address = in.readString();
        coverUrl = in.readString();
        intro = in.readString();
        commentCount = in.readInt();
        status = in.readInt();
        orderTime = in.readLong();
        showId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(coverUrl);
        dest.writeString(intro);
        dest.writeInt(commentCount);
        dest.writeInt(status);
        dest.writeLong(orderTime);
        dest.writeString(showId);
    }

    public static final Creator<BarModel> CREATOR = new Creator<BarModel>() {
        @Override
        public BarModel createFromParcel(Parcel in) {
            return new BarModel(in);
        }

        @Override
        public BarModel[] newArray(int size) {
            return new BarModel[size];
        }
    };
}
