/*
 * Records one visit and parcels it: visitId, visitUid, targetUid, nickname, headpic, a paid flag
 * and visitTime. Only a protected Parcel constructor is declared, so code outside the package and
 * its subclasses gets instances through CREATOR. The reads mirror the writes one for one; a field
 * added to one method must be added at the same position in the other.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LookModel implements Parcelable {

    public String visitId = "";
    public String visitUid = "";
    public String targetUid = "";
    public String nickname = "";
    public String headpic = "";
    public boolean paid = false;
    public long visitTime = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visitId);
        dest.writeString(this.visitUid);
        dest.writeString(this.targetUid);
        dest.writeString(this.nickname);
        dest.writeString(this.headpic);
        // paid is stored as a byte, 1 for true and 0 for false, and the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeLong(this.visitTime);
    }

    protected LookModel(Parcel in) {
        this.visitId = in.readString();
        this.visitUid = in.readString();
        this.targetUid = in.readString();
        this.nickname = in.readString();
        this.headpic = in.readString();
        this.paid = in.readByte() != 0;
        this.visitTime = in.readLong();
    }

    public static final Parcelable.Creator<LookModel> CREATOR = new Parcelable.Creator<LookModel>() {
        public LookModel createFromParcel(Parcel source) {
            return new LookModel(source);
        }

        public LookModel[] newArray(int size) {
            return new LookModel[size];
        }
    };
}
