package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * T is erased at runtime. CREATOR uses the raw type, so a page read back is a raw PageModel.
 */
public class SystemMessageResponseModel<T> extends ResponseBaseModel {
    public PageModel<T> page;

    protected SystemMessageResponseModel(Parcel in) {
        super(in);
        // After the base fields, only page is read. It comes back null if it was written as null.
        page = (PageModel)in.readValue(PageModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SystemMessageResponseModel> CREATOR = new Parcelable.Creator<SystemMessageResponseModel>() {
        @Override
        public SystemMessageResponseModel createFromParcel(Parcel in) {
            return new SystemMessageResponseModel(in);
        }

        @Override
        public SystemMessageResponseModel[] newArray(int size) {
            return new SystemMessageResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Mirrors the constructor: the base fields, then page.
        dest.writeValue(page);
    }
}
