/*
 * Holds a two-sided record: for each side a wid, a uid and a support count. It adds totalSupport,
 * visitCount, status, the longs startTime, endTime and createTime, and three flags, and flattens
 * all of it to and from a Parcel without superclass data.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePkModel implements Parcelable {
    public String pkId;
    public String wid1;
    public String uid1;
    public int support1;
    public String wid2;
    public String uid2;
    public int support2;
    public int totalSupport;
    public int visitCount;
    public int status;
    public long startTime;
    public long endTime;
    public long createTime;
    public boolean isWid1Win;
    public boolean haveSupport;
    public boolean isSupportWid1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reading constructor exactly: side 1's wid, uid and
        // support, then side 2's, then the totals, the longs and the flags. A Parcel keeps no
        // field names.
        dest.writeString(pkId);
        dest.writeString(wid1);
        dest.writeString(uid1);
        dest.writeInt(support1);
        dest.writeString(wid2);
        dest.writeString(uid2);
        dest.writeInt(support2);
        dest.writeInt(totalSupport);
        dest.writeInt(visitCount);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(createTime);
        // The three flags go last as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (isWid1Win ? 1 : 0));
        dest.writeByte((byte) (haveSupport ? 1 : 0));
        dest.writeByte((byte) (isSupportWid1 ? 1 : 0));
    }

    public static final Creator<SimplePkModel> CREATOR = new Creator<SimplePkModel>() {
        @Override
        public SimplePkModel createFromParcel(Parcel in) {
            return new SimplePkModel(in);
        }

        @Override
        public SimplePkModel[] newArray(int size) {
            return new SimplePkModel[size];
        }
    };

    /**
     * CREATOR.createFromParcel calls this constructor. It reads each flag byte as true when it is
     * nonzero, so a written 1 restores true and a 0 restores false.
     */
    protected SimplePkModel(Parcel in) {
        pkId = in.readString();
        wid1 = in.readString();
        uid1 = in.readString();
        support1 = in.readInt();
        wid2 = in.readString();
        uid2 = in.readString();
        support2 = in.readInt();
        totalSupport = in.readInt();
        visitCount = in.readInt();
        status = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        createTime = in.readLong();
        isWid1Win = in.readByte() != 0;
        haveSupport = in.readByte() != 0;
        isSupportWid1 = in.readByte() != 0;
    }
}
