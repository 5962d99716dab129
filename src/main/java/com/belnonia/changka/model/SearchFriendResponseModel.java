/*
 * Carries one PageModel of ChangKaUserModel entries after the base response fields. It moves the
 * page through a Parcel as a generic value.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchFriendResponseModel extends ResponseBaseModel implements Parcelable {
    public PageModel<ChangKaUserModel> page;

    protected SearchFriendResponseModel(Parcel in) {
        super(in);
        // readValue returns Object, so the cast is unchecked. The class loader lets readValue
        // rebuild the PageModel that writeValue tagged with its type.
        page = (PageModel<ChangKaUserModel>) in.readValue(PageModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(page);
    }

    public static final Creator<SearchFriendResponseModel> CREATOR = new Creator<SearchFriendResponseModel>() {
        @Override
        public SearchFriendResponseModel createFromParcel(Parcel in) {
            return new SearchFriendResponseModel(in);
        }

        @Override
        public SearchFriendResponseModel[] newArray(int size) {
            return new SearchFriendResponseModel[size];
        }
    };
}
