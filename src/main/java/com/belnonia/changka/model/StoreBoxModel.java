/*
 * Holds a booth's ids, name, description and deposit, with empty-string and zero defaults. It is
 * parceled in a single fixed order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBoxModel implements Parcelable {
    public String boxId = "";
    public String storeId = "";
    public String name = "";     //":"逍遥席","
    public String desc = "";     //":"包厢简介","
    /**
     * deposit is a float here but an int in StoreBoxInfoModel. The writeFloat/readFloat pair must
     * stay matched, or the bytes will be misread.
     */
    public float deposit = 0.0f;   //":400，


    public StoreBoxModel() {
    }


    /**
     * Reads the four strings and then the float, in the same order that writeToParcel writes them.
     */
    protected StoreBoxModel(Parcel in) {
        boxId = in.readString();
        storeId = in.readString();
        name = in.readString();
        desc = in.readString();
        deposit = in.readFloat();

    }

    public static final Creator<StoreBoxModel> CREATOR = new Creator<StoreBoxModel>() {
        @Override
        public StoreBoxModel createFromParcel(Parcel in) {
            return new StoreBoxModel(in);
        }

        @Override
        public StoreBoxModel[] newArray(int size) {
            return new StoreBoxModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxId);
        dest.writeString(storeId);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeFloat(deposit);
    }


}
