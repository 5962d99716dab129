/*
 * Parcelable wrapper around one chat-message event payload, so the event can move between Android
 * components. writeToParcel writes the payload as a nested Parcelable, and CREATOR's Parcel
 * constructor reads it back with the message payload class's loader.
 */
package com.belnonia.changka.socket.command_data_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.room_event_data_models.MessageDM;

public class RoomMessageCDM implements Parcelable{

    private MessageDM data;

    public MessageDM getData() {
        return data;
    }

    public void setData(MessageDM data) {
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

    public RoomMessageCDM() {
    }

    protected RoomMessageCDM(Parcel in) {
        // The loader must be able to see the payload's class, or reading it back fails; the read
        // order must match writeToParcel.
        this.data = in.readParcelable(MessageDM.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomMessageCDM> CREATOR = new Parcelable.Creator<RoomMessageCDM>() {
        @Override
        public RoomMessageCDM createFromParcel(Parcel source) {
            return new RoomMessageCDM(source);
        }

        @Override
        public RoomMessageCDM[] newArray(int size) {
            return new RoomMessageCDM[size];
        }
    };
}
