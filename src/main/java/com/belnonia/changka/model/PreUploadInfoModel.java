/*
 * Holds the upload token, key and expiry for one pre-signed upload, plus a local isUploadDone
 * flag. All four are parceled field by field, in one fixed order shared by writeToParcel and the
 * Parcel constructor.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预签发Key
 */
public class PreUploadInfoModel implements Parcelable {
    public String uploadToken = "";
    public String key = "";
    public long expire = 0;

    /**
     * isUploadDone is parceled along with the server fields, so a done mark set before the object
     * is passed on is kept on the other side.
     */
    public boolean isUploadDone = false;

    public PreUploadInfoModel(){
    }

    protected PreUploadInfoModel(Parcel in) {
        uploadToken = in.readString();
        key = in.readString();
        expire = in.readLong();
        // The flag is one byte: true is written as 1, and any nonzero byte reads as true.
        isUploadDone = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploadToken);
        dest.writeString(key);
        dest.writeLong(expire);
        dest.writeByte((byte) (isUploadDone ? 1 : 0));
    }

    public static final Parcelable.Creator<PreUploadInfoModel> CREATOR = new Parcelable.Creator<PreUploadInfoModel>() {
        @Override
        public PreUploadInfoModel createFromParcel(Parcel in) {
            return new PreUploadInfoModel(in);
        }

        @Override
        public PreUploadInfoModel[] newArray(int size) {
            return new PreUploadInfoModel[size];
        }
    };
}
