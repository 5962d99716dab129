/*
 * Records one user's entry in a pk and parcels it: pkId, uid, uname, headpic, a support count and
 * createTime. writeToParcel and the parcel constructor move these fields in one order: strings
 * first, then the int, then the long.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PkActiveUserModel implements Parcelable {

    public String pkId = "";
    public String uid = "";
    public String uname = "";
    public String headpic = "";
    public int support = 0;
    public long createTime = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkId);
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.headpic);
        // support is an int and createTime a long. Each must be read with the matching reader at
        // the same position, or the remaining bytes are misread.
        dest.writeInt(this.support);
        dest.writeLong(this.createTime);
    }

    public PkActiveUserModel() {
    }

    protected PkActiveUserModel(Parcel in) {
        this.pkId = in.readString();
        this.uid = in.readString();
        this.uname = in.readString();
        this.headpic = in.readString();
        this.support = in.readInt();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<PkActiveUserModel> CREATOR = new Parcelable.Creator<PkActiveUserModel>() {
        public PkActiveUserModel createFromParcel(Parcel source) {
            return new PkActiveUserModel(source);
        }

        public PkActiveUserModel[] newArray(int size) {
            return new PkActiveUserModel[size];
        }
    };
}
