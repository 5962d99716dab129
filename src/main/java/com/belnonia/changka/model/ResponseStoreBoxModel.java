/*
 * Holds a list of StoreBoxModel entries beside the base response fields and carries them across a
 * Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseStoreBoxModel extends ResponseBaseModel implements Parcelable {

    public ArrayList<StoreBoxModel> storeBoxes;

    /**
     * Leaves storeBoxes null. A null list survives a parcel round trip as null.
     */
    public ResponseStoreBoxModel() {

    }

    protected ResponseStoreBoxModel(Parcel in) {
        super(in);
        // This must come after super(in), because writeToParcel writes the superclass fields first
        // and a Parcel is read strictly in write order.
        storeBoxes = in.createTypedArrayList(StoreBoxModel.CREATOR);
    }

    public static final Creator<ResponseStoreBoxModel> CREATOR = new Creator<ResponseStoreBoxModel>() {
        @Override
        public ResponseStoreBoxModel createFromParcel(Parcel in) {
            return new ResponseStoreBoxModel(in);
        }

        @Override
        public ResponseStoreBoxModel[] newArray(int size) {
            return new ResponseStoreBoxModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(storeBoxes);
    }
}
