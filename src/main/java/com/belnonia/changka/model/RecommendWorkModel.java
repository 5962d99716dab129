/*
 * Parcelable record for a recommended work: ids, names, picture, description, counters, type and
 * creation time. writeToParcel and the Parcel constructor walk the thirteen fields in one shared
 * order. Any field added to one side has to be added at the same spot on the other.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendWorkModel implements Parcelable {

    public String wid = "";
    public String uid = "";
    public String uname = "";
    public String mname = "";
    public String headpic = "";
    /**
     * isVideo travels as a single byte, 1 or 0, not as a tagged value.
     */
    public boolean isVideo = false;
    public String desc = "";
    public int comments = 0;
    public int listenes = 0;
    public int praises = 0;
    public int shares = 0;
    /**
     * type starts at -1, unlike the counters, which start at 0.
     */
    public int type = -1;
    public long createTime = 0;

    public RecommendWorkModel() {
    }

    /**
     * Reads in writeToParcel's order, for example the byte for isVideo right after headpic and
     * before desc.
     */
    protected RecommendWorkModel(Parcel in) {
        wid = in.readString();
        uid = in.readString();
        uname = in.readString();
        mname = in.readString();
        headpic = in.readString();
        // Any non-zero byte decodes as true.
        isVideo = in.readByte() != 0;
        desc = in.readString();
        comments = in.readInt();
        listenes = in.readInt();
        praises = in.readInt();
        shares = in.readInt();
        type = in.readInt();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wid);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(mname);
        dest.writeString(headpic);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(desc);
        dest.writeInt(comments);
        dest.writeInt(listenes);
        dest.writeInt(praises);
        dest.writeInt(shares);
        dest.writeInt(type);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendWorkModel> CREATOR = new Creator<RecommendWorkModel>() {
        @Override
        public RecommendWorkModel createFromParcel(Parcel in) {
            return new RecommendWorkModel(in);
        }

        @Override
        public RecommendWorkModel[] newArray(int size) {
            return new RecommendWorkModel[size];
        }
    };
}
