/*
 * Carries a single pkId string after the base response fields and copies it through a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPkResponseModel extends ResponseBaseModel implements Parcelable {
    public String pkId;

    public SearchPkResponseModel() {
        pkId = "";
    }

    protected SearchPkResponseModel(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the base fields before pkId. Swapping
        // the order would read base data into pkId.
        pkId = in.readString();
    }

    public static final Creator<SearchPkResponseModel> CREATOR = new Creator<SearchPkResponseModel>() {
        @Override
        public SearchPkResponseModel createFromParcel(Parcel in) {
            return new SearchPkResponseModel(in);
        }

        @Override
        public SearchPkResponseModel[] newArray(int size) {
            return new SearchPkResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pkId);
    }
}
