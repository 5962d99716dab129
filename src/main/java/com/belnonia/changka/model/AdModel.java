/*
 * Holds a parcelable ad entry with a reference id, a type code and a cover URL, written to and
 * read from the parcel in that same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdModel implements Parcelable {
    /**
     * type holds one of these codes; no constant uses the value 3.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PK = 1;
    public static final int TYPE_SING_EVENT = 2;
    public static final int TYPE_MING_XING = 4;
    public static final int TYPE_SIGN = 5;

    public String refId = "";
    public int type = TYPE_DEFAULT;
    public String coverUrl = "";

    /**
     * The reads must follow writeToParcel's order, refId, type, then coverUrl, or every later
     * value is misread.
     */
    protected AdModel(Parcel in) {
        refId = in.readString();
        type = in.readInt();
        coverUrl = in.readString();
    }

    /**
     * The no-argument constructor keeps the field defaults: empty strings and TYPE_DEFAULT.
     */
    public AdModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refId);
        dest.writeInt(type);
        dest.writeString(coverUrl);
    }

    public static final Creator<AdModel> CREATOR = new Creator<AdModel>() {
        @Override
        public AdModel createFromParcel(Parcel in) {
            return new AdModel(in);
        }

        @Override
        public AdModel[] newArray(int size) {
            return new AdModel[size];
        }
    };
}
