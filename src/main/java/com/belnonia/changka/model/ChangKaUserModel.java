/*
 * Holds one user's profile and account counters as public fields with non-null defaults, and
 * carries them between Android components as a Parcelable. writeToParcel writes the twenty fields
 * in a fixed order, and the Parcel constructor reads them back in that same order when CREATOR
 * rebuilds an instance. The two sequences must stay in step, or every later field is read from the
 * wrong bytes.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangKaUserModel implements Parcelable {
    public String phone = "";
    //是否已签到
    public boolean sign = false;
    //出生日期
    public String birthday = "";
    //唱币数量
    public int coin = 0;
    //歌券数量
    public int ticketGiven = 0;
    public String tags = "";
    //是否已关注
    public boolean isFollowing = false;
    //是否是粉丝
    public boolean isFans = false;
    //粉丝数量
    public int fansCount = 0;
    //关注数量
    public int followCount = 0;
    //年龄
    public int age = 0;
    //歌券数
    public int ticket = 0;
    //用户id
    public String uid = "";
    //用户名
    public String uname = "";
    //用户头像
    public String headpic = "";
    //用户性别
    public int sex = 0;
    //个人介绍
    public String signature = "";
    //金豆数量
    public int gold = 0;
    //经纬度
    public String lat = "0";
    /**
     * lat and lng are kept as strings defaulting to "0", and they travel through the parcel with
     * writeString rather than as numbers.
     */
    public String lng = "0";

    public ChangKaUserModel() {

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field means changing both methods the same way.
     */
    protected ChangKaUserModel(Parcel in) {
        phone = in.readString();
        // Booleans travel as one byte each: they are written as 1 or 0, and any nonzero byte reads
        // back as true.
        sign = in.readByte() != 0;
        birthday = in.readString();
        coin = in.readInt();
        ticketGiven = in.readInt();
        tags = in.readString();
        isFollowing = in.readByte() != 0;
        isFans = in.readByte() != 0;
        fansCount = in.readInt();
        followCount = in.readInt();
        age = in.readInt();
        ticket = in.readInt();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        signature = in.readString();
        gold = in.readInt();
        lat = in.readString();
        lng = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeByte((byte) (sign ? 1 : 0));
        dest.writeString(birthday);
        dest.writeInt(coin);
        dest.writeInt(ticketGiven);
        dest.writeString(tags);
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeByte((byte) (isFans ? 1 : 0));
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeInt(age);
        dest.writeInt(ticket);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(gold);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances:
     * createFromParcel hands off to the Parcel constructor, and newArray allocates an array of the
     * requested size with all slots null.
     */
    public static final Creator<ChangKaUserModel> CREATOR = new Creator<ChangKaUserModel>() {
        @Override
        public ChangKaUserModel createFromParcel(Parcel in) {
            return new ChangKaUserModel(in);
        }

        @Override
        public ChangKaUserModel[] newArray(int size) {
            return new ChangKaUserModel[size];
        }
    };
}
