/*
 * Parcelable value holder for an attachment record, made of text identifiers and paths plus time,
 * size and dimension numbers. The Parcel constructor and writeToParcel must keep the same field
 * order and types, because a Parcel stores no field names. CREATOR lets Android rebuild single
 * instances and typed arrays from a Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SixRoomAttachModel implements Parcelable {

    public String id = "";

    public String tree_id = "";

    public String title = "";

    public String type = "";

    public String extension = "";

    public String path = "";

    public String thumb = "";

    public long add_time = 0L;

    public String summary = "";

    public long filesize = 0L;

    public long width = 0L;

    public long height = 0L;

    public String filehash = "";

    public String fullPath = "";

    public SixRoomAttachModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving one line, or reading a
     * long where a string was written, shifts every later field.
     */
    protected SixRoomAttachModel(Parcel in) {
        id = in.readString();
        tree_id = in.readString();
        title = in.readString();
        type = in.readString();
        extension = in.readString();
        path = in.readString();
        thumb = in.readString();
        add_time = in.readLong();
        summary = in.readString();
        filesize = in.readLong();
        width = in.readLong();
        height = in.readLong();
        filehash = in.readString();
        fullPath = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels the class, both for single objects
     * and for arrays.
     */
    public static final Creator<SixRoomAttachModel> CREATOR = new Creator<SixRoomAttachModel>() {
        @Override
        public SixRoomAttachModel createFromParcel(Parcel in) {
            return new SixRoomAttachModel(in);
        }

        @Override
        public SixRoomAttachModel[] newArray(int size) {
            return new SixRoomAttachModel[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tree_id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(extension);
        dest.writeString(path);
        dest.writeString(thumb);
        dest.writeLong(add_time);
        dest.writeString(summary);
        dest.writeLong(filesize);
        dest.writeLong(width);
        dest.writeLong(height);
        dest.writeString(filehash);
        dest.writeString(fullPath);
    }
}
