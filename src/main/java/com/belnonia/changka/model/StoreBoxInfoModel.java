/*
 * Describes a booth: its id, location, name, remark, deposit, price and enable flag. It can be
 * built empty, from all seven values, or from a Parcel through CREATOR. enable is an int, and this
 * class does not define which values mean usable.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBoxInfoModel implements Parcelable {
    public String id;           // 包厢ID
    public String address;      // 包厢位置
    public String bname;        // 包厢名称
    public String remark;       // 包厢备注
    public int deposit;         // 定金
    public int price;           // 收费标准
    public int enable;          // 是否可用

    public StoreBoxInfoModel() {
    }

    /**
     * Assigns each argument as given. Nothing is checked, so null strings and any int values are
     * accepted.
     */
    public StoreBoxInfoModel(String id, String address, String bname, String remark, int deposit, int price, int enable) {
        this.id = id;
        this.address = address;
        this.bname = bname;
        this.remark = remark;
        this.deposit = deposit;
        this.price = price;
        this.enable = enable;
    }

    /**
     * Reads four strings and then three ints. This must match the order in writeToParcel exactly,
     * or deposit, price and enable will swap values.
     */
    protected StoreBoxInfoModel(Parcel in) {
        id = in.readString();
        address = in.readString();
        bname = in.readString();
        remark = in.readString();
        deposit = in.readInt();
        price = in.readInt();
        enable = in.readInt();
    }

    public static final Creator<StoreBoxInfoModel> CREATOR = new Creator<StoreBoxInfoModel>() {
        @Override
        public StoreBoxInfoModel createFromParcel(Parcel in) {
            return new StoreBoxInfoModel(in);
        }

        @Override
        public StoreBoxInfoModel[] newArray(int size) {
            return new StoreBoxInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(bname);
        dest.writeString(remark);
        dest.writeInt(deposit);
        dest.writeInt(price);
        dest.writeInt(enable);
    }
}
