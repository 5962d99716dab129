/*
 * Parcelable record of a gift sent in a room: uid, uname, headpic, goodsCode, ticket value, count
 * and hitCount. It does not extend BaseRoomEventDM, and only the fields declared here cross the
 * parcel.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class GiftDM implements Parcelable {
    //送礼
    //"uid":"用户Id",
    //"uname":"用户名",
    //"ticket":"礼物价值",
    //"count"："礼物个数",
    //"goodsCode":"礼物Code"

    public String uid = "";
    public String uname = "";
    public int ticket = 0;
    public int count = 0;
    public String goodsCode = "";
    public String headpic = "";
    public int hitCount = 0;

    public GiftDM() {
    }

    /**
     * Parcel order is uid, hitCount, uname, ticket, count, goodsCode, headpic, with hitCount
     * second unlike the declaration order. writeToParcel must keep exactly this sequence.
     */
    protected GiftDM(Parcel in) {
        uid = in.readString();
        hitCount = in.readInt();
        uname = in.readString();
        ticket = in.readInt();
        count = in.readInt();
        goodsCode = in.readString();
        headpic = in.readString();
    }

    public static final Creator<GiftDM> CREATOR = new Creator<GiftDM>() {
        @Override
        public GiftDM createFromParcel(Parcel in) {
            return new GiftDM(in);
        }

        @Override
        public GiftDM[] newArray(int size) {
            return new GiftDM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(hitCount);
        dest.writeString(uname);
        dest.writeInt(ticket);
        dest.writeInt(count);
        dest.writeString(goodsCode);
        dest.writeString(headpic);
    }
}
