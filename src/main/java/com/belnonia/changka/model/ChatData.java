/*
 * Extends the socket message model with a heart colour string, a message kind and a text colour,
 * and parcels these after the inherited fields. writeToParcel calls the superclass first and the
 * Parcel constructor calls super(in) first, so the base part always comes ahead of the three added
 * fields. Both sides must keep that order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.room_event_data_models.MessageDM;

import java.io.Serializable;

public class ChatData extends MessageDM implements Parcelable, Serializable  {
    public String heartHexColor = "";
    public MessageType messageType = MessageType.NORMAL;

    public MessageType getMessageType() {
        return messageType;
    }

    public int getChatTextColor() {
        return chatTextColor;
    }

    public void setChatTextColor(int chatTextColor) {
        this.chatTextColor = chatTextColor;
    }

    public int chatTextColor = 0;

    /**
     * Message kinds are parcelled by ordinal, so reordering or inserting constants changes what
     * stored values mean; DANMU, for example, is written as 2 and read back as values()[2].
     */
    public enum MessageType {SYSTEM,NORMAL, DANMU, Max};
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }


    public String getHeartHexColor() {
        return heartHexColor;
    }

    public void setHeartHexColor(String heartHexColor) {
        this.heartHexColor = heartHexColor;
    }

    public ChatData() {
    }

    protected ChatData(Parcel in) {
        super(in);
        heartHexColor = in.readString();
        int tmpMessageType = in.readInt();
        // -1 marks a null message kind, as written by writeToParcel; any other value is used as an
        // index into values().
        this.messageType = tmpMessageType == -1 ? null : MessageType.values()[tmpMessageType];
        chatTextColor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(heartHexColor);
        dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
        dest.writeInt(chatTextColor);
    }

    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel in) {
            return new ChatData(in);
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }
    };
}
