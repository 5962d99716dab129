/*
 * Carries the details of one work across a Parcel: its two related users, media and lyric
 * addresses, type flags and counters. writeToParcel emits thirty fields, and the Parcel
 * constructor reads them back in the same order and with the same types, so the two methods form
 * one layout that must be edited together. The field defaults apply only to the no-arg
 * constructor, because the Parcel path overwrites each of them.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkInfoModel implements Parcelable {

    public RelationModel user;
    public RelationModel refUser;
    public String audioUrl = "";
    public String videoUrl = "";
    public boolean isPraised = false;
    public String uid = "";
    public String sid = "";
    public String mid = "";
    public String sname = "";
    public String singerCoverUrl = "";
    public String mname = "";
    public String wid = "";
    public String musicCoverUrl = "";
    /**
     * Starts at 1 rather than 0 for objects built with the no-arg constructor.
     */
    public int wtype = 1;
    public boolean isVideo = false;
    public String desc = "";
    public String lrcUrl = "";
    public String kasUrl = "";
    public long createTime = 0;
    public int pks = 0;
    public int wins = 0;
    public int choruses = 0;
    public int comments = 0;
    public int listenes = 0;
    public int praises = 0;
    public int shares = 0;
    public int giftCount = 0;
    /**
     * Parcelled as an int with writeInt and readInt, while the other ids beside it travel as
     * strings.
     */
    public int refWid = 0;
    public String defaultVideo = "";
    public int recordIndex = 0;

    protected WorkInfoModel(Parcel in) {
        // user and refUser may be null, since writeParcelable records a null reference and
        // readParcelable then returns null. Otherwise the object is rebuilt by locating its class
        // through RelationModel's class loader.
        user = in.readParcelable(RelationModel.class.getClassLoader());
        refUser = in.readParcelable(RelationModel.class.getClassLoader());
        audioUrl = in.readString();
        videoUrl = in.readString();
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        isPraised = in.readByte() != 0;
        uid = in.readString();
        sid = in.readString();
        mid = in.readString();
        sname = in.readString();
        singerCoverUrl = in.readString();
        mname = in.readString();
        wid = in.readString();
        musicCoverUrl = in.readString();
        wtype = in.readInt();
        isVideo = in.readByte() != 0;
        desc = in.readString();
        lrcUrl = in.readString();
        kasUrl = in.readString();
        createTime = in.readLong();
        pks = in.readInt();
        wins = in.readInt();
        choruses = in.readInt();
        comments = in.readInt();
        listenes = in.readInt();
        praises = in.readInt();
        shares = in.readInt();
        giftCount = in.readInt();
        refWid = in.readInt();
        defaultVideo = in.readString();
        recordIndex = in.readInt();
    }

    public WorkInfoModel() {
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling, so it must
     * keep that name.
     */
    public static final Creator<WorkInfoModel> CREATOR = new Creator<WorkInfoModel>() {
        @Override
        public WorkInfoModel createFromParcel(Parcel in) {
            return new WorkInfoModel(in);
        }

        @Override
        public WorkInfoModel[] newArray(int size) {
            return new WorkInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These must stay first to match the constructor, which reads user and then refUser before
        // any string.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(refUser, flags);
        dest.writeString(audioUrl);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (isPraised ? 1 : 0));
        dest.writeString(uid);
        dest.writeString(sid);
        dest.writeString(mid);
        dest.writeString(sname);
        dest.writeString(singerCoverUrl);
        dest.writeString(mname);
        dest.writeString(wid);
        dest.writeString(musicCoverUrl);
        dest.writeInt(wtype);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(desc);
        dest.writeString(lrcUrl);
        dest.writeString(kasUrl);
        dest.writeLong(createTime);
        dest.writeInt(pks);
        dest.writeInt(wins);
        dest.writeInt(choruses);
        dest.writeInt(comments);
        dest.writeInt(listenes);
        dest.writeInt(praises);
        dest.writeInt(shares);
        dest.writeInt(giftCount);
        dest.writeInt(refWid);
        dest.writeString(defaultVideo);
        dest.writeInt(recordIndex);
    }
}
