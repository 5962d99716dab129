/*
 * Reply to a friend request that adds a single int status after the ResponseBaseModel fields. Both
 * parcel directions handle the base part first and status last.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyFriendResponseModel extends ResponseBaseModel{

    /**
     * status is 0 unless set or read from a Parcel.
     */
    public int status = 0;

    /**
     * Reads the base fields, then status, as writeToParcel writes them.
     */
    protected ReplyFriendResponseModel(Parcel in) {
        super(in);
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, so that super(in) in the constructor finds them at the start.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel reaches the protected Parcel constructor, since the class has no public
     * one.
     */
    public static final Parcelable.Creator<ReplyFriendResponseModel> CREATOR = new Parcelable.Creator<ReplyFriendResponseModel>() {
        @Override
        public ReplyFriendResponseModel createFromParcel(Parcel in) {
            return new ReplyFriendResponseModel(in);
        }

        @Override
        public ReplyFriendResponseModel[] newArray(int size) {
            return new ReplyFriendResponseModel[size];
        }
    };

}
