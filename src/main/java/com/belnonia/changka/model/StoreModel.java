/*
 * Describes a store entry with its id, name, address, cover image URL and distance, parceled in a
 * fixed order. The only constructor takes a Parcel, so instances are built from parceled data.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreModel implements Parcelable {
    public String storeId;
    public String name;
    public String address;
    public String coverUrl;
    /**
     * distance is a boxed Long, so it can be null. Its unit is not given here.
     */
    public Long distance;

    protected StoreModel(Parcel in) {
        storeId = in.readString();
        name = in.readString();
        address = in.readString();
        coverUrl = in.readString();
        // readValue pairs with writeValue, which also records null. A plain readLong could not
        // bring back a null distance.
        distance = (Long)in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<StoreModel> CREATOR = new Creator<StoreModel>() {
        @Override
        public StoreModel createFromParcel(Parcel in) {
            return new StoreModel(in);
        }

        @Override
        public StoreModel[] newArray(int size) {
            return new StoreModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(coverUrl);
        dest.writeValue(distance);
    }
}
