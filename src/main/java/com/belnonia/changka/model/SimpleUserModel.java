/*
 * Holds a user's basic display data and lets Android pass it between components in a Parcel.
 * writeToParcel writes the six fields in declaration order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two methods must be changed
 * together.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 简易用户Model(仅做User信息展示用)
 */

public class SimpleUserModel implements Parcelable {
    public String uid = "";                     // 用户id
    public String uname = "";                   // 用户名
    public String headpic = "";                 // 头像
    public int sex = 0;                         // 性别
    public String signature = "";               // 个性签名
    public int gold = 0;                        // 金币数

    public SimpleUserModel() {
    }

    /**
     * Each read takes the next value of the matching type. Moving or retyping a field here without
     * the same change in writeToParcel misreads every field after it.
     */
    protected SimpleUserModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        signature = in.readString();
        gold = in.readInt();
    }

    public static final Creator<SimpleUserModel> CREATOR = new Creator<SimpleUserModel>() {
        @Override
        public SimpleUserModel createFromParcel(Parcel in) {
            return new SimpleUserModel(in);
        }

        @Override
        public SimpleUserModel[] newArray(int size) {
            return new SimpleUserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(gold);
    }
}
