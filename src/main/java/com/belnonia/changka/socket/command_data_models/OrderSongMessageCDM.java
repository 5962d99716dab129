/*
 * Parcelable wrapper around one order-song event payload, so the event can travel between Android
 * components in a Parcel. writeToParcel stores the payload as a nested Parcelable. The Parcel
 * constructor, reached through CREATOR, reads it back using the payload class's loader. The
 * wrapper has no other fields, so the parcel holds only that payload.
 */
package com.belnonia.changka.socket.command_data_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.room_event_data_models.OrderSongDM;

public class OrderSongMessageCDM implements Parcelable{

    private OrderSongDM data;
    
    public OrderSongDM getData() {
        return data;
    }

    public void setData(OrderSongDM data) {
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

    public OrderSongMessageCDM() {
    }

    /**
     * Must read exactly what writeToParcel wrote; a payload written as null reads back as null.
     */
    protected OrderSongMessageCDM(Parcel in) {
        this.data = in.readParcelable(OrderSongDM.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderSongMessageCDM> CREATOR = new Parcelable.Creator<OrderSongMessageCDM>() {
        @Override
        public OrderSongMessageCDM createFromParcel(Parcel source) {
            return new OrderSongMessageCDM(source);
        }

        @Override
        public OrderSongMessageCDM[] newArray(int size) {
            return new OrderSongMessageCDM[size];
        }
    };
}
