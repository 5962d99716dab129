/*
 * Holds one user who recently listened to a work: ids, nickname, head picture, another name and a
 * listen time, parceled in one fixed order. Its only constructor takes a Parcel, so Java code
 * cannot create one with new and no arguments.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最近收听作品的用户
 */
public class RecentAudienceModel implements Parcelable {
    public long wid;//作品ID
    public long uid;
    public String uname;//用户昵称
    public String headpic;
    public String mname;
    /**
     * listentTime is a long, written and read after the three strings. The write order must stay
     * wid, uid, uname, headpic, mname, listentTime.
     */
    public long listentTime;

    public RecentAudienceModel(Parcel in) {
        wid = in.readLong();
        uid = in.readLong();
        uname = in.readString();
        headpic = in.readString();
        mname = in.readString();
        listentTime = in.readLong();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(wid);
        dest.writeLong(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(mname);
        dest.writeLong(listentTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentAudienceModel> CREATOR = new Creator<RecentAudienceModel>() {
        @Override
        public RecentAudienceModel createFromParcel(Parcel in) {
            return new RecentAudienceModel(in);
        }

        @Override
        public RecentAudienceModel[] newArray(int size) {
            return new RecentAudienceModel[size];
        }
    };
}
