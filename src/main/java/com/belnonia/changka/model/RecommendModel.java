/*
 * Holds a recommended work entry, with names, picture, counters and a praise flag, on top of the
 * fields of ResponseBaseModel. The Parcel constructor calls super(in) first and writeToParcel
 * calls super.writeToParcel first. This way the base fields fill the front of the Parcel and this
 * class's eleven fields follow in matching order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendModel extends ResponseBaseModel implements Parcelable{
    public String wid;
    public String uname;
    public String headpic;
    public String mname;
    public long createTime;
    public int listenCount;
    public int choruseCount;
    public int commentCount;
    public int praiseCount;
    public int shareCount;
    public boolean isPraise;

    /**
     * Gives every field a value, with empty strings and zero counts, so a fresh instance holds no
     * null strings.
     */
    public RecommendModel() {
        wid = "";
        uname = "";
        headpic = "";
        mname = "";
        createTime = 0;
        listenCount = 0;
        choruseCount = 0;
        commentCount = 0;
        praiseCount = 0;
        shareCount = 0;
        isPraise = false;
    }

    /**
     * super(in) must run before the local reads, because the base class consumes its own slots
     * first, mirroring writeToParcel.
     */
    protected RecommendModel(Parcel in) {
        super(in);
        wid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        mname = in.readString();
        createTime = in.readLong();
        listenCount = in.readInt();
        choruseCount = in.readInt();
        commentCount = in.readInt();
        praiseCount = in.readInt();
        shareCount = in.readInt();
        // Decodes the byte from writeToParcel, where any non-zero value counts as true.
        isPraise = in.readByte() != 0;
    }

    public static final Creator<RecommendModel> CREATOR = new Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel in) {
            return new RecommendModel(in);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first keeps the layout that the Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(wid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(mname);
        dest.writeLong(createTime);
        dest.writeInt(listenCount);
        dest.writeInt(choruseCount);
        dest.writeInt(commentCount);
        dest.writeInt(praiseCount);
        dest.writeInt(shareCount);
        dest.writeByte((byte) (isPraise ? 1 : 0));
    }
}
