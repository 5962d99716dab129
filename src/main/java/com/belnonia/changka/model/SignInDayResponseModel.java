/*
 * Carries one integer, signDays, after the base response fields and copies it through a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInDayResponseModel extends ResponseBaseModel implements Parcelable {
    public int signDays;

    public SignInDayResponseModel() {
        signDays = 0;
    }

    protected SignInDayResponseModel(Parcel in) {
        super(in);
        // Read only after super(in) has consumed the base fields, matching writeToParcel, which
        // writes them before signDays.
        signDays = in.readInt();
    }

    public static final Creator<SignInDayResponseModel> CREATOR = new Creator<SignInDayResponseModel>() {
        @Override
        public SignInDayResponseModel createFromParcel(Parcel in) {
            return new SignInDayResponseModel(in);
        }

        @Override
        public SignInDayResponseModel[] newArray(int size) {
            return new SignInDayResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(signDays);
    }
}
