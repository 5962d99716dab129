/*
 * Holds an update response that carries the updated user as a ChangKaUserModel after the base
 * fields. The user is passed through writeValue and readValue, which tag its type so that null
 * survives.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateUserDataResponseModel extends ResponseBaseModel implements Parcelable {
    public ChangKaUserModel user;

    protected UpdateUserDataResponseModel(Parcel in) {
        super(in);
        // The cast assumes the tagged value is a ChangKaUserModel. A value of another type would
        // fail here.
        user = (ChangKaUserModel)in.readValue(ChangKaUserModel.class.getClassLoader());
    }

    public static final Creator<UpdateUserDataResponseModel> CREATOR = new Creator<UpdateUserDataResponseModel>() {
        @Override
        public UpdateUserDataResponseModel createFromParcel(Parcel in) {
            return new UpdateUserDataResponseModel(in);
        }

        @Override
        public UpdateUserDataResponseModel[] newArray(int size) {
            return new UpdateUserDataResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(user);
    }
}
