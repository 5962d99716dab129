/*
 * Wraps a list of GoodsModel entries on top of the base response. It parcels the base part first
 * and the list after it.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftListModel extends ResponseBaseModel implements Parcelable {
    public ArrayList<GoodsModel> gifts;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(gifts);
    }

    public GiftListModel() {
    }

    protected GiftListModel(Parcel in) {
        super(in);
        // Rebuilds the list with GoodsModel.CREATOR. It must follow super(in) because
        // writeToParcel writes the base fields before the list.
        this.gifts = in.createTypedArrayList(GoodsModel.CREATOR);
    }

    public static final Creator<GiftListModel> CREATOR = new Creator<GiftListModel>() {
        @Override
        public GiftListModel createFromParcel(Parcel source) {
            return new GiftListModel(source);
        }

        @Override
        public GiftListModel[] newArray(int size) {
            return new GiftListModel[size];
        }
    };
}
