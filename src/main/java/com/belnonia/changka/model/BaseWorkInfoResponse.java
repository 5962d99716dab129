/*
 * Wraps one WorkInfoModel in a response on top of ResponseBaseModel's fields, and parcels it after
 * the base fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseWorkInfoResponse extends ResponseBaseModel implements Parcelable {
    public WorkInfoModel workInfo;

    /**
     * The no-argument constructor leaves workInfo null.
     */
    public BaseWorkInfoResponse() {
    }

    /**
     * The base fields, then workInfo, are parcelled; both sides use the same order.
     */
    protected BaseWorkInfoResponse(Parcel in) {
        super(in);
        workInfo = in.readParcelable(WorkInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the nested object's class, so the constructor can rebuild it
        // with WorkInfoModel's loader; a null workInfo reads back as null.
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
