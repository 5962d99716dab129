/*
 * Adds a page of withdrawal records and a float total to the fields of ResponseBaseModel, and
 * parcels both after the base class has written its own fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

public class WithDrawHistoryResponseModel extends ResponseBaseModel {

    public PageModel<WithDrawCashModel> page;
    public float allAmount = 0;

    protected WithDrawHistoryResponseModel(Parcel in) {
        super(in);
        // readValue reads the type tag that writeValue stored, so page comes back null if null was
        // written. The cast is unchecked, so the element type is not verified at runtime.
        page = (PageModel<WithDrawCashModel>) in.readValue(PageModel.class.getClassLoader());
        allAmount = in.readFloat();
    }

    public static final Creator<WithDrawHistoryResponseModel> CREATOR = new Creator<WithDrawHistoryResponseModel>() {
        @Override
        public WithDrawHistoryResponseModel createFromParcel(Parcel in) {
            return new WithDrawHistoryResponseModel(in);
        }

        @Override
        public WithDrawHistoryResponseModel[] newArray(int size) {
            return new WithDrawHistoryResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(page);
        dest.writeFloat(allAmount);
    }
}
