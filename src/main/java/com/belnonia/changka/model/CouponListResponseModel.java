/*
 * Adds a coupon list and a PageModel of coupons, expireData, to the base response, parcelling them
 * after the base fields in the same order they are read back.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponListResponseModel extends ResponseBaseModel {
    public ArrayList<CouponNumberModel> data;
    public PageModel<CouponNumberModel> expireData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // data is written with writeTypedList and read with createTypedArrayList through
        // CouponNumberModel.CREATOR, while expireData goes through writeValue and readValue; the
        // read side must use the same pairing and order.
        dest.writeTypedList(data);
        dest.writeValue(expireData);
    }

    protected CouponListResponseModel(Parcel in) {
        super(in);
        data = in.createTypedArrayList(CouponNumberModel.CREATOR);
        expireData = (PageModel<CouponNumberModel>) in.readValue(PageModel.class.getClassLoader());
    }

    public static final Creator<CouponListResponseModel> CREATOR = new Creator<CouponListResponseModel>() {
        @Override
        public CouponListResponseModel createFromParcel(Parcel in) {
            return new CouponListResponseModel(in);
        }

        @Override
        public CouponListResponseModel[] newArray(int size) {
            return new CouponListResponseModel[size];
        }
    };

    public CouponListResponseModel() {
    }
}
