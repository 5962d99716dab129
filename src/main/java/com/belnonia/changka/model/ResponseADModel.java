/*
 * Response carrying a list of AdModel entries after the ResponseBaseModel fields. The list is
 * written as a typed list and rebuilt through AdModel.CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseADModel extends ResponseBaseModel {

    public ArrayList<AdModel> adList;

    protected ResponseADModel(Parcel in) {
        super(in);
        // createTypedArrayList reads the count, then builds each AdModel with its creator. A null
        // list written by writeTypedList comes back as null.
        adList = in.createTypedArrayList(AdModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the element count and then each element's contents, without class names.
        dest.writeTypedList(adList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseADModel> CREATOR = new Parcelable.Creator<ResponseADModel>() {
        @Override
        public ResponseADModel createFromParcel(Parcel in) {
            return new ResponseADModel(in);
        }

        @Override
        public ResponseADModel[] newArray(int size) {
            return new ResponseADModel[size];
        }
    };

    /**
     * adList stays null until it is assigned.
     */
    public ResponseADModel() {
    }
}
