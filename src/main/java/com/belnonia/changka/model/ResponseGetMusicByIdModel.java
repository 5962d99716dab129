/*
 * Response wrapping one MusicInfoModel, built on BaseParentModel instead of ResponseBaseModel.
 * Only the music field goes through the Parcel. Whatever BaseParentModel holds is neither written
 * nor read by these methods.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseGetMusicByIdModel extends BaseParentModel implements Parcelable {

    /**
     * Null until set, and it may come back null from a Parcel.
     */
    public MusicInfoModel music;

    public ResponseGetMusicByIdModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name and contents of music, or a null marker.
        dest.writeParcelable(this.music, flags);
    }

    protected ResponseGetMusicByIdModel(Parcel in) {
        // Reads back what writeToParcel wrote, resolving the class with MusicInfoModel's class
        // loader.
        this.music = in.readParcelable(MusicInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResponseGetMusicByIdModel> CREATOR = new Parcelable.Creator<ResponseGetMusicByIdModel>() {
        @Override
        public ResponseGetMusicByIdModel createFromParcel(Parcel source) {
            return new ResponseGetMusicByIdModel(source);
        }

        @Override
        public ResponseGetMusicByIdModel[] newArray(int size) {
            return new ResponseGetMusicByIdModel[size];
        }
    };
}
