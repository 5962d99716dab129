/*
 * Represents one entry in a coupon list: an id, a validity window, two image fields and two flags,
 * one marking the entry as a list separator and one as out of date. It parcels as a string, two
 * longs, two strings and two bytes, and the Parcel constructor reads them back in that order for
 * CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponNumberModel implements Parcelable {
    public String id = "";
    public long availableTime = 0;
    public long expireTime = 0;
    //优惠券列表头图
    public String couponHeadpic = "";
    //过期图片
    public String overduePic = "";
    //是否是列表中的分隔符
    public boolean isDivider = false;
    //优惠券是否过期
    public boolean isOutOfDate = false;

    protected CouponNumberModel(Parcel in) {
        id = in.readString();
        availableTime = in.readLong();
        expireTime = in.readLong();
        couponHeadpic = in.readString();
        overduePic = in.readString();
        // Each flag is stored as a single byte, 1 or 0, and any nonzero byte reads back as true.
        isDivider = in.readByte() != 0;
        isOutOfDate = in.readByte() != 0;
    }

    public CouponNumberModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(availableTime);
        dest.writeLong(expireTime);
        dest.writeString(couponHeadpic);
        dest.writeString(overduePic);
        dest.writeByte((byte) (isDivider ? 1 : 0));
        dest.writeByte((byte) (isOutOfDate ? 1 : 0));
    }

    public static final Creator<CouponNumberModel> CREATOR = new Creator<CouponNumberModel>() {
        @Override
        public CouponNumberModel createFromParcel(Parcel in) {
            return new CouponNumberModel(in);
        }

        @Override
        public CouponNumberModel[] newArray(int size) {
            return new CouponNumberModel[size];
        }
    };
}
