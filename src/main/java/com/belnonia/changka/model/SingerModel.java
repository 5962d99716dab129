/*
 * Carries one singer's id, name, image and type through a Parcel. The four fields are written in
 * declaration order and read back in that order through CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingerModel implements Parcelable {
    public String sid = "";                     // 歌手id
    public String name = "";                    // 歌手名称
    public String image = "";                   // 歌手图片信息
    public int type = 0;                        // 歌手类型

    /**
     * This is the class's only constructor, so every instance is built from a Parcel. The fields
     * take the Parcel's values, not their initializers.
     */
    protected SingerModel(Parcel in) {
        sid = in.readString();
        name = in.readString();
        image = in.readString();
        type = in.readInt();
    }

    public static final Creator<SingerModel> CREATOR = new Creator<SingerModel>() {
        @Override
        public SingerModel createFromParcel(Parcel in) {
            return new SingerModel(in);
        }

        @Override
        public SingerModel[] newArray(int size) {
            return new SingerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(type);
    }
}
