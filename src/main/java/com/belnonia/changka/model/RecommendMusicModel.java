/*
 * Parcelable record for a recommended song: its id, names, image address, type and creation time.
 * writeToParcel and the Parcel constructor handle the six fields in the same order: four strings,
 * then the int type, then the long time.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendMusicModel implements Parcelable {
    public String mid = "";
    public String mname = "";
    public String sname = "";
    public String imgUrl = "";
    /**
     * type starts at -1, while the other numeric field starts at 0.
     */
    public int type = -1;
    public long createTime = 0;

    public RecommendMusicModel() {
    }

    /**
     * Must mirror writeToParcel field for field, since the Parcel keeps no names.
     */
    protected RecommendMusicModel(Parcel in) {
        mid = in.readString();
        mname = in.readString();
        sname = in.readString();
        imgUrl = in.readString();
        type = in.readInt();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(mname);
        dest.writeString(sname);
        dest.writeString(imgUrl);
        dest.writeInt(type);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendMusicModel> CREATOR = new Creator<RecommendMusicModel>() {
        @Override
        public RecommendMusicModel createFromParcel(Parcel in) {
            return new RecommendMusicModel(in);
        }

        @Override
        public RecommendMusicModel[] newArray(int size) {
            return new RecommendMusicModel[size];
        }
    };
}
