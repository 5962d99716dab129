/*
 * Holds one audio item with its id, cover image, song name, mp3 link and time value, plus a
 * download flag. All six fields are parceled in declaration order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HLDAudioApiModel implements Parcelable {
    public String audioId = "";
    public String img = "";
    public String songName = "";
    public String mp3Url = "";
    public long createTime =0;
    /**
     * Starts false for new objects and is carried through parcels, so a copy keeps whether
     * downloading began.
     */
    public boolean isStartDownload =false;


    public HLDAudioApiModel() {
    }

    protected HLDAudioApiModel(Parcel in) {
        audioId = in.readString();
        img = in.readString();
        songName = in.readString();
        mp3Url = in.readString();
        createTime = in.readLong();
        // Booleans travel as one byte. writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isStartDownload = in.readByte() != 0;
    }

    public static final Creator<HLDAudioApiModel> CREATOR = new Creator<HLDAudioApiModel>() {
        @Override
        public HLDAudioApiModel createFromParcel(Parcel in) {
            return new HLDAudioApiModel(in);
        }

        @Override
        public HLDAudioApiModel[] newArray(int size) {
            return new HLDAudioApiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioId);
        dest.writeString(img);
        dest.writeString(songName);
        dest.writeString(mp3Url);
        dest.writeLong(createTime);
        dest.writeByte((byte) (isStartDownload ? 1 : 0));
    }
}
