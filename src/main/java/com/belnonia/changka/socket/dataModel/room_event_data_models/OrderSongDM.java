/*
 * Song-request payload that is both a BaseRoomEventDM and Parcelable, adding ssid and the song
 * name in content.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class OrderSongDM extends BaseRoomEventDM implements Parcelable {
    //点歌
    //"ssid":"点歌ID",
    //"content":"歌曲名",
    public String ssid = "";
    public String content = "";

    public OrderSongDM() {
    }

    protected OrderSongDM(Parcel in) {
        // The parent's fields are read first, mirroring writeToParcel, which calls super before
        // writing ssid and content; changing either order breaks the other.
        super(in);
        ssid = in.readString();
        content = in.readString();
    }

    public static final Creator<OrderSongDM> CREATOR = new Creator<OrderSongDM>() {
        @Override
        public OrderSongDM createFromParcel(Parcel in) {
            return new OrderSongDM(in);
        }

        @Override
        public OrderSongDM[] newArray(int size) {
            return new OrderSongDM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ssid);
        dest.writeString(content);
    }
}
