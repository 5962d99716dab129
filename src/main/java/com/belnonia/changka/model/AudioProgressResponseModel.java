/*
 * Holds an audio item's id, URL, progress value and file status on top of ResponseBaseModel. The
 * four fields are parcelled after the base fields, in the same order the parcel constructor reads
 * them.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

public class AudioProgressResponseModel extends ResponseBaseModel {
    public String audioId = "";
    public String audioUrl = "";
    public int progress = 0;
    public int fileStatus = 0;

    /**
     * The no-argument constructor keeps the defaults: empty strings and both counters at 0.
     */
    public AudioProgressResponseModel() {
    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before audioId;
     * swapping the order on either side shifts every later read.
     */
    protected AudioProgressResponseModel(Parcel in) {
        super(in);
        audioId = in.readString();
        audioUrl = in.readString();
        progress = in.readInt();
        fileStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(audioId);
        dest.writeString(audioUrl);
        // progress and fileStatus are both ints, so their order between the two strings and each
        // other must match the reads above.
        dest.writeInt(progress);
        dest.writeInt(fileStatus);
    }

    public static final Creator<AudioProgressResponseModel> CREATOR = new Creator<AudioProgressResponseModel>() {
        @Override
        public AudioProgressResponseModel createFromParcel(Parcel in) {
            return new AudioProgressResponseModel(in);
        }

        @Override
        public AudioProgressResponseModel[] newArray(int size) {
            return new AudioProgressResponseModel[size];
        }
    };
}
