/*
 * Holds one comment on a work, with its author's display data and its like and reply counts, and
 * moves it through a Parcel. writeToParcel writes twelve fields in order, and the Parcel
 * constructor, called from CREATOR, reads them back in that same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkCommentModel implements Parcelable {

    public String commentId = "";
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public int sex = 0;
    public String wid = "";
    public String content = "";
    public String refId = "";
    public int likes = 0;
    public boolean isLike;
    public int replies = 0;
    public long createTime = 0;

    /**
     * Leaves every field at its default, empty strings and zero counts, for code that fills the
     * fields in directly.
     */
    public WorkCommentModel() {
    }

    protected WorkCommentModel(Parcel in) {
        commentId = in.readString();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        wid = in.readString();
        content = in.readString();
        refId = in.readString();
        likes = in.readInt();
        // isLike travels as a single byte: true is written as 1, and any nonzero byte reads back
        // as true.
        isLike = in.readByte() != 0;
        replies = in.readInt();
        createTime = in.readLong();
    }

    public static final Creator<WorkCommentModel> CREATOR = new Creator<WorkCommentModel>() {
        @Override
        public WorkCommentModel createFromParcel(Parcel in) {
            return new WorkCommentModel(in);
        }

        @Override
        public WorkCommentModel[] newArray(int size) {
            return new WorkCommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeString(wid);
        dest.writeString(content);
        dest.writeString(refId);
        dest.writeInt(likes);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeInt(replies);
        dest.writeLong(createTime);
    }

}
