package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChorusWorkResponseModel extends ResponseBaseModel implements Parcelable {
    public PageModel<WorkModel> page;

    /**
     * After the base fields, only page is read and written here. writeValue and readValue keep a
     * null page as null, and the cast is unchecked.
     */
    protected ChorusWorkResponseModel(Parcel in) {
        super(in);
        page = (PageModel<WorkModel>) in.readValue(PageModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChorusWorkResponseModel> CREATOR = new Creator<ChorusWorkResponseModel>() {
        @Override
        public ChorusWorkResponseModel createFromParcel(Parcel in) {
            return new ChorusWorkResponseModel(in);
        }

        @Override
        public ChorusWorkResponseModel[] newArray(int size) {
            return new ChorusWorkResponseModel[size];
        }
    };
}
