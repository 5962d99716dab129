package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the server's response models: a numeric returnCode (200 is success) and a message.
 * Subclasses write these two fields first (super.writeToParcel) and read them first (super(in)).
 */
public class ResponseBaseModel implements Parcelable {
    public static final int SUCCESS_CODE = 200;

    public int returnCode = 0;
    public String message = "";

    public ResponseBaseModel() {
    }

    protected ResponseBaseModel(Parcel in) {
        returnCode = in.readInt();
        message = in.readString();
    }

    public boolean isSuccess() {
        return returnCode == SUCCESS_CODE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
        dest.writeString(message);
    }

    public static final Creator<ResponseBaseModel> CREATOR = new Creator<ResponseBaseModel>() {
        @Override
        public ResponseBaseModel createFromParcel(Parcel in) {
            return new ResponseBaseModel(in);
        }

        @Override
        public ResponseBaseModel[] newArray(int size) {
            return new ResponseBaseModel[size];
        }
    };
}
