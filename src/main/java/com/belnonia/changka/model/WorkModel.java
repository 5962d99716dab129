/*
 * Describes one work as a list row. Alongside song, user and counter data, it carries display
 * state such as header flags, position, total count, an info text and an int itemType whose
 * default is one of the ITEM_TYPE constants. It moves through a Parcel by writeToParcel and the
 * protected Parcel constructor, which CREATOR calls. The two methods walk the fields in one shared
 * order, so a parcelled field has to be added to both at the same position.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkModel implements Parcelable {

    /**
     * These are the values used for itemType, numbered 0 to 3. A new type needs a value not
     * already taken, because itemType is parcelled as a plain int.
     */
    public static final int ITEM_TYPE_WORKS = 0;
    public static final int ITEM_TYPE_CHORUS = 1;
    public static final int ITEM_TYPE_PK = 2;
    public static final int ITEM_TYPE_NO_DATA = 3;

    public SimpleUserModel user;
    public SimpleUserModel refUser;
    public String uid = "";
    public String sid = "";
    public String mid = "";
    public String sname = "";
    public String mname = "";
    public String musicCoverUrl = "";
    public String singerCoverUrl = "";
    public String wid = "";
    public int wtype = 0;
    public boolean isVideo = false;
    public String desc = "";
    public long createTime = 0;
    public int pks = 0;
    public int wins = 0;
    public int choruses = 0;
    public int comments = 0;
    public int listenes = 0;
    public int praises = 0;
    public int shares = 0;
    public int giftCount = 0;
    public String refWid = "";
    public boolean isPraised = false;
    public boolean isHeader = false;
    public boolean isHistoryModel = false;
    public boolean hasMoreItem = false;
    public int numberIndex = 0;
    public int totalCount = 0;
    public String infoText = "";
    public boolean isTodaySoloHeader = false;
    /**
     * A row made with the no-arg constructor starts as ITEM_TYPE_NO_DATA, value 3, until a caller
     * sets it.
     */
    public int itemType = ITEM_TYPE_NO_DATA;

    public WorkModel() {
    }

    protected WorkModel(Parcel in) {
        // A null user or refUser survives the round trip as null. Otherwise the object is rebuilt
        // using SimpleUserModel's class loader.
        user = in.readParcelable(SimpleUserModel.class.getClassLoader());
        refUser = in.readParcelable(SimpleUserModel.class.getClassLoader());
        uid = in.readString();
        sid = in.readString();
        mid = in.readString();
        sname = in.readString();
        mname = in.readString();
        musicCoverUrl = in.readString();
        singerCoverUrl = in.readString();
        wid = in.readString();
        wtype = in.readInt();
        // Each boolean crosses as a byte. For example, a row with isHeader true writes 1, which
        // reads back as true because 1 != 0.
        isVideo = in.readByte() != 0;
        desc = in.readString();
        createTime = in.readLong();
        pks = in.readInt();
        wins = in.readInt();
        choruses = in.readInt();
        comments = in.readInt();
        listenes = in.readInt();
        praises = in.readInt();
        shares = in.readInt();
        giftCount = in.readInt();
        // refWid is a string in this class, so it is read with readString to match the writeString
        // in writeToParcel.
        refWid = in.readString();
        isHeader = in.readByte() != 0;
        isHistoryModel = in.readByte() != 0;
        hasMoreItem = in.readByte() != 0;
        numberIndex = in.readInt();
        totalCount = in.readInt();
        infoText = in.readString();
        isTodaySoloHeader = in.readByte() != 0;
        // This must remain the final read to match the final write, or any data following this
        // object in the same Parcel would be read from the wrong position.
        itemType = in.readInt();
    }

    /**
     * Parcel finds this field by the name CREATOR. newArray lets typed-array reads allocate a
     * WorkModel array of the requested size.
     */
    public static final Creator<WorkModel> CREATOR = new Creator<WorkModel>() {
        @Override
        public WorkModel createFromParcel(Parcel in) {
            return new WorkModel(in);
        }

        @Override
        public WorkModel[] newArray(int size) {
            return new WorkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(refUser, flags);
        dest.writeString(uid);
        dest.writeString(sid);
        dest.writeString(mid);
        dest.writeString(sname);
        dest.writeString(mname);
        dest.writeString(musicCoverUrl);
        dest.writeString(singerCoverUrl);
        dest.writeString(wid);
        dest.writeInt(wtype);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(desc);
        dest.writeLong(createTime);
        dest.writeInt(pks);
        dest.writeInt(wins);
        dest.writeInt(choruses);
        dest.writeInt(comments);
        dest.writeInt(listenes);
        dest.writeInt(praises);
        dest.writeInt(shares);
        dest.writeInt(giftCount);
        dest.writeString(refWid);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isHistoryModel ? 1 : 0));
        dest.writeByte((byte) (hasMoreItem ? 1 : 0));
        dest.writeInt(numberIndex);
        dest.writeInt(totalCount);
        dest.writeString(infoText);
        dest.writeByte((byte) (isTodaySoloHeader ? 1 : 0));
        dest.writeInt(itemType);
    }

}
