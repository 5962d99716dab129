/*
 * Holds one task: its name, gold reward and completion flag. They are parceled as a string, an int
 * and a byte, in that order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTaskModel implements Parcelable {
    public String name; //任务名称
    public int gold; //奖励金币
    public boolean complete; //是否已完成

    public UserTaskModel() {
    }

    protected UserTaskModel(Parcel in) {
        name = in.readString();
        gold = in.readInt();
        // The flag is read as a byte, and any non-zero value means complete. writeToParcel writes
        // only 1 or 0.
        complete = in.readByte() != 0;
    }

    public static final Creator<UserTaskModel> CREATOR = new Creator<UserTaskModel>() {
        @Override
        public UserTaskModel createFromParcel(Parcel in) {
            return new UserTaskModel(in);
        }

        @Override
        public UserTaskModel[] newArray(int size) {
            return new UserTaskModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(gold);
        dest.writeByte((byte) (complete ? 1 : 0));
    }
}
