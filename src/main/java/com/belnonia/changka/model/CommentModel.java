/*
 * Carries one comment record as a Parcelable: six strings and a creation time, which writeToParcel
 * writes and the Parcel constructor reads back in the same order, with CREATOR rebuilding
 * instances from a parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentModel implements Parcelable {
    //id
    public String id = "";
    //用户id
    public String uid = "";
    //昵称
    public String nickname = "";
    //头像
    public String headpic = "";
    //专辑id
    public String topicid = "";

    //评论内容
    public String content = "";
    //创建时间
    public long createTime;

    /**
     * The no-arg constructor leaves the string fields at "" and createTime at its Java default of
     * 0.
     */
    public CommentModel() {

    }
    /**
     * Each field is read in the exact order writeToParcel writes it, so keep the two lists in step
     * whenever fields change.
     */
    protected CommentModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        topicid = in.readString();
        content = in.readString();
        createTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        dest.writeString(topicid);
        dest.writeString(content);
        dest.writeLong(createTime);
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
