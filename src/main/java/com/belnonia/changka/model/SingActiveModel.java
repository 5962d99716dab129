/*
 * Carries one singer event's id, cover, sign-up flag and status through a Parcel. writeToParcel
 * and the constructor behind CREATOR handle the fields in the same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌手活动信息
 */

public class SingActiveModel implements Parcelable {
    public String activeId = "";                 // 活动id
    public String coverUrl = "";                 // 活动图标
    public boolean isApplied = false;            // 是否已经报名
    public int status = -1;                      // 活动状态

    public SingActiveModel() {
    }

    protected SingActiveModel(Parcel in) {
        activeId = in.readString();
        coverUrl = in.readString();
        // The flag travels as a single byte. writeToParcel stores true as 1, and any nonzero byte
        // reads back as true.
        isApplied = in.readByte() != 0;
        status = in.readInt();
    }

    public static final Creator<SingActiveModel> CREATOR = new Creator<SingActiveModel>() {
        @Override
        public SingActiveModel createFromParcel(Parcel in) {
            return new SingActiveModel(in);
        }

        @Override
        public SingActiveModel[] newArray(int size) {
            return new SingActiveModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeId);
        dest.writeString(coverUrl);
        dest.writeByte((byte) (isApplied ? 1 : 0));
        dest.writeInt(status);
    }
}
