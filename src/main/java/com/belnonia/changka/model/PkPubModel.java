/*
 * Holds one published work's PK-related details (ids, names, cover, description, counters and two
 * optional limits) and moves them across Android parcels. writeToParcel and the Parcel constructor
 * walk the same fields in the same order and with matching widths. A field added to one must be
 * added to the other at the same position, or every later field is misread.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PkPubModel implements Parcelable {
    //////// 作品信息 ////////
    public String pid="";
    public String wid="";
    public String uname="";
    public String wname="";
    public String workCoverUrl="";
    public String wdesc="";
    public boolean isPraises=false;
    public int listens=0;
    public int wtype=0;
    public boolean isVideo=false;
    public int pks=0;
    public int wins=0;
    public long createTime = 0;
    /**
     * These are boxed so that null stays distinct from zero. writeValue and readValue carry a type
     * tag, so null survives the round trip.
     */
    public Integer limitedSex = null;
    public Long limitedMid = null;

    public PkPubModel() {}

    protected PkPubModel(Parcel in) {
        pid = in.readString();
        wid = in.readString();
        uname = in.readString();
        wname = in.readString();
        workCoverUrl = in.readString();
        wdesc = in.readString();
        // Booleans travel as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isPraises = in.readByte() != 0;
        listens = in.readInt();
        wtype = in.readInt();
        isVideo = in.readByte() != 0;
        pks = in.readInt();
        wins = in.readInt();
        createTime = in.readLong();
        limitedSex = (Integer) in.readValue(Integer.class.getClassLoader());
        limitedMid = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(wid);
        dest.writeString(uname);
        dest.writeString(wname);
        dest.writeString(workCoverUrl);
        dest.writeString(wdesc);
        dest.writeByte((byte) (isPraises ? 1 : 0));
        dest.writeInt(listens);
        dest.writeInt(wtype);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(pks);
        dest.writeInt(wins);
        dest.writeLong(createTime);
        dest.writeValue(limitedSex);
        dest.writeValue(limitedMid);
    }

    public static final Parcelable.Creator<PkPubModel> CREATOR = new Parcelable.Creator<PkPubModel>() {
        @Override
        public PkPubModel createFromParcel(Parcel in) {
            return new PkPubModel(in);
        }

        @Override
        public PkPubModel[] newArray(int size) {
            return new PkPubModel[size];
        }
    };
}
