/*
 * Holds one cash withdrawal record and passes it between Android components as a Parcel.
 * writeToParcel flattens its seven fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WithDrawCashModel implements Parcelable {

    public int ticket = 0;
    public float amount = 0;
    public int status = 0;
    public int accountType;
    public String remark = "";
    public long successTime = 0;
    public long createTime = 0;

    /**
     * Each read must mirror writeToParcel field for field and type for type, because a swapped or
     * skipped read shifts every later value. A remark written as null comes back as null,
     * replacing the empty default.
     */
    protected WithDrawCashModel(Parcel in) {
        ticket = in.readInt();
        amount = in.readFloat();
        status = in.readInt();
        accountType = in.readInt();
        remark = in.readString();
        successTime = in.readLong();
        createTime = in.readLong();
    }

    public static final Creator<WithDrawCashModel> CREATOR = new Creator<WithDrawCashModel>() {
        @Override
        public WithDrawCashModel createFromParcel(Parcel in) {
            return new WithDrawCashModel(in);
        }

        @Override
        public WithDrawCashModel[] newArray(int size) {
            return new WithDrawCashModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ticket);
        dest.writeFloat(amount);
        dest.writeInt(status);
        dest.writeInt(accountType);
        dest.writeString(remark);
        dest.writeLong(successTime);
        dest.writeLong(createTime);
    }
}
