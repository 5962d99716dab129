/*
 * Holds a flat record of two follow flags, several counters, a uid and text fields such as uname,
 * headpic and signature, and flattens it to and from a Parcel. It has no superclass, so the parcel
 * holds only these fourteen fields, in the order writeToParcel lists them.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RichOrPopularModel implements Parcelable {
    public boolean isFollowing;
    public boolean isFans;
    public int fansCount;
    public int followCount;
    public int age;
    public int gold;
    public long uid;
    public String uname;
    public String headpic;
    public int sex;
    public String signature;
    public int coinIncome;
    public int coinExpense;
    public int ticket;

    /**
     * Every number starts at zero, both flags at false and every string empty, so nothing is null
     * until a field is set.
     */
    public RichOrPopularModel() {
        isFollowing = false;
        isFans = false;
        fansCount = 0;
        followCount = 0;
        age = 0;
        gold = 0;
        uid = 0;
        uname = "";
        headpic = "";
        sex = 0;
        signature = "";
        coinIncome = 0;
        coinExpense = 0;
        ticket = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true and 0 for false. The reading constructor treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeByte((byte) (isFans ? 1 : 0));
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeInt(age);
        dest.writeInt(gold);
        // uid is the only long here. Writing or reading it as an int would misalign every field
        // after it.
        dest.writeLong(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(coinIncome);
        dest.writeInt(coinExpense);
        dest.writeInt(ticket);
    }

    /**
     * Mirrors writeToParcel field for field, so a new field has to go at the same position in both
     * methods.
     */
    protected RichOrPopularModel(Parcel in) {
        isFollowing = in.readByte() != 0;
        isFans = in.readByte() != 0;
        fansCount = in.readInt();
        followCount = in.readInt();
        age = in.readInt();
        gold = in.readInt();
        uid = in.readLong();
        uname = in.readString();
        headpic = in.readString();
        sex = in.readInt();
        signature = in.readString();
        coinIncome = in.readInt();
        coinExpense = in.readInt();
        ticket = in.readInt();
    }

    public static final Creator<RichOrPopularModel> CREATOR = new Creator<RichOrPopularModel>() {
        @Override
        public RichOrPopularModel createFromParcel(Parcel in) {
            return new RichOrPopularModel(in);
        }

        @Override
        public RichOrPopularModel[] newArray(int size) {
            return new RichOrPopularModel[size];
        }
    };
}
