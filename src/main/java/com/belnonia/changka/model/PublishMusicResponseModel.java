/*
 * Response carrying the id of a published work, parceled after the base response fields in the
 * same order it is read back.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishMusicResponseModel extends ResponseBaseModel implements Parcelable {
    /**
     * wid is a boxed Long but is parceled with writeLong and readLong, so it is unboxed on write
     * and always comes back non-null.
     */
    public Long wid = 0l;

    protected PublishMusicResponseModel(Parcel in) {
        super(in);
        wid = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(wid);
    }

    public static final Creator<PublishMusicResponseModel> CREATOR = new Creator<PublishMusicResponseModel>() {
        @Override
        public PublishMusicResponseModel createFromParcel(Parcel in) {
            return new PublishMusicResponseModel(in);
        }

        @Override
        public PublishMusicResponseModel[] newArray(int size) {
            return new PublishMusicResponseModel[size];
        }
    };
}
