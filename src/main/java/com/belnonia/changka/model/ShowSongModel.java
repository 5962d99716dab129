/*
 * Holds one entry: the strings ssid and uid, a name, an available flag, and the text fields uname,
 * headpic and content. It flattens them to and from a Parcel with no superclass data.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowSongModel implements Parcelable {
    public String ssid;
    public String name;
    public boolean available;
    public String uid;
    public String uname;
    public String headpic;
    public String content;

    /**
     * All strings start empty and available starts false.
     */
    public ShowSongModel() {
        ssid = "";
        name = "";
        available = false;
        uid = "";
        uname = "";
        headpic = "";
        content = "";
    }

    protected ShowSongModel(Parcel in) {
        ssid = in.readString();
        name = in.readString();
        // available is the third item in the parcel, a byte that reads back as true for any
        // nonzero value. It must sit between name and uid in both methods.
        available = in.readByte() != 0;
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
        content = in.readString();
    }

    public static final Creator<ShowSongModel> CREATOR = new Creator<ShowSongModel>() {
        @Override
        public ShowSongModel createFromParcel(Parcel in) {
            return new ShowSongModel(in);
        }

        @Override
        public ShowSongModel[] newArray(int size) {
            return new ShowSongModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(name);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
        dest.writeString(content);
    }
}
