/*
 * Parcelable wrapper around one gift event payload, so the event can move between Android
 * components. The payload is written as a nested Parcelable, and CREATOR rebuilds the wrapper by
 * reading it back with the gift payload class's loader.
 */
package com.belnonia.changka.socket.command_data_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.room_event_data_models.GiftDM;

public class RoomGIftCDM implements Parcelable{

    private GiftDM data;

    public GiftDM getData() {
        return data;
    }

    public void setData(GiftDM data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public RoomGIftCDM() {
    }

    protected RoomGIftCDM(Parcel in) {
        // Reads back the one value writeToParcel wrote; a null payload round-trips as null.
        this.data = in.readParcelable(GiftDM.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomGIftCDM> CREATOR = new Parcelable.Creator<RoomGIftCDM>() {
        @Override
        public RoomGIftCDM createFromParcel(Parcel source) {
            return new RoomGIftCDM(source);
        }

        @Override
        public RoomGIftCDM[] newArray(int size) {
            return new RoomGIftCDM[size];
        }
    };
}
