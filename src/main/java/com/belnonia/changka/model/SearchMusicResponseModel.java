/*
 * Carries one PageModel of MusicInfoModel items after the base response fields and passes it
 * through a Parcel as a generic value.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchMusicResponseModel extends ResponseBaseModel implements Parcelable {
    public PageModel<MusicInfoModel> page;

    protected SearchMusicResponseModel(Parcel in) {
        super(in);
        page = (PageModel<MusicInfoModel>) in.readValue(PageModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue stores a type tag before the content, and readValue in the constructor uses
        // that tag to rebuild page. A null page comes back null.
        dest.writeValue(page);
    }

    public static final Creator<SearchMusicResponseModel> CREATOR = new Creator<SearchMusicResponseModel>() {
        @Override
        public SearchMusicResponseModel createFromParcel(Parcel in) {
            return new SearchMusicResponseModel(in);
        }

        @Override
        public SearchMusicResponseModel[] newArray(int size) {
            return new SearchMusicResponseModel[size];
        }
    };
}
