package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseWorkInfoResponse extends ResponseBaseModel implements Parcelable {
    public WorkInfoModel workInfo;

    public BaseWorkInfoResponse() {
    }

    /**
     * Only workInfo is parcelled. The superclass fields are neither written nor read here, so both
     * sides stay aligned.
     */
    protected BaseWorkInfoResponse(Parcel in) {
        workInfo = in.readParcelable(WorkInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(workInfo, flags);
    }

    public static final Creator<BaseWorkInfoResponse> CREATOR = new Creator<BaseWorkInfoResponse>() {
        @Override
        public BaseWorkInfoResponse createFromParcel(Parcel in) {
            return new BaseWorkInfoResponse(in);
        }

        @Override
        public BaseWorkInfoResponse[] newArray(int size) {
            return new BaseWorkInfoResponse[size];
        }
    };
}
