/*
 * Holds a list of strings after the base response fields and carries them through a Parcel as a
 * string list.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowDateListResponseModel extends ResponseBaseModel implements Parcelable {
    public ArrayList<String> values;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList writes the count and then each string. createStringArrayList reads them
        // back into a new ArrayList, and a null list comes back as null.
        dest.writeStringList(values);
    }

    public static final Creator<ShowDateListResponseModel> CREATOR = new Creator<ShowDateListResponseModel>() {
        @Override
        public ShowDateListResponseModel createFromParcel(Parcel in) {
            return new ShowDateListResponseModel(in);
        }

        @Override
        public ShowDateListResponseModel[] newArray(int size) {
            return new ShowDateListResponseModel[size];
        }
    };

    protected ShowDateListResponseModel(Parcel in) {
        super(in);
        values = in.createStringArrayList();
    }

    public ShowDateListResponseModel() {

    }
}
