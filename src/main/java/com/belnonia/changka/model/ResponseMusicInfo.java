/*
 * Response wrapping one MusicInfoModel after the ResponseBaseModel fields. The base part travels
 * first in both directions, then music as a class-named Parcelable.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseMusicInfo extends ResponseBaseModel {

    /**
     * Null until set, and it may be null after reading.
     */
    public MusicInfoModel music;

    public ResponseMusicInfo() {
    }

    protected ResponseMusicInfo(Parcel in) {
        super(in);
        // Must follow super(in), matching the order in writeToParcel.
        music = in.readParcelable(MusicInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Passes the caller's flags on to the nested music.
        dest.writeParcelable(music, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseMusicInfo> CREATOR = new Parcelable.Creator<ResponseMusicInfo>() {
        @Override
        public ResponseMusicInfo createFromParcel(Parcel in) {
            return new ResponseMusicInfo(in);
        }

        @Override
        public ResponseMusicInfo[] newArray(int size) {
            return new ResponseMusicInfo[size];
        }
    };
}
