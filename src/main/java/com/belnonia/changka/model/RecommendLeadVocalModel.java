/*
 * Carries one recommended work across Android Parcels: its song and singer, its counters and two
 * nested RelationModel users. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A Parcel stores no
 * field names, so the writer and the reader must change together. A mismatch would shift every
 * later value.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendLeadVocalModel implements Parcelable{

    public String audioUrl = "";
    public String videoUrl = "";
    public long uid = 0;
    public long sid = 0;
    public long mid = 0;
    public String sname = "";
    public String singerCoverUrl = "";
    public String mname = "";
    public String musicCoverUrl = "";
    public long wid = 0;
    public int wtype = 0;
    public boolean isVideo = false;
    public String desc = "";
    public long createTime = 0;
    public int pks = 0;
    public int wins = 0;
    public int choruses = 0;
    public int comments = 0;
    public int listenes = 0;
    public int praises;
    public int shares;
    public int giftCount = 0;
    public long refWid = 0;
    public boolean isPraised = false;
    public RelationModel user;
    public RelationModel refUser;

    /**
     * Reads the two nested users first, then the strings, longs and ints, exactly as writeToParcel
     * writes them. Each read consumes the next slot, so moving one line here without moving its
     * writer line corrupts every field after it.
     */
    public RecommendLeadVocalModel(Parcel in) {
        // readParcelable reads the class name stored by writeParcelable and resolves it with
        // RelationModel's class loader. It gives back null where a null user was written.
        user = in.readParcelable(RelationModel.class.getClassLoader());
        refUser = in.readParcelable(RelationModel.class.getClassLoader());
        audioUrl = in.readString();
        videoUrl = in.readString();
        uid = in.readLong();
        sid = in.readLong();
        mid = in.readLong();
        sname = in.readString();
        singerCoverUrl = in.readString();
        mname = in.readString();
        musicCoverUrl = in.readString();
        wid = in.readLong();
        wtype = in.readInt();
        // isVideo goes out through writeValue, which tags the boxed Boolean with its type. It must
        // therefore be read back with readValue and unboxed, not with readByte as isPraised is.
        isVideo = (boolean) in.readValue(getClass().getClassLoader());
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
        refWid = in.readLong();
        // Only the byte 1 decodes as true, and writeToParcel writes only 1 or 0.
        isPraised = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each nested user's class name and contents, or a null marker, passing 0 as the
        // flags.
        dest.writeParcelable(user, 0);
        dest.writeParcelable(refUser, 0);
        dest.writeString(audioUrl);
        dest.writeString(videoUrl);
        dest.writeLong(uid);
        dest.writeLong(sid);
        dest.writeLong(mid);
        dest.writeString(sname);
        dest.writeString(singerCoverUrl);
        dest.writeString(mname);
        dest.writeString(musicCoverUrl);
        dest.writeLong(wid);
        dest.writeInt(wtype);
        dest.writeValue(isVideo);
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
        dest.writeLong(refWid);
        dest.writeByte((byte) (isPraised ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RecommendLeadVocalModel> CREATOR = new Parcelable.Creator<RecommendLeadVocalModel>() {
        @Override
        public RecommendLeadVocalModel createFromParcel(Parcel in) {
            return new RecommendLeadVocalModel(in);
        }

        @Override
        public RecommendLeadVocalModel[] newArray(int size) {
            return new RecommendLeadVocalModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
