/*
 * Wraps a list of MusicInfoModel items returned with the base response fields. It moves them
 * through a Parcel, writing the base fields first and the list after.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseSingEventSongListModel extends ResponseBaseModel implements Parcelable {
    public ArrayList<MusicInfoModel> musics;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the element count and then each item. A null list is written as a count of -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(musics);
    }

    public static final Creator<ResponseSingEventSongListModel> CREATOR = new Creator<ResponseSingEventSongListModel>() {
        @Override
        public ResponseSingEventSongListModel createFromParcel(Parcel in) {
            return new ResponseSingEventSongListModel(in);
        }

        @Override
        public ResponseSingEventSongListModel[] newArray(int size) {
            return new ResponseSingEventSongListModel[size];
        }
    };

    public ResponseSingEventSongListModel() {

    }

    protected ResponseSingEventSongListModel(Parcel in) {
        super(in);
        musics = in.createTypedArrayList(MusicInfoModel.CREATOR);
    }
}
