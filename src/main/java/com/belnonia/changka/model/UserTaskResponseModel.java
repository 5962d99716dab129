package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserTaskResponseModel extends ResponseBaseModel {

    public ArrayList<UserTaskModel> tasks;


    /**
     * The parcel holds the base fields, a presence byte and then, only if it is 0x01, the list.
     */
    protected UserTaskResponseModel(Parcel in) {
        super(in);
        // 0x00 restores null, so a null list and an empty list stay distinct.
        if (in.readByte() == 0x01) {
            tasks = new ArrayList<UserTaskModel>();
            in.readList(tasks, UserTaskModel.class.getClassLoader());
        } else {
            tasks = null;
        }
    }

    public static final Parcelable.Creator<UserTaskResponseModel> CREATOR = new Parcelable.Creator<UserTaskResponseModel>() {
        @Override
        public UserTaskResponseModel createFromParcel(Parcel in) {
            return new UserTaskResponseModel(in);
        }

        @Override
        public UserTaskResponseModel[] newArray(int size) {
            return new UserTaskResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must mirror the constructor: the base fields, a marker byte, then the list only when it is non-null.
        super.writeToParcel(dest, flags);
        if (tasks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tasks);
        }
    }
}
