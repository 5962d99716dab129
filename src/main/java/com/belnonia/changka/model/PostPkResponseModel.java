/*
 * Response carrying a found flag plus a work's info, built on the shared response base so the base
 * fields are parceled first. The constructor calls super(in) before reading isFound and workInfo,
 * which mirrors writeToParcel calling super.writeToParcel before writing them.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostPkResponseModel extends ResponseBaseModel implements Parcelable {
    public boolean isFound = false;
    public WorkInfoModel workInfo;

    protected PostPkResponseModel(Parcel in) {
        super(in);
        isFound = in.readByte() != 0;
        // readValue reads the type tag written by writeValue, so a null workInfo comes back as
        // null.
        workInfo = (WorkInfoModel) in.readValue(WorkInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isFound ? 1 : 0));
        dest.writeValue(workInfo);
    }

    public static final Creator<PostPkResponseModel> CREATOR = new Creator<PostPkResponseModel>() {
        @Override
        public PostPkResponseModel createFromParcel(Parcel in) {
            return new PostPkResponseModel(in);
        }

        @Override
        public PostPkResponseModel[] newArray(int size) {
            return new PostPkResponseModel[size];
        }
    };
}
