/*
 * Adds one coupon's details to the base response fields: name, validity window, activation code,
 * usage text, logo and an expired flag. writeToParcel calls super first and the Parcel constructor
 * calls super(in) first, so both sides handle the inherited part before the seven coupon fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponDetailResponseModel extends ResponseBaseModel {
    //优惠券名称
    public String name = "";
    //生效时间
    public long availableTime = 0;
    //过期时间
    public long expireTime = 0;
    //优惠券激活码
    public String code = "";
    //使用详解
    public String info = "";
    //名称中图片
    public String logo = "";
    //优惠券是否过期
    public boolean expired = false;

    public CouponDetailResponseModel() {
    }

    /**
     * Field order below must mirror writeToParcel, with the two longs sitting between name and
     * code.
     */
    protected CouponDetailResponseModel(Parcel in) {
        super(in);
        name = in.readString();
        availableTime = in.readLong();
        expireTime = in.readLong();
        code = in.readString();
        info = in.readString();
        logo = in.readString();
        // expired travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        expired = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(availableTime);
        dest.writeLong(expireTime);
        dest.writeString(code);
        dest.writeString(info);
        dest.writeString(logo);
        dest.writeByte((byte) (expired ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponDetailResponseModel> CREATOR = new Creator<CouponDetailResponseModel>() {
        @Override
        public CouponDetailResponseModel createFromParcel(Parcel in) {
            return new CouponDetailResponseModel(in);
        }

        @Override
        public CouponDetailResponseModel[] newArray(int size) {
            return new CouponDetailResponseModel[size];
        }
    };
}
