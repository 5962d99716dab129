/*
 * Holds the fields that room event payloads share and makes them Parcelable so subclasses can
 * extend the parcel layout. writeToParcel and the Parcel constructor use one fixed order:
 * eventType, uid, uname, headpic. A subclass calls super first in both and then appends its own
 * fields, as MessageDM does. The string fields start empty, but a parcel or a setter can still
 * leave them null.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.changka.socket.dataModel.BaseDM;

import java.io.Serializable;

/**
 * The part every room event payload shares: the event type (an ordinal of
 * RoomEvent.RoomEventType) and the user the event is about.
 * JSON: {"eventType":N,"uid":"...","uname":"...","headpic":"..."}.
 */
public class BaseRoomEventDM extends BaseDM implements Parcelable, Serializable {
    /**
     * There is no setter for eventType; it is set through the field or by the Parcel constructor.
     */
    public int eventType;
    public String uid = "";
    public String uname = "";
    public String headpic = "";

    public BaseRoomEventDM() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses read their own fields after this.
     */
    protected BaseRoomEventDM(Parcel in) {
        // This order must match writeToParcel exactly; a change on one side only shifts every
        // later value, subclass fields included.
        eventType = in.readInt();
        uid = in.readString();
        uname = in.readString();
        headpic = in.readString();
    }

    public int getEventType() {
        return eventType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return uname;
    }

    public void setUserName(String userName) {
        this.uname = userName;
    }

    public String getHeadPic() {
        return headpic;
    }

    public void setHeadPic(String headPic) {
        this.headpic = headPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(headpic);
    }

    /**
     * Builds only the base type, so a subclass needs its own CREATOR or unparceling drops its
     * extra fields.
     */
    public static final Creator<BaseRoomEventDM> CREATOR = new Creator<BaseRoomEventDM>() {
        @Override
        public BaseRoomEventDM createFromParcel(Parcel in) {
            return new BaseRoomEventDM(in);
        }

        @Override
        public BaseRoomEventDM[] newArray(int size) {
            return new BaseRoomEventDM[size];
        }
    };
}
