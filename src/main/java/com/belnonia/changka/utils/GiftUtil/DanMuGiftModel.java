package com.belnonia.changka.utils.GiftUtil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gift to show on screen: who sent it, which goods (code, name, image, GIF), how many times in a
 * row (hitCount) and the host's ticket total after it. giftKey ("uid_goodsCode") names the row a
 * repeated gift updates.
 */
public class DanMuGiftModel implements Parcelable {
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public int hitCount = 0;
    public int count = 0;
    public int ticket = 0;
    public String goodsCode = "";
    public String giftKey = "";
    public String imgUrl = "";
    public String name = "";
    public String gifUrl = "";

    public DanMuGiftModel() {
    }

    protected DanMuGiftModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        hitCount = in.readInt();
        count = in.readInt();
        ticket = in.readInt();
        goodsCode = in.readString();
        giftKey = in.readString();
        imgUrl = in.readString();
        name = in.readString();
        gifUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeInt(hitCount);
        dest.writeInt(count);
        dest.writeInt(ticket);
        dest.writeString(goodsCode);
        dest.writeString(giftKey);
        dest.writeString(imgUrl);
        dest.writeString(name);
        dest.writeString(gifUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DanMuGiftModel> CREATOR = new Creator<DanMuGiftModel>() {
        @Override
        public DanMuGiftModel createFromParcel(Parcel in) {
            return new DanMuGiftModel(in);
        }

        @Override
        public DanMuGiftModel[] newArray(int size) {
            return new DanMuGiftModel[size];
        }
    };
}
