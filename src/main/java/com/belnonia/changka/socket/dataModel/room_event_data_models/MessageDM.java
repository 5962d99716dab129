/*
 * Adds one string to the room event parcel layout. It is written after the base fields and read
 * back after them, so both orders match.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

import android.os.Parcel;

/**
 * A chat line in a room (NORMAL_CHAT or DANMU_CHAT): the sender's fields from BaseRoomEventDM
 * plus the text. JSON: {"eventType":5,"uid":"...","uname":"...","headpic":"...","content":"..."}.
 */
public class MessageDM extends BaseRoomEventDM {
    public String content = "";

    public MessageDM() {
    }

    protected MessageDM(Parcel in) {
        super(in);
        // Must come after super(in), because the base constructor consumes the first four values
        // of the parcel.
        content = in.readString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    /**
     * Its own CREATOR makes unparceling return a MessageDM that keeps content, not a bare
     * BaseRoomEventDM.
     */
    public static final Creator<MessageDM> CREATOR = new Creator<MessageDM>() {
        @Override
        public MessageDM createFromParcel(Parcel in) {
            return new MessageDM(in);
        }

        @Override
        public MessageDM[] newArray(int size) {
            return new MessageDM[size];
        }
    };
}
