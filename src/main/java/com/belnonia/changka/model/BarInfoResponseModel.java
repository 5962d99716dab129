/*
 * Wraps a single BarModel in a response, parcelled as the base fields followed by the nested bar.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

public class BarInfoResponseModel extends ResponseBaseModel {
    public BarModel bar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the bar's class, and the constructor reads it back with
        // BarModel's class loader; a null bar round-trips as null.
        dest.writeParcelable(bar, flags);
    }

    /**
     * The no-argument constructor leaves bar null.
     */
    public BarInfoResponseModel() {
    }

    protected BarInfoResponseModel(Parcel in) {
        super(in);
        bar = in.readParcelable(BarModel.class.getClassLoader());
    }

    public static final Creator<BarInfoResponseModel> CREATOR = new Creator<BarInfoResponseModel>() {
        @Override
        public BarInfoResponseModel createFromParcel(Parcel in) {
            return new BarInfoResponseModel(in);
        }

        @Override
        public BarInfoResponseModel[] newArray(int size) {
            return new BarInfoResponseModel[size];
        }
    };

}
