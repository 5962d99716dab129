/*
 * Describes one good with its code, name, image and gif links, coin price, pay amount and update
 * time. Other response models in this package carry it inside their own parcels.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsModel implements Parcelable {
    public String code = "";
    public String name = "";
    public String imgUrl = "";
    public String gifUrl = "";
    public int coin = 0;
    public double payAmount = 0;
    public long updateTime = 0;

    public GoodsModel() {
    }

    /**
     * Reads four strings, then the coin count as an int, the pay amount as a double and the update
     * time as a long, matching writeToParcel field for field.
     */
    protected GoodsModel(Parcel in) {
        code = in.readString();
        name = in.readString();
        imgUrl = in.readString();
        gifUrl = in.readString();
        coin = in.readInt();
        payAmount = in.readDouble();
        updateTime = in.readLong();
    }

    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeString(gifUrl);
        dest.writeInt(coin);
        dest.writeDouble(payAmount);
        dest.writeLong(updateTime);
    }
}
