/*
 * Holds a parcelable activity record: an id, a name, a Condition, form fill data and an isApply
 * flag, on top of ResponseBaseModel's fields. The parcel constructor reads exactly what
 * writeToParcel writes, with the base fields first, so a new field must go into both at the same
 * position.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

public class ActiveInfoModel extends ResponseBaseModel {
    public String aid = "";
    public String name = "";
    public Condition condition;
    public FormFillData fillData;

    public boolean isApply = false;

    protected ActiveInfoModel(Parcel in) {
        super(in);
        aid = in.readString();
        name = in.readString();
        condition = in.readParcelable(Condition.class.getClassLoader());
        // Both nested objects are read with their own class's loader, and a null written by
        // writeParcelable reads back as null.
        fillData = in.readParcelable(FormFillData.class.getClassLoader());
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        isApply = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(aid);
        dest.writeString(name);
        dest.writeParcelable(condition, flags);
        dest.writeParcelable(fillData, flags);
        dest.writeByte((byte) (isApply ? 1 : 0));
    }

    public static final Creator<ActiveInfoModel> CREATOR = new Creator<ActiveInfoModel>() {
        @Override
        public ActiveInfoModel createFromParcel(Parcel in) {
            return new ActiveInfoModel(in);
        }

        @Override
        public ActiveInfoModel[] newArray(int size) {
            return new ActiveInfoModel[size];
        }
    };
}
