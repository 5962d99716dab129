/*
 * Response pairing two works with one PK record. After the base response fields it writes
 * workInfo1, workInfo2 and pkInfo with writeValue, and the Parcel constructor reads them in that
 * same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomScorePkResponse extends ResponseBaseModel implements Parcelable {
    public WorkInfoModel workInfo1;
    public WorkInfoModel workInfo2;
    public SimplePkModel pkInfo;

    protected RandomScorePkResponse(Parcel in) {
        super(in);
        // Swapping these two readValue calls would swap the works, since both have the same type
        // and nothing else in the parcel tells them apart.
        workInfo1 = (WorkInfoModel) in.readValue(WorkInfoModel.class.getClassLoader());
        workInfo2 = (WorkInfoModel) in.readValue(WorkInfoModel.class.getClassLoader());
        // Each readValue result is cast, and a value written as null comes back null, so any of
        // the three may be absent.
        pkInfo = (SimplePkModel) in.readValue(SimplePkModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(workInfo1);
        dest.writeValue(workInfo2);
        dest.writeValue(pkInfo);
    }

    public static final Creator<RandomScorePkResponse> CREATOR = new Creator<RandomScorePkResponse>() {
        @Override
        public RandomScorePkResponse createFromParcel(Parcel in) {
            return new RandomScorePkResponse(in);
        }

        @Override
        public RandomScorePkResponse[] newArray(int size) {
            return new RandomScorePkResponse[size];
        }
    };
}
