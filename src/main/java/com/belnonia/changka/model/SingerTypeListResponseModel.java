/*
 * Holds a response listing singer types and moves it through a Parcel via CREATOR. The base class
 * writes and reads its part first, so this class handles only the list.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcels the base fields, then singerTypes behind a presence byte.
 */
public class SingerTypeListResponseModel extends ResponseBaseModel implements Parcelable {
    // 歌手类型列表
    public ArrayList<SingerTypeModel> singerTypes;

    protected SingerTypeListResponseModel(Parcel in) {
        super(in);
        // Byte 1 means the writer had a list, which readList fills item by item using
        // SingerTypeModel's class loader. Byte 0 restores null, so null and an empty list stay
        // distinct.
        if (in.readByte() == 1) {
            singerTypes = new ArrayList<>();
            in.readList(singerTypes, SingerTypeModel.class.getClassLoader());
        } else {
            singerTypes = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (singerTypes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(singerTypes);
        }
    }

    public static final Creator<SingerTypeListResponseModel> CREATOR = new Creator<SingerTypeListResponseModel>() {
        @Override
        public SingerTypeListResponseModel createFromParcel(Parcel in) {
            return new SingerTypeListResponseModel(in);
        }

        @Override
        public SingerTypeListResponseModel[] newArray(int size) {
            return new SingerTypeListResponseModel[size];
        }
    };
}
