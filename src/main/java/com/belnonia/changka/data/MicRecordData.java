/*
 * Carries one recording event between Android components as a Parcelable: title, file path, event
 * kind, start time, completion flag and duration. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR lets the framework rebuild instances and
 * arrays.
 */
package com.belnonia.changka.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MicRecordData implements Parcelable {

    //关键事件
    public enum MicDataCategory {
        START_RECORDING, PAUSE, PASS_PRELUDE;
    }

    public String title;
    public String filePath;
    public MicDataCategory category;
    public long startTime; //开始时间
    public boolean completed;
    public long duration;//录制时间长度

    public MicRecordData() {
    }

    /**
     * The read order must match writeToParcel field for field; reordering one side alone shifts
     * every later value into the wrong field.
     */
    public MicRecordData(Parcel in) {
        title = in.readString();
        filePath = in.readString();
        category = (MicDataCategory) in.readSerializable();
        startTime = in.readLong();
        // The boolean is carried as a byte, 1 for true and 0 for false, so any other byte reads
        // back as false.
        completed = 1 == in.readByte();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeSerializable(category);
        dest.writeLong(startTime);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MicRecordData> CREATOR = new Creator<MicRecordData>() {
        @Override
        public MicRecordData createFromParcel(Parcel in) {
            return new MicRecordData(in);
        }

        @Override
        public MicRecordData[] newArray(int size) {
            return new MicRecordData[size];
        }
    };
}
