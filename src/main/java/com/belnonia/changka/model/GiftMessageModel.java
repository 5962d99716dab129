/*
 * Carries one gift event: who sent it, which singer received it, the gift's code, image, name and
 * count, and a time value. The Parcel constructor and writeToParcel walk the ten fields in
 * declaration order: eight strings, then an int, then a long.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftMessageModel implements Parcelable {
    /**
     * Every string field starts as an empty string, so a freshly built message has no null text.
     * Values read back from a Parcel are whatever was written.
     */
    public String uid = "";//发送者uid
    public String uname = ""; //发送者 名字
    public String headpic = "";  //发送者 图片
    public String wid = "";   //接收者 歌手ID
    public String mname = "";   //接收者 昵称名字
    public String goodsCode = "";   //礼物code
    public String goodsImg = "";   //礼物图片
    public String goodsName = "";   //礼物名字
    public int count = 0;   //数量
    public long createTime = 0;   //时间

    public GiftMessageModel() {

    }

    /**
     * Each read here pairs with one write in writeToParcel at the same position. Reordering one
     * side without the other shifts every later field.
     */
    protected GiftMessageModel(Parcel in) {
        this.uid = in.readString();
        this.uname = in.readString();
        this.headpic = in.readString();
        this.wid = in.readString();
        this.mname = in.readString();
        this.goodsCode = in.readString();
        this.goodsImg = in.readString();
        this.goodsName = in.readString();
        this.count = in.readInt();
        this.createTime = in.readLong();
    }

    public static final Creator<GiftMessageModel> CREATOR = new Creator<GiftMessageModel>() {
        @Override
        public GiftMessageModel createFromParcel(Parcel source) {
            return new GiftMessageModel(source);
        }

        @Override
        public GiftMessageModel[] newArray(int size) {
            return new GiftMessageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.headpic);
        dest.writeString(this.wid);
        dest.writeString(this.mname);
        dest.writeString(this.goodsCode);
        dest.writeString(this.goodsImg);
        dest.writeString(this.goodsName);
        dest.writeInt(this.count);
        dest.writeLong(this.createTime);
    }
}
