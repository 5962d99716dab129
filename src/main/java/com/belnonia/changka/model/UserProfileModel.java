/*
 * Holds a profile response wrapping a ChangKaUserModel after the base fields. Unlike
 * UpdateUserDataResponseModel, it uses writeParcelable and readParcelable, which record the class
 * name and also handle null.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfileModel extends ResponseBaseModel implements Parcelable {
    public ChangKaUserModel user;



    public UserProfileModel() {

    }

    protected UserProfileModel(Parcel in) {
        super(in);
        // readParcelable needs a class loader that can find ChangKaUserModel so it can locate that
        // class's CREATOR.
        user = in.readParcelable(ChangKaUserModel.class.getClassLoader());
    }

    public static final Creator<UserProfileModel> CREATOR = new Creator<UserProfileModel>() {
        @Override
        public UserProfileModel createFromParcel(Parcel in) {
            return new UserProfileModel(in);
        }

        @Override
        public UserProfileModel[] newArray(int size) {
            return new UserProfileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Passes flags down to the user's own writeToParcel.
        dest.writeParcelable(user, flags);
    }
}
