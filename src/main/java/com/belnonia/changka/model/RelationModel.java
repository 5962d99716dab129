/*
 * Holds a user's follow and fan state, profile data and coin and flower counts, and is nested in
 * RecommendLeadVocalModel as user and refUser. The fourteen fields are written in one fixed order:
 * two flag bytes, two ints, strings and ints. The Parcel constructor reads them back in that same
 * order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

//粉丝、关注模型
public class RelationModel implements Parcelable {
    /**
     * Both relation flags start as true, while every other field starts at zero or an empty
     * string.
     */
    public boolean isFollowing = true;
    public boolean isFans = true;
    public int fansCount = 0;
    public int followCount = 0;

    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public int sex = 0;
    public String signature = "";
    public int age = 0;

    // 金币余额
    public int gold = 0;
    // 收到礼物总数
    public int coinIncome = 0;
    // 赠送礼物总数
    public int coinExpense = 0;
    // 成为唱主实时获得鲜花数量
    public int ticket = 0;

    /**
     * The two flags come first as single bytes, then fansCount and followCount, then the profile
     * and coin fields, matching writeToParcel.
     */
    protected RelationModel(Parcel in) {
        // Any non-zero byte decodes as true.
        isFollowing = in.readByte() != 0;
        isFans = in.readByte() != 0;
        fansCount = in.readInt();
        followCount = in.readInt();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        signature = in.readString();
        age = in.readInt();
        gold = in.readInt();
        coinIncome = in.readInt();
        coinExpense = in.readInt();
        ticket = in.readInt();
    }

    /**
     * RecommendLeadVocalModel's readParcelable finds this creator through RelationModel's class
     * loader.
     */
    public static final Creator<RelationModel> CREATOR = new Creator<RelationModel>() {
        @Override
        public RelationModel createFromParcel(Parcel in) {
            return new RelationModel(in);
        }

        @Override
        public RelationModel[] newArray(int size) {
            return new RelationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeByte((byte) (isFans ? 1 : 0));
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(age);
        dest.writeInt(gold);
        dest.writeInt(coinIncome);
        dest.writeInt(coinExpense);
        dest.writeInt(ticket);
    }

    /**
     * Keeps the field initializers' defaults, so both flags stay true until changed.
     */
    public RelationModel() {
    }
}
