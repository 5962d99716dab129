/*
 * Holds one entry of an event ranking: who sang which work, its vote total, its place and how that
 * place moved. The fields go into a Parcel in declaration order, and the constructor behind
 * CREATOR reads them in the same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingRankModel implements Parcelable {
    public String activeId = "";                    // 活动id
    public String uid = "";                         // 用户id
    public String uname = "";                       // 用户名称
    public String headpic = "";                     // 用户头像
    public String wid = "";                         // 作品id
    public String mname = "";                       // 歌曲名称
    /**
     * The vote total is a String rather than a number, so it is parcelled with writeString, and
     * code doing arithmetic on it has to parse it first.
     */
    public String score = "";                       // 总票数
    public int ranking = 0;                         // 排名
    public int rise = 0;                            // 排名变化

    public SingRankModel() {
    }

    protected SingRankModel(Parcel in) {
        activeId = in.readString();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        wid = in.readString();
        mname = in.readString();
        score = in.readString();
        // ranking and rise are the last two ints in the Parcel and are read in that order.
        // Swapping these two reads would silently exchange their values with no error.
        ranking = in.readInt();
        rise = in.readInt();
    }

    public static final Creator<SingRankModel> CREATOR = new Creator<SingRankModel>() {
        @Override
        public SingRankModel createFromParcel(Parcel in) {
            return new SingRankModel(in);
        }

        @Override
        public SingRankModel[] newArray(int size) {
            return new SingRankModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeId);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(wid);
        dest.writeString(mname);
        dest.writeString(score);
        dest.writeInt(ranking);
        dest.writeInt(rise);
    }
}
