/*
 * Extends the base response with what is needed to join a live session: a user's id, names and
 * picture, follow state, ticket and viewer counts, status codes, play and playback links, a server
 * host and port, and a snapshot link. Both parceling methods handle the base part first, then
 * sixteen fields in declaration order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinLiveModel extends ResponseBaseModel implements Parcelable {
    public String liveId = "";
    public String name = "";
    public String uid = "";
    public String stageName = "";
    public String headpic = "";
    public boolean isFollowing = false;
    public int ticket = 0;
    public int viewerCount = 0;
    public String liveDate = "";
    public int status = 0;
    public String livePlayUrl = "";
    public String playBackUrl = "";
    public int streamStatus = 0;
    public String serverHost = "";
    public int serverPort = 0;
    public String liveSnapshotUrl = "";

    public JoinLiveModel() {
    }

    protected JoinLiveModel(Parcel in) {
        // Must run first because writeToParcel calls super.writeToParcel before writing any field
        // of this class.
        super(in);
        liveId = in.readString();
        name = in.readString();
        uid = in.readString();
        stageName = in.readString();
        headpic = in.readString();
        // The follow flag is one byte, 1 for true and 0 for false, and any nonzero value reads as
        // true.
        isFollowing = in.readByte() != 0;
        ticket = in.readInt();
        viewerCount = in.readInt();
        liveDate = in.readString();
        status = in.readInt();
        livePlayUrl = in.readString();
        playBackUrl = in.readString();
        streamStatus = in.readInt();
        serverHost = in.readString();
        // serverHost and serverPort are read as a string and then an int, just as they are
        // written.
        serverPort = in.readInt();
        liveSnapshotUrl = in.readString();
    }

    public static final Creator<JoinLiveModel> CREATOR = new Creator<JoinLiveModel>() {
        @Override
        public JoinLiveModel createFromParcel(Parcel in) {
            return new JoinLiveModel(in);
        }

        @Override
        public JoinLiveModel[] newArray(int size) {
            return new JoinLiveModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base response fields before the sixteen fields here. The Parcel constructor
        // depends on that order through super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(liveId);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(stageName);
        dest.writeString(headpic);
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeInt(ticket);
        dest.writeInt(viewerCount);
        dest.writeString(liveDate);
        dest.writeInt(status);
        dest.writeString(livePlayUrl);
        dest.writeString(playBackUrl);
        dest.writeInt(streamStatus);
        dest.writeString(serverHost);
        dest.writeInt(serverPort);
        dest.writeString(liveSnapshotUrl);
    }
}
