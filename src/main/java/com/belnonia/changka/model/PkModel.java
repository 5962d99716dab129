/*
 * Describes a pk with two sides, 1 and 2, each with a uname, headpic, mname, wid and uid. It also
 * holds support counts, totalSupport, visitCount, status, start, end and create times, and the
 * isWid1Win flag. On top of these it carries isHeader, hasMoreItem, numberIndex, totalCount,
 * infoText, haveSupport and isSupportWid1. Everything is copied through a Parcel, and the order of
 * writes in writeToParcel, not the declaration order, defines the layout that the parcel
 * constructor must follow.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PkModel implements Parcelable {

    public String uname1;
    public String headpic1;
    public String mname1;
    public String uname2;
    public String headpic2;
    public String mname2;
    public String pkId;
    public String wid1;
    public String uid1;
    public String wid2;
    public String uid2;
    public int support1;
    public int support2;
    public int totalSupport;
    public int visitCount;
    public int status;
    public long startTime;
    public long endTime;
    public boolean isWid1Win = false;
    public long createTime;
    public boolean isHeader = false;
	public boolean hasMoreItem = false;
	public int numberIndex;
	public int totalCount;
    public String infoText = "";
    public boolean haveSupport;
    public boolean isSupportWid1;

    /**
     * Sets every string to empty and every number and flag to zero or false. haveSupport and
     * isSupportWid1 are not set here and keep Java's default of false.
     */
    public PkModel() {
        uname1 = "";
        headpic1 = "";
        mname1 = "";
        uname2 = "";
        headpic2 = "";
        mname2 = "";
        pkId = "";
        wid1 = "";
        uid1 = "";
        wid2 = "";
        uid2 = "";
        support1 = 0;
        support2 = 0;
        totalSupport = 0;
        visitCount = 0;
        status = 0;
        startTime = 0;
        endTime = 0;
        isWid1Win = false;
        createTime = 0;
        isHeader = false;
        hasMoreItem = false;
        numberIndex = 0;
        totalCount = 0;
        infoText = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uname1);
        dest.writeString(this.headpic1);
        dest.writeString(this.mname1);
        dest.writeString(this.uname2);
        dest.writeString(this.headpic2);
        dest.writeString(this.mname2);
        dest.writeString(this.pkId);
        dest.writeString(this.wid1);
        dest.writeString(this.uid1);
        dest.writeString(this.wid2);
        dest.writeString(this.uid2);
        dest.writeInt(this.support1);
        dest.writeInt(this.support2);
        dest.writeInt(this.totalSupport);
        dest.writeInt(this.visitCount);
        dest.writeInt(this.status);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // Booleans go out as bytes, 1 for true and 0 for false, and read back as true for any
        // nonzero byte.
        dest.writeByte(this.isWid1Win ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
        // The bytes run isHeader, haveSupport, isSupportWid1, hasMoreItem, which differs from the
        // declaration order. The reader must follow this order, not the field list; if it swapped
        // two of them, haveSupport would receive hasMoreItem's byte.
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveSupport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSupportWid1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasMoreItem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.numberIndex);
        dest.writeInt(this.totalCount);
        dest.writeString(this.infoText);
    }

    protected PkModel(Parcel in) {
        this.uname1 = in.readString();
        this.headpic1 = in.readString();
        this.mname1 = in.readString();
        this.uname2 = in.readString();
        this.headpic2 = in.readString();
        this.mname2 = in.readString();
        this.pkId = in.readString();
        this.wid1 = in.readString();
        this.uid1 = in.readString();
        this.wid2 = in.readString();
        this.uid2 = in.readString();
        this.support1 = in.readInt();
        this.support2 = in.readInt();
        this.totalSupport = in.readInt();
        this.visitCount = in.readInt();
        this.status = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // isWid1Win sits between endTime and createTime in the stream, so the reads must keep that
        // mix of long, byte and long.
        this.isWid1Win = in.readByte() != 0;
        this.createTime = in.readLong();
        this.isHeader = in.readByte() != 0;
        this.haveSupport = in.readByte() != 0;
        this.isSupportWid1 = in.readByte() != 0;
        this.hasMoreItem = in.readByte() != 0;
        this.numberIndex = in.readInt();
        this.totalCount = in.readInt();
        // infoText is last in both methods, so a field appended after it in both keeps all earlier
        // positions unchanged.
        this.infoText = in.readString();
    }

    public static final Parcelable.Creator<PkModel> CREATOR = new Parcelable.Creator<PkModel>() {
        public PkModel createFromParcel(Parcel source) {
            return new PkModel(source);
        }

        public PkModel[] newArray(int size) {
            return new PkModel[size];
        }
    };
}
