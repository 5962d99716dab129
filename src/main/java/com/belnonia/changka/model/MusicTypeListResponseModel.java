/*
 * Adds a list of singer types to the base response and parcels it. The base fields go first, then
 * the list, and the parcel constructor reads them in that same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MusicTypeListResponseModel extends ResponseBaseModel implements Parcelable {

    /**
     * types has no initializer, so it stays null until assigned, and a null list round-trips
     * through the parcel as null.
     */
    public ArrayList<SingerTypeModel> types;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(types);
    }

    public MusicTypeListResponseModel() {
    }

    protected MusicTypeListResponseModel(Parcel in) {
        super(in);
        this.types = in.createTypedArrayList(SingerTypeModel.CREATOR);
    }

    public static final Parcelable.Creator<MusicTypeListResponseModel> CREATOR = new Parcelable.Creator<MusicTypeListResponseModel>() {
        public MusicTypeListResponseModel createFromParcel(Parcel source) {
            return new MusicTypeListResponseModel(source);
        }

        public MusicTypeListResponseModel[] newArray(int size) {
            return new MusicTypeListResponseModel[size];
        }
    };
}
