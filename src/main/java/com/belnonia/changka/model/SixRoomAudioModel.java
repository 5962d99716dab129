/*
 * Holds one audio item of an album, namely its id, branch type, name, extension and full storage
 * path. The five strings are parcelled in declaration order and read back in that order through
 * CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SixRoomAudioModel implements Parcelable {
    // 音频id
    public String id = "";
    // 分支
    public String type = "";
    // 名称
    public String name = "";
    // 扩展名
    public String ext = "";
    // 存储全路径
    public String fullPath = "";

    public SixRoomAudioModel() {
    }

    /**
     * Every field is a String, so a null written by writeString reads back as null here and
     * replaces the empty-string default.
     */
    protected SixRoomAudioModel(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        ext = in.readString();
        fullPath = in.readString();
    }

    public static final Creator<SixRoomAudioModel> CREATOR = new Creator<SixRoomAudioModel>() {
        @Override
        public SixRoomAudioModel createFromParcel(Parcel in) {
            return new SixRoomAudioModel(in);
        }

        @Override
        public SixRoomAudioModel[] newArray(int size) {
            return new SixRoomAudioModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(ext);
        dest.writeString(fullPath);
    }
}
