/*
 * Stores one goods record that links a sender (id, name, picture) to a receiver id and a goods
 * code, with two long time values. All eight fields are parceled in declaration order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsRecordModel implements Parcelable {
    public String id = "";
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public String wid = "";
    public String goodsCode = "";
    public long moment = 0;
    /**
     * Unlike the other fields it has no explicit starting value, so it relies on the Java default
     * of 0 for a long.
     */
    public long createTime;

    public GoodsRecordModel() {
    }

    /**
     * Six strings come first, then moment and createTime as longs. writeToParcel keeps the same
     * sequence.
     */
    protected GoodsRecordModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        wid = in.readString();
        goodsCode = in.readString();
        moment = in.readLong();
        createTime = in.readLong();
    }

    public static final Creator<GoodsRecordModel> CREATOR = new Creator<GoodsRecordModel>() {
        @Override
        public GoodsRecordModel createFromParcel(Parcel in) {
            return new GoodsRecordModel(in);
        }

        @Override
        public GoodsRecordModel[] newArray(int size) {
            return new GoodsRecordModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(wid);
        dest.writeString(goodsCode);
        dest.writeLong(moment);
        dest.writeLong(createTime);
    }
}
