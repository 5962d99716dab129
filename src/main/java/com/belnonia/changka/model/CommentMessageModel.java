/*
 * Carries one comment message as a Parcelable: who wrote it, the wid and mname it refers to, its
 * text and createTime, with empty-string defaults. The Parcel constructor reads the six strings
 * and the long in the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentMessageModel implements Parcelable {
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public String wid = "";
    public String mname = "";
    public String content = "";
    public long createTime = 0;

    /**
     * Reading order must match writeToParcel exactly, because a swapped pair of strings would
     * silently land in each other's fields since both sides are plain strings.
     */
    protected CommentMessageModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        wid = in.readString();
        mname = in.readString();
        content = in.readString();
        createTime = in.readLong();
    }

    public CommentMessageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(wid);
        dest.writeString(mname);
        dest.writeString(content);
        dest.writeLong(createTime);
    }

    public static final Creator<CommentMessageModel> CREATOR = new Creator<CommentMessageModel>() {
        @Override
        public CommentMessageModel createFromParcel(Parcel in) {
            return new CommentMessageModel(in);
        }

        @Override
        public CommentMessageModel[] newArray(int size) {
            return new CommentMessageModel[size];
        }
    };
}
