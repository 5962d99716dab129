/*
 * Carries a list of ShowSongModel entries and a goodsCode string after the base response fields,
 * copied through a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowSongResponseModel extends ResponseBaseModel implements Parcelable {
    public ArrayList<ShowSongModel> songs;
    public String goodsCode;

    protected ShowSongResponseModel(Parcel in) {
        super(in);
        // goodsCode is read before songs because writeToParcel writes it first, even though the
        // fields are declared in the other order.
        goodsCode = in.readString();
        // Each element is rebuilt through ShowSongModel.CREATOR, and a list written as null comes
        // back null.
        songs = in.createTypedArrayList(ShowSongModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(goodsCode);
        dest.writeTypedList(songs);
    }

    public static final Creator<ShowSongResponseModel> CREATOR = new Creator<ShowSongResponseModel>() {
        @Override
        public ShowSongResponseModel createFromParcel(Parcel in) {
            return new ShowSongResponseModel(in);
        }

        @Override
        public ShowSongResponseModel[] newArray(int size) {
            return new ShowSongResponseModel[size];
        }
    };
}
