/*
 * Holds one notification with its id and number, the applying user and their avatar, a
 * description, status and type codes, title, content and creation time, and parcels them in a
 * fixed order. It declares no no-arg constructor; the only one shown reads from a Parcel, and
 * CREATOR calls it.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendNotificationModel implements Parcelable {
    public String notifyId = "";
    public String notifyNo = "";
    public String applyUid = "";
    public String applyHeadpic = "";
    // 描述(通知描述, 好友申请描述, 退款通知详情等)
    public String desc = "";
    /**
     * status and notifyType are plain ints that are not interpreted here and are parcelled as they
     * are.
     */
    public int status = 0;
    public int notifyType = 0;
    public String title = "";
    public String content = "";
    public long createTime = 0;

    /**
     * Reads in the same order writeToParcel writes: five strings, two ints, two strings, then the
     * long createTime.
     */
    protected FriendNotificationModel(Parcel in) {
        notifyId = in.readString();
        notifyNo = in.readString();
        applyUid = in.readString();
        applyHeadpic = in.readString();
        desc = in.readString();
        status = in.readInt();
        notifyType = in.readInt();
        title = in.readString();
        content = in.readString();
        createTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notifyId);
        dest.writeString(notifyNo);
        dest.writeString(applyUid);
        dest.writeString(applyHeadpic);
        dest.writeString(desc);
        dest.writeInt(status);
        dest.writeInt(notifyType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createTime);
    }

    public static final Creator<FriendNotificationModel> CREATOR = new Creator<FriendNotificationModel>() {
        @Override
        public FriendNotificationModel createFromParcel(Parcel in) {
            return new FriendNotificationModel(in);
        }

        @Override
        public FriendNotificationModel[] newArray(int size) {
            return new FriendNotificationModel[size];
        }
    };
}
