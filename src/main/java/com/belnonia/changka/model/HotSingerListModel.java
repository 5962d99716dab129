/*
 * Generic response holding a list of items. The list is written with writeValue and read back with
 * readValue, followed by the return code and message from the base response.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotSingerListModel<T> extends ResponseBaseModel implements Parcelable {
    public ArrayList<T> data;


    public HotSingerListModel(Parcel in) {
        // Reads the list before returnCode and message because writeToParcel writes data first.
        // The unchecked cast assumes the parcel holds a list of T.
        data = (ArrayList<T>) in.readValue(getClass().getClassLoader());
        returnCode = in.readInt();
        message = in.readString();
    }


    public static final Creator<HotSingerListModel> CREATOR = new Creator<HotSingerListModel>() {
        @Override
        public HotSingerListModel createFromParcel(Parcel in) {
            return new HotSingerListModel( in);
        }

        @Override
        public HotSingerListModel[] newArray(int size) {
            return new HotSingerListModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeInt(returnCode);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
