/*
 * Extends the base response with three support counts and parcels them after the base fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GivePkLikeResponse extends ResponseBaseModel implements Parcelable {
    public int support1 = 0;
    public int support2 = 0;
    public int totalSupport = 0;

    /**
     * Reads the three counts after super(in), in the order writeToParcel writes them. Since this
     * is the only constructor declared, the class has no no-argument constructor.
     */
    protected GivePkLikeResponse(Parcel in) {
        super(in);
        support1 = in.readInt();
        support2 = in.readInt();
        totalSupport = in.readInt();
    }

    public static final Creator<GivePkLikeResponse> CREATOR = new Creator<GivePkLikeResponse>() {
        @Override
        public GivePkLikeResponse createFromParcel(Parcel in) {
            return new GivePkLikeResponse(in);
        }

        @Override
        public GivePkLikeResponse[] newArray(int size) {
            return new GivePkLikeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(support1);
        dest.writeInt(support2);
        dest.writeInt(totalSupport);
    }
}
