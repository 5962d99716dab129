/*
 * Response holding a list of pre-upload entries. After the base response fields, it parcels the
 * list with writeTypedList and rebuilds it with createTypedArrayList using
 * PreUploadInfoModel.CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreUploadInfoResponseModel extends ResponseBaseModel {
    public ArrayList<PreUploadInfoModel> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null, so a missing list stays null rather than becoming empty.
        dest.writeTypedList(data);
    }

    public PreUploadInfoResponseModel() {
    }

    protected PreUploadInfoResponseModel(Parcel in) {
        super(in);
        data = in.createTypedArrayList(PreUploadInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<PreUploadInfoResponseModel> CREATOR = new Parcelable.Creator<PreUploadInfoResponseModel>() {
        @Override
        public PreUploadInfoResponseModel createFromParcel(Parcel in) {
            return new PreUploadInfoResponseModel(in);
        }

        @Override
        public PreUploadInfoResponseModel[] newArray(int size) {
            return new PreUploadInfoResponseModel[size];
        }
    };
}
