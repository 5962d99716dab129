/*
 * Wraps a single GoodsModel as the payload of the base response. It writes the base fields first
 * and the payload as a nested parcelable after them.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsResponseModel extends ResponseBaseModel {
    public GoodsModel data;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public GoodsResponseModel() {
    }

    protected GoodsResponseModel(Parcel in) {
        super(in);
        // Uses GoodsModel's class loader so the nested object can be recreated. A null data
        // written by writeParcelable comes back as null.
        this.data = in.readParcelable(GoodsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<GoodsResponseModel> CREATOR = new Parcelable.Creator<GoodsResponseModel>() {
        @Override
        public GoodsResponseModel createFromParcel(Parcel source) {
            return new GoodsResponseModel(source);
        }

        @Override
        public GoodsResponseModel[] newArray(int size) {
            return new GoodsResponseModel[size];
        }
    };
}
