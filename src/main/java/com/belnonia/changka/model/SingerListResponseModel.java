/*
 * Holds a response with a hot singer list and a full singer list on top of the ResponseBaseModel
 * fields, and parcels both lists. Each list is preceded by a presence byte, so a null list and an
 * empty list stay distinct after a round trip.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The base fields, then the two lists, are written here; the reading constructor reads them in
 * the same order (super(in) first).
 */
public class SingerListResponseModel extends ResponseBaseModel implements Parcelable{

    // 热门歌手列表
    public ArrayList<SingerModel> hotSingers;
    // 歌手列表
    public ArrayList<SingerModel> singers;

    protected SingerListResponseModel(Parcel in) {
        super(in);
        // A byte of 1 means a list follows, and readList appends the parcelled SingerModel items
        // to the freshly made list. Any other byte leaves the field null. For example, the bytes 0
        // then 1 give a null hotSingers and a filled singers.
        if (in.readByte() == 1) {
            hotSingers = new ArrayList<>();
            in.readList(hotSingers, SingerModel.class.getClassLoader());
        } else {
            hotSingers = null;
        }
        if (in.readByte() == 1) {
            singers = new ArrayList<>();
            in.readList(singers, SingerModel.class.getClassLoader());
        } else {
            singers = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writing 0 without the list keeps the reader from calling readList on data that is not
        // there.
        if (hotSingers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(hotSingers);
        }
        if (singers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(singers);
        }
    }

    public static final Creator<SingerListResponseModel> CREATOR = new Creator<SingerListResponseModel>() {
        @Override
        public SingerListResponseModel createFromParcel(Parcel in) {
            return new SingerListResponseModel(in);
        }

        @Override
        public SingerListResponseModel[] newArray(int size) {
            return new SingerListResponseModel[size];
        }
    };
}
