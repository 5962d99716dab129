/*
 * Holds an upload response: the new work id and whether payment is needed. Both are parceled after
 * the base response fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadToKtvResponseModel extends ResponseBaseModel {
    public String iworkId = "";                     // 作品ID
    public boolean needPay = false;              // 是否需要支付

    public UploadToKtvResponseModel() {

    }

    protected UploadToKtvResponseModel(Parcel in) {
        super(in);
        iworkId = in.readString();
        // A boolean is stored as one byte. Any non-zero byte reads as true, and writeToParcel
        // writes only 1 or 0.
        needPay = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UploadToKtvResponseModel> CREATOR = new Parcelable.Creator<UploadToKtvResponseModel>() {
        @Override
        public UploadToKtvResponseModel createFromParcel(Parcel in) {
            return new UploadToKtvResponseModel(in);
        }

        @Override
        public UploadToKtvResponseModel[] newArray(int size) {
            return new UploadToKtvResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) reads them first. After that come iworkId and
        // then the needPay byte.
        super.writeToParcel(dest, flags);
        dest.writeString(iworkId);
        dest.writeByte((byte) (needPay ? 1 : 0));
    }
}
