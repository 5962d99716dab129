/*
 * Parcelable summary of a closed live session: event type, live id, viewer count and income, the
 * last two kept as strings defaulting to "0". It does not extend BaseRoomEventDM, unlike the other
 * room event payloads.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class CloseLiveDM implements Parcelable {
    public int eventType;
    //闭关
    //"liveId":"直播ID",
    //"totalViewerCount":"本场观众",
    //"ticketIncome":"本场收入"
    public String liveId = "";
    public String totalViewerCount = "0";
    public String ticketIncome = "0";


    public CloseLiveDM() {
    }

    /**
     * Reads in the same order writeToParcel writes: eventType, liveId, totalViewerCount,
     * ticketIncome. Any mismatch between the two scrambles the fields.
     */
    protected CloseLiveDM(Parcel in) {
        eventType = in.readInt();
        liveId = in.readString();
        totalViewerCount = in.readString();
        ticketIncome = in.readString();
    }

    public static final Creator<CloseLiveDM> CREATOR = new Creator<CloseLiveDM>() {
        @Override
        public CloseLiveDM createFromParcel(Parcel in) {
            return new CloseLiveDM(in);
        }

        @Override
        public CloseLiveDM[] newArray(int size) {
            return new CloseLiveDM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeString(liveId);
        dest.writeString(totalViewerCount);
        dest.writeString(ticketIncome);
    }
}
