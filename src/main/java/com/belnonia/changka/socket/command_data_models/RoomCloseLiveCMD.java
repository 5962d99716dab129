/*
 * Parcelable wrapper around one close-live event payload, written as a nested Parcelable and
 * restored through CREATOR with that payload class's loader.
 */
package com.belnonia.changka.socket.command_data_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.room_event_data_models.CloseLiveDM;

public class RoomCloseLiveCMD implements Parcelable{

    private CloseLiveDM data;

    public CloseLiveDM getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    /**
     * This constructor leaves the payload null, and the class has no setter, so the Parcel
     * constructor is the only shown way to fill it.
     */
    public RoomCloseLiveCMD() {
    }

    protected RoomCloseLiveCMD(Parcel in) {
        // Mirrors writeToParcel's single nested write; any field added later must be written and
        // read in the same order.
        this.data = in.readParcelable(CloseLiveDM.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomCloseLiveCMD> CREATOR = new Parcelable.Creator<RoomCloseLiveCMD>() {
        @Override
        public RoomCloseLiveCMD createFromParcel(Parcel source) {
            return new RoomCloseLiveCMD(source);
        }

        @Override
        public RoomCloseLiveCMD[] newArray(int size) {
            return new RoomCloseLiveCMD[size];
        }
    };
}
